/*
 * Lists the table kinds that a data-exchange template can map to, and the lowercase string code
 * each one carries, which getType returns.
 */
package kd.taxc.bdtaxr.common.enums.dataexportmodel;

/**
 * 涉税申报数据交换模板与数据对应关系-表类型枚举
 */
public enum TableTypeEnum {

    MAIN_TABLE("maintable"),

    ENTRY_TABLE("entrytable"),

    DETAIL_TABLE("detailtable"),

    MULILANG_TABLE("mulilangtable"),

    MULBASDATA_TABLE("mulbasedatatable");

    ;
    private String type;

    public String getType() {
        return type;
    }

    TableTypeEnum(String type) {
        this.type = type;
    }
}
