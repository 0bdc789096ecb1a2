/*
 * Pairs a process bill key with its numeric process type id; WfConfigVo.getOrderFiled looks this
 * up by key and matches the id against scheme rows.
 */
package kd.taxc.bdtaxr.common.vo.tctb.writeoff.config;

/*
 * 流程类型维护
 */
public class WfBillTypeVo {
	private String billKey; // 流程类型标识 billkey
	private long wfBillTypeId; // 流程类型 wfbilltype

	public String getBillKey() {
		return billKey;
	}

	public void setBillKey(String billKey) {
		this.billKey = billKey;
	}

	public long getWfBillTypeId() {
		return wfBillTypeId;
	}

	public void setWfBillTypeId(long wfBillTypeId) {
		this.wfBillTypeId = wfBillTypeId;
	}

}
