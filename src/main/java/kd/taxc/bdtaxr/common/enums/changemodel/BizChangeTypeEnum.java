/*
 * Change types of a change-bill row, each holding the string code stored for it.
 */
package kd.taxc.bdtaxr.common.enums.changemodel;

/**
 * 变更类型 of a change-bill row: the source row is updated, deleted, or the row is added.
 */
public enum BizChangeTypeEnum {
    //更新
    UPDATE("1"),
    //删除
    DELETE("2"),
    //新增
    ADDNEW("3");

    /**
     * The stored code ("1", "2" or "3"), which differs from the constant name.
     */
    private final String value;

    BizChangeTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
