/*
 * Gives the status value a change bill is saved with when it is generated.
 */
package kd.taxc.bdtaxr.common.enums.changemodel;

/**
 * 单据状态: the value a change bill's status field takes when it is generated.
 */
public enum BillStatusEnum {
    //暂存
    SAVE("A");

    private final String value;

    BillStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
