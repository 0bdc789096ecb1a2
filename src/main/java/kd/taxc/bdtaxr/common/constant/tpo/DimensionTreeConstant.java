package kd.taxc.bdtaxr.common.constant.tpo;

/**
 * 维度树常量
 */
public class DimensionTreeConstant {

    /**
     * 分隔符
     */
    public static final String SPLIT = "_";

    /**
     * 根节点id
     */
    public static final String ROOTID = "0";


}
