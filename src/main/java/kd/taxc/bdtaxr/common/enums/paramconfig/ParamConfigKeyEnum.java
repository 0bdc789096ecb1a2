/*
 * Names parameter configuration keys, each tied to the group string of a ParamConfigTypeEnum
 * constant, so a lookup needs both the group from getConfigType and the key from getConfigKey. The
 * group strings are read from ParamConfigTypeEnum while this enum initializes; Java initializes
 * that enum first on that access.
 */
package kd.taxc.bdtaxr.common.enums.paramconfig;

public enum ParamConfigKeyEnum {

    // 同步配置
    EXTEXCLUDETEMPLATETYPES(ParamConfigTypeEnum.DECLAREMAINTABLE_SYNC.getConfigType(), "extExcludeTemplateTypes"),
    EXTFILTER(ParamConfigTypeEnum.DECLAREMAINTABLE_SYNC.getConfigType(), "extFilter"),
    COLLECTDELAYLOGS(ParamConfigTypeEnum.DECLAREMAINTABLE_SYNC.getConfigType(), "collectDelayLogs"),

    // 申报表配置
    LOADPAGEENCRYPTED(ParamConfigTypeEnum.DECLAREREPORT.getConfigType(), "loadPageEncrypted"),
    CACHE_EXPIRE_TIME(ParamConfigTypeEnum.DECLAREREPORT.getConfigType(), "cacheexpiretime"),
    MYS_SST02_LANGUAGE(ParamConfigTypeEnum.DECLAREREPORT.getConfigType(), "mys_sst02_language"),
    LOCATE_CONFIRM(ParamConfigTypeEnum.DECLAREREPORT.getConfigType(), "locateConfirm"),
    SUPPORT_KEYBOARD_QUICK_ENTRY(ParamConfigTypeEnum.DECLAREREPORT.getConfigType(), "supportKeyboardQuickEntry"),
    WORKFLOWNEWTEMPLATETYPES(ParamConfigTypeEnum.DECLAREREPORT.getConfigType(), "workflowNewTemplateTypes"),

    /**
     * Here DRAFTMAINTABLE_SYNC and TAX_MAIN hold a single key each, DECLAREMAINTABLE_SYNC holds
     * three and DECLAREREPORT holds six.
     */
    ENABLE_DRAFT_SYNC(ParamConfigTypeEnum.DRAFTMAINTABLE_SYNC.getConfigType(), "enableDraftSync"),

    /**
     * The Java constant name and its key string differ here: the key is interfaceBatchSize, with
     * no group prefix.
     */
    TAX_MAIN_INTERFACE_BATCH_SIZE(ParamConfigTypeEnum.TAX_MAIN.getConfigType(), "interfaceBatchSize"),

    ;
    private String configType;
    private String configKey;

    ParamConfigKeyEnum(String configType, String configKey) {
        this.configType = configType;
        this.configKey = configKey;
    }

    public String getConfigType() {
        return configType;
    }

    public String getConfigKey() {
        return configKey;
    }
}
