/*
 * Holds the record IDs of Malaysia's sales-tax and service-tax categories as string constants.
 */
package kd.taxc.bdtaxr.common.constant.gtcp;

/**
 * 集成租户 国家引用引用中台数据（中台）
 */
public class GtcpTaxCategoryConstant {
    //马来资税种
    public static final String TAX_CATEGORY_MYS_SalesT = "1982094939911128064";//销售税
    public static final String TAX_CATEGORY_MYS_ServiceT = "1982094939911127040";//服务税
}
