/*
 * One scene row linking a process scheme id with an int order value; WfSceneVo reads only the
 * scheme id.
 */
package kd.taxc.bdtaxr.common.vo.tctb.writeoff.config;

/*
 * 流程场景实体
 */
public class WfSceneEntryVo {
	private long wfSchemeId; // 流程方案
	private int order;

	public long getWfSchemeId() {
		return wfSchemeId;
	}

	public void setWfSchemeId(long wfSchemeId) {
		this.wfSchemeId = wfSchemeId;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

}
