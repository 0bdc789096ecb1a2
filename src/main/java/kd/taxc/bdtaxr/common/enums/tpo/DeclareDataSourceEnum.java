/*
 * Names the two sources a declaration table's data can come from, each as the string that
 * getDataSource returns.
 */
package kd.taxc.bdtaxr.common.enums.tpo;

/**
 * @Description: 申报表数据来源
 */
public enum DeclareDataSourceEnum {
    /**
     * 报表历史取数-初始化与回传（非进度同步）
     */
    HISTORY("history"),
    /**
     * 报表最新申报数据-回传（进度时同步）
     */
    TAXBUREAU("taxBureau");

    private String dataSource;

    private DeclareDataSourceEnum(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getDataSource() {
        return dataSource;
    }
}
