/*
 * One process scheme row: the process type it applies to, a field to sort by and a sort direction
 * code.
 */
package kd.taxc.bdtaxr.common.vo.tctb.writeoff.config;

/*
 * 流程方案实体
 */
public class WfSchemeEntryVo {
	private long wfBillTypeId; // 流程类型
	private String fieldno; // 排序字段
	/**
	 * WfConfigVo.getOrderFiled treats "0" as ascending and any other value as descending.
	 */
	private String sorttype; // 基取值顺序

	public long getWfBillTypeId() {
		return wfBillTypeId;
	}

	public void setWfBillTypeId(long wfBillTypeId) {
		this.wfBillTypeId = wfBillTypeId;
	}

	public String getFieldno() {
		return fieldno;
	}

	public void setFieldno(String fieldno) {
		this.fieldno = fieldno;
	}

	public String getSorttype() {
		return sorttype;
	}

	public void setSorttype(String sorttype) {
		this.sorttype = sorttype;
	}

}
