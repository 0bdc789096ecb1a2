/*
 * Validity states of a change bill, each holding the string code stored for it.
 */
package kd.taxc.bdtaxr.common.enums.changemodel;

/**
 * 变更生效状态 of a change bill and its change records: not yet valid, or valid once audited.
 */
public enum BizValidStatusEnum {
    //未生效
    UNVALID("0"),
    //已生效
    VALID("1");

    /**
     * The stored code ("0" or "1"), not the constant name, is what to persist and compare.
     */
    private final String value;

    BizValidStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
