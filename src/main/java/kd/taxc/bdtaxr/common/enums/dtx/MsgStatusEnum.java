/*
 * Names the states a message moves through, each with the lowercase code that getCode returns.
 */
package kd.taxc.bdtaxr.common.enums.dtx;

public enum MsgStatusEnum {
    PENDING("pending"), //待处理
    SENT("sent"), // 已发送
    FAILED("failed"),//失败
    PROCESSED("processed"),//已处理
    ;

    private String code;

    MsgStatusEnum(String code){
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
