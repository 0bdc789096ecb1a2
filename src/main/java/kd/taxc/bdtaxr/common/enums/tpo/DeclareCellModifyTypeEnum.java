/*
 * Gives each way a declaration cell value can be changed a one-character type code, which getType
 * returns.
 */
package kd.taxc.bdtaxr.common.enums.tpo;

/**
 * @Description: 报表修改类型
 */
public enum DeclareCellModifyTypeEnum {
    /**
     * 公式计算
     */
    SYSTEM("1"),
    /**
     * 报表手工填报
     */
    EDIT("2"),
    /**
     * 报表初始化同步-外部数据
     */
    TAXBUREAU_INIT("3");

    private String type;

    private DeclareCellModifyTypeEnum(String type) {

        this.type = type;
    }

    public String getType() {
        return type;
    }
}
