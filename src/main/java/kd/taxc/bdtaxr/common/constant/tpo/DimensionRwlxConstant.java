/*
 * Holds the fixed ids of the four task-type dimension members as Long values. Each id also appears
 * in its Javadoc, so both must change together.
 */
package kd.taxc.bdtaxr.common.constant.tpo;

public class DimensionRwlxConstant {
	/**
	 * 申报任务类型维度id：纳税申报（2092996919755354112）
	 */
	public final static Long DIMENSION_RWLX_SSB_ID = 2092996919755354112L;

	/**
	 * 申报任务类型维度id：申报底稿（2092997342927074304）
	 */
	public final static Long DIMENSION_RWLX_SBDG_ID = 2092997342927074304L;

	/**
	 * 申报任务类型维度id：缴税调单（2092997713175065600）
	 */
	public final static Long DIMENSION_RWLX_JTDD_ID = 2092997713175065600L;
	
	/**
	 * 申报任务类型维度id：补单底稿（2092998191887758336）
	 */
	public final static Long DIMENSION_RWLX_BDDG_ID = 2092998191887758336L;
}
