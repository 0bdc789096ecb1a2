/*
 * Gives the stored codes for a source bill's change state: unchanged, a change bill under way, or
 * changed.
 */
package kd.taxc.bdtaxr.common.enums.changemodel;

/**
 * 源单变更状态: a source bill is unchanged, has a change bill under way, or has been changed.
 */
public enum BizChangeStatusEnum {
    //未变更
    UNCHANGE("0"),
    //变更中
    CHANGING("1"),
    //已变更
    CHANGED("2");

    private final String value;

    BizChangeStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
