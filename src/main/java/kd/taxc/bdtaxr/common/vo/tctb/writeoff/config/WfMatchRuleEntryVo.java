/*
 * One row of the source-to-target match rule: a source field key, a comparison operator, a target
 * field key and an empty-equal flag.
 */
package kd.taxc.bdtaxr.common.vo.tctb.writeoff.config;

/*
 * 冲销流水 源单匹配规则实体
 */
public class WfMatchRuleEntryVo {
	private String srcbillfieldkey; // 源单字段标识
	/**
	 * WfMatchRuleVo compares this against "=" exactly; any other value, null included, counts as a
	 * non-equal comparison.
	 */
	private String comparison; // 比较符
	private String targetbillfieldkey; // 目标单据字段标识
	private String emptyequal; // 空数据相等

	public String getSrcbillfieldkey() {
		return srcbillfieldkey;
	}

	public void setSrcbillfieldkey(String srcbillfieldkey) {
		this.srcbillfieldkey = srcbillfieldkey;
	}

	public String getComparison() {
		return comparison;
	}

	public void setComparison(String comparison) {
		this.comparison = comparison;
	}

	public String getTargetbillfieldkey() {
		return targetbillfieldkey;
	}

	public void setTargetbillfieldkey(String targetbillfieldkey) {
		this.targetbillfieldkey = targetbillfieldkey;
	}

	public String getEmptyequal() {
		return emptyequal;
	}

	public void setEmptyequal(String emptyequal) {
		this.emptyequal = emptyequal;
	}

}
