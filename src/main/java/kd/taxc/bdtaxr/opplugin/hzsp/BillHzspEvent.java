/*
 * Receives summary-approval status events and passes each entry to a write-back handler.
 * handleEvent parses the event source as a JSON list of maps, and handleEventDirect takes such a
 * list as is. Both go through doHandle, which builds a BillHzspEventHanderImpl for each entry from
 * its hzspClassimpl value. It then calls the handler method that matches the hzspstauts string.
 */
package kd.taxc.bdtaxr.opplugin.hzsp;

import java.util.List;
import java.util.Map;

import kd.bos.bec.api.IEventServicePlugin;
import kd.bos.bec.model.KDBizEvent;
import kd.taxc.bdtaxr.common.utils.json.JsonUtil;

/** 
 *@Description 处理汇总审批单状态变化事件，回写关联单据
 **/
public class  BillHzspEvent implements IEventServicePlugin {

	
	@Override
	public Object handleEvent(KDBizEvent evt) {		
		// The source must be a JSON array of objects, each with hszpBillNum, billid as a list,
		// billKey, hzspstauts and hzspClassimpl.
		List<Map<String, Object>> maps = JsonUtil.fromJson(evt.getSource(), List.class);	
		doHandle(maps);
		return IEventServicePlugin.super.handleEvent(evt);
	}
	
	public void handleEventDirect(List<Map<String, Object>> eventParamsList) {
		doHandle(eventParamsList);
	}

	private void doHandle(List<Map<String, Object>> eventParamsList) {
		for (Map<String, Object> m : eventParamsList) {
			String hszpBillNum = (String) m.get("hszpBillNum");
			List<Object> billid = (List<Object>) m.get("billid");	
			// The id list is copied into an Object array because every handler method takes
			// Object[].
			Object[] billids = new Object[billid.size()];
			for (int i = 0; i < billid.size(); i++) {
				billids[i] = billid.get(i);
			}
			String billKey = (String) m.get("billKey");
			String hzspstauts = (String) m.get("hzspstauts");
			// 回写方案
			String hzspClassimpl = (String) m.get("hzspClassimpl");
			BillHzspEventHander hander = new BillHzspEventHanderImpl(hzspClassimpl);
			// A status other than the six handled here runs no handler, and the loop moves on to
			// the next entry.
			if(hzspstauts.equals("save")) {
				hander.save(hszpBillNum, billids, billKey);
			}else if (hzspstauts.equals("submit")) {// 提交时先回写保存
				hander.save(hszpBillNum, billids, billKey);
				hander.submit(billids, billKey);
			}else if (hzspstauts.equals("unsubmit")) {
				hander.unsubmit(billids, billKey);
			} else if (hzspstauts.equals("delete")) {
				hander.delete(billids, billKey);
			} else if (hzspstauts.equals("audit")) {
				hander.audit(billids, billKey);
			} else if (hzspstauts.equals("unaudit")) {
				hander.unaudit(billids, billKey);
			}
		}
	}

}
