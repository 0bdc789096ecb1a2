/*
 * Pairs each operation category with a baseline duration for judging how long a call took: 100 for
 * in-memory work and 3000 for service calls.
 */
package kd.taxc.bdtaxr.common.enums;

/**
 *@description: 服务耗时对比枚举值
 */
public enum LogTimeEnum {
    MemoryOperation("memoryOpertion",100L),
    ServiceOperation("serviceOpertion",3000L);

    private String operation;
    /**
     * Baseline that a measured duration is compared against.
     */
    private long baseTime;

    LogTimeEnum(String operation,long baseTime){
        this.baseTime = baseTime;
        this.operation = operation;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public long getBaseTime() {
        return baseTime;
    }

    public void setBaseTime(long baseTime) {
        this.baseTime = baseTime;
    }
}
