/*
 * Holds the taxation-system record IDs for Malaysia and Thailand as strings.
 */
package kd.taxc.bdtaxr.common.constant.gtcp;

/**
 * 集成租户 国家引用引用中台数据（中台）
 */
public class GtcpTaxationsysConstant {
    public static final String TAXATIONSYS_MYS = "1981510846185998336";//马来资
    public static final String TAXATIONSYS_THA = "2036314711166939136";//泰国
}
