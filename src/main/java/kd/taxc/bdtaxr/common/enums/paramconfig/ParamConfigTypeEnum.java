/*
 * Defines the configuration group names that ParamConfigKeyEnum pairs with its keys; each constant
 * exposes its group string through getConfigType.
 */
package kd.taxc.bdtaxr.common.enums.paramconfig;

public enum ParamConfigTypeEnum {

    DECLAREMAINTABLE_SYNC("DeclareMainTableSync"),    // 申报表信息同步配置集合
    DECLAREREPORT("DeclareReport"),                   // 申报表配置集合
    DRAFTMAINTABLE_SYNC("DraftMainTableSync"),        //草稿同步配置集
    TAX_MAIN("taxMainConfig"),
    ;
    private String configType;

    ParamConfigTypeEnum(String configType) {
        this.configType = configType;
    }

    public String getConfigType() {
        return configType;
    }
}
