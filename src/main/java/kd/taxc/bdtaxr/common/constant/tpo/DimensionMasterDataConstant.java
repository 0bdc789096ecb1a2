/*
 * Holds fixed values for tax-return dimensions: one fixed tax category id and the entity keys of
 * six dimension types, all with the tpo_dimension_ prefix.
 */
package kd.taxc.bdtaxr.common.constant.tpo;

/**
 * 维度值,存放项目中定义的一些固定值
 * 
 */
public class DimensionMasterDataConstant {
	public final static Long TAXCATEGORY_QYSDS_ID = 3L;	//企业所得税，系统固定值
	public final static String TPO_DIMENSION_SBFS = "tpo_dimension_sbfs";	//申报方式维度
	public final static String TPO_DIMENSION_ZZLX = "tpo_dimension_zzlx";	//组织类型维度
	public final static String TPO_DIMENSION_ZSFS = "tpo_dimension_zsfs";	//征收方式维度
	public final static String TPO_DIMENSION_HZFS = "tpo_dimension_hzfs";	//汇总方式维度
	public final static String TPO_DIMENSION_JMQY = "tpo_dimension_jmqy";	//减免区域维度
	public final static String TPO_DIMENSION_RWLX = "tpo_dimension_rwlx";	//任务类型维度
}
