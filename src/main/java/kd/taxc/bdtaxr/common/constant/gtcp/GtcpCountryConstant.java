package kd.taxc.bdtaxr.common.constant.gtcp;

/**
 * 集成租户 国家引用引用中台数据
 */
public class GtcpCountryConstant {
    //泰国
    public static final String COUNTRY_THA = "1000010";
    //马来西亚
    public static final String COUNTRY_MYS = "804166864388234241";

}
