/*
 * Links each report table type code to the template type of its filing workflow, so either key can
 * be resolved to the other. Both lookups pass a predicate and the values supplier to
 * EnumUtils.getEnumByPredicate and match case-insensitively. Table type codes are numeric strings,
 * while template types are mostly lowercase names, with the overseas entries in mixed case.
 */
package kd.taxc.bdtaxr.common.enums;

import kd.taxc.bdtaxr.common.utils.EnumUtils;

/**
 * @description: 报表类型与填报流程模版类型的映射
 */
public enum TableTypeMappingTemplateTypeEnum {
    ZZS_XGM_DG("3301", "draft_zzsxgmnsr"),
    ZZS_YB_DG("3302", "draft_zzsybnsr"),
    ZZS_HZ_YB_DG("3303", "draft_zzsybnsr_ybhz"),
    ZZS_XGM_TZ("17", "zzsaccount"),
    ZZS_XGM_TZ_YD("3304", "zzsaccountmonth"),
    ZZS_XGM("11", "zzsxgmnsr"),
    ZZS_XGM_JD("3305", "zzsxgmnsrjidu"),
    ZZS_YB("4", "zzsybnsr"),
    ZZS_YJ("3306", "zzsyjskb"),
    ZZS_YB_FZJG_HZ("3307", "zzsybnsr_fzjg"),
    ZZS_YB_ZJG_YB_HZ("3308", "zzsybnsr_ybhz"),
    ZZS_YB_ZJG_HZ("3309", "zzsybnsr_zjg"),
    ZZS_YBNSR_YZ_ZJG("9200", "zzsybnsr_yz_zjg"),
    ZZS_YBNSR_YZ_FZJG("9201", "zzsybnsr_yz_fzjg"),
    QYSDS_HDZS_JB("15", "qysds_hdzs_jb"),
    QYSDS_HDZS_NB("16", "qysds_hdzs_nb"),
    QYSDS_HDZS_YB("14", "qysds_hdzs_yb"),
    QYSDS_JB("6", "qysdsjb"),
    QYSDS_NB("7", "qysdsnb"),
    QYSDS_YB("12", "qysdsyb"),
    QYSDSNB_DG("6601", "qysdsnb_dg"),
    QYSDSNB_FZJG("13", "qysdsnb_fzjg"),
    QYSDS_YJ_DG("8", "draft_qysdsjb"),
    YHS("9", "yhs"),
    FJSF("20", "fjsf"),
    FCSCZTDSYS("10", "fcscztdsys"),
    TCEPT("3000", "tcept"),
    TCRT("4000", "tcrt"),
    TCVVT("5000", "tcvvt"),
    XFS("6000", "xfs"),
    XFS_JYPF("6001", "xfsjypf"),
    YYS("7000", "yys"),
    CCXWS("8000", "ccxws"),
    /**
     * The template type here is the numeric string 8001, the same as the table type, unlike the
     * named templates elsewhere.
     */
    CCXWS_DG("8001", "8001"),
    SZYS_A("9000", "szys_a"),
    SZYS_B("9001", "szys_b"),
    /**
     * Mixed-case template types still match lowercase input because the lookups ignore case; for
     * example, overseas_vat resolves to OVERSEAS_VAT.
     */
    OVERSEAS_VAT("10000", "Overseas_VAT"),
    OVERSEAS_CIT("10001", "Overseas_CIT"),
    USA_CIT("10002", "USA_CIT"),
    OVERSEAS_VAT_RTA("10003", "Overseas_VAT_RTA"),
    OVERSEAS_CIT_RTA("10004", "Overseas_CIT_RTA"),
    USA_CIT_RTA("10005", "USA_CIT_RTA")
    ;

    private String tableType;

    private String templateType;

    TableTypeMappingTemplateTypeEnum(String tableType, String templateType) {
        this.tableType = tableType;
        this.templateType = templateType;
    }

    public String getTableType() {
        return tableType;
    }

    public String getTemplateType() {
        return templateType;
    }

    /**
     * Compares the table type with equalsIgnoreCase; for example, 3302 yields ZZS_YB_DG, whose
     * template is draft_zzsybnsr.
     */
    public static TableTypeMappingTemplateTypeEnum getEnumByTableType(String tableType) {
        return EnumUtils.getEnumByPredicate(e -> e.getTableType().equalsIgnoreCase(tableType),
                TableTypeMappingTemplateTypeEnum::values);
    }

    public static TableTypeMappingTemplateTypeEnum getEnumByTemplateType(String templateType) {
        return EnumUtils.getEnumByPredicate(e -> e.getTemplateType().equalsIgnoreCase(templateType),
                TableTypeMappingTemplateTypeEnum::values);
    }
}
