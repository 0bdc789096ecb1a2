/*
 * One write-back mapping: which field on the earlier bill is written, where the value comes from,
 * and whether that value is added, subtracted or assigned. The codes are strings: selectval "0"
 * means a write-off record field, and rewtmethod "0", "1" and "2" select add, subtract and assign.
 */
package kd.taxc.bdtaxr.common.vo.tctb.writeoff.config;

/*
 * 前节点回写 明细实体
 */
public class WfReverseRuleMappingVo {
	/**
	 * A regex for a literal dot; String.split takes a pattern, and a bare "." would match every
	 * character.
	 */
	private String split = "\\.";
	private String rewtfield; // 被回写字段
	private String selectval; // 赋值方式
	private String wffield; // 冲销流水字段
	private String rewtmethod; // 回写方式

	public String[] getRewtFieldEntry() {
		return rewtfield.split(split);
	}

	public boolean isRewtFieldEntry() {
		// A dotted key such as "e.qty" splits into two parts and counts as an entry field; a plain
		// key gives one part and false.
		return rewtfield.split(split).length == 2;
	}

	public String getRewtfield() {
		return rewtfield;
	}

	public void setRewtfield(String rewtfield) {
		this.rewtfield = rewtfield;
	}

	public boolean isWfSelectval() {
		return "0".equals(this.selectval);
	}

	public String getSelectval() {
		return selectval;
	}

	public void setSelectval(String selectval) {
		this.selectval = selectval;
	}

	public String getWffield() {
		return wffield;
	}

	public void setWffield(String wffield) {
		this.wffield = wffield;
	}

	/**
	 * 增加回写方式
	 *
	 * @return
	 */
	public boolean isAddRewtmethod() {
		return "0".equals(this.rewtmethod);
	}

	/**
	 * 减少回写方式
	 *
	 * @return
	 */
	public boolean isSubRewtmethod() {
		return "1".equals(this.rewtmethod);
	}

	/**
	 * 赋值回写方式
	 *
	 * @return
	 */
	public boolean isSelfRewtmethod() {
		return "2".equals(this.rewtmethod);
	}

	public String getRewtmethod() {
		return rewtmethod;
	}

	public void setRewtmethod(String rewtmethod) {
		this.rewtmethod = rewtmethod;
	}

	@Override
	public String toString() {
		return "WfReverseRuleMappingVo [rewtfield=" + rewtfield + ", selectval=" + selectval + ", wffield=" + wffield
				+ ", rewtmethod=" + rewtmethod + "]";
	}
}
