package kd.taxc.bdtaxr.opplugin.hzsp;

/** 
 *@Description 提供回单、变更事件处理接口定义  
 **/
public interface BillHzspEventHander {
	/**
	 * 提交回写某一状态 
	 * @param billid
	 */
	void submit(Object[] billid, String billKey);
	/**
	 * 删除回写某一状态
	 * @param billid
	 */
	void delete(Object[] billid, String billKey);
	/**
	 * 保存回写某一状态
	 * @param billid
	 */
	void save(String hszpBillNum, Object[] billid, String billKey);
	/**
	 * 撤销回写某一状态
	 * @param billid
	 */
	void unsubmit(Object[] billid, String billKey);
	/**
	 * 审核回写某一状态
	 * @param billid
	 */
	void audit(Object[] billid, String billKey);
	/**
	 * 反审核回写某一状态
	 * @param billid
	 */
	void unaudit(Object[] billid, String billKey);	
}
