package kd.taxc.bdtaxr.common.constant.tpo;

/**
 * 申报表相关常量
 * 
 */
public class DeclareMainConstant {
	/**
	 * 申报数据变更业务事件主键
	 */
	public final static String DECLAREMAIN_CAHNGE_EVENT = "bdtaxr_declaremain_change";

	/**
	 * 申报表申报状态，编辑中
	 */
	public final static String DECLARE_STATUS_EDITING = "editing";
	
	/**
	 * 申报表申报状态，已申报
	 */
	public final static String DECLARE_STATUS_DECLARED = "declared";
	
	/**
	 * 申报表缴款状态，未缴款
	 */
	public final static String PAY_STATUS_UNPAID = "unpaid";
	
	/**
	 * 申报表缴款状态，已缴款
	 */
	public final static String PAY_STATUS_PAID = "paid";
}
