/*
 * Groups the write-back mappings for one target bill; WfConfigVo keeps these per bill key in
 * wfReverseRuleMap. toString includes each mapping's own toString for logging.
 */
package kd.taxc.bdtaxr.common.vo.tctb.writeoff.config;

import java.util.ArrayList;
import java.util.List;

/*
 * 前节点回写 单据实体
 */
public class WfReverseRuleVo {
	private String wfBill; // 目标单据
	private List<WfReverseRuleMappingVo> mapping = new ArrayList<>();

	public String getWfBill() {
		return wfBill;
	}

	public void setWfBill(String wfBill) {
		this.wfBill = wfBill;
	}

	public List<WfReverseRuleMappingVo> getMapping() {
		return mapping;
	}

	public void setMapping(List<WfReverseRuleMappingVo> mapping) {
		this.mapping = mapping;
	}

	@Override
	public String toString() {
		return "WfReverseRuleVo [wfBill=" + wfBill + ", mapping=" + mapping + "]";
	}

}
