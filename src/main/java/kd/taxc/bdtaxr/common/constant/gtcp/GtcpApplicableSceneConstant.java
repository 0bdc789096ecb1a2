package kd.taxc.bdtaxr.common.constant.gtcp;

/**
 * 集成租户 国家引用申报种类0（中台）
 */
public class GtcpApplicableSceneConstant {
    //马来西亚 服务税
    public static final String MY_SST_ServiceTypeCode = "2426269532659428352";

}
