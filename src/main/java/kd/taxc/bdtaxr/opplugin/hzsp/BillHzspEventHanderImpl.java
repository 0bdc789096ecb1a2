/*
 * Writes the summary-approval state back onto related bills, either through a configured service
 * class or directly. When hzspClassimpl is non-empty, each operation is forwarded to that class by
 * ServiceInvokeUtils under the app of the bill entity. Otherwise the bills are loaded by id and
 * entity key, a status code or the summary-approval number is set on each, and the loaded bills
 * are saved. Submit sets billstatus to B, unsubmit and unaudit set it to A, and audit sets it to
 * C. Save stores the number and delete clears it.
 */
package kd.taxc.bdtaxr.opplugin.hzsp;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.TaxcDataLoadBusiness;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/** 
 *@Description 基础实现、提交、撤销 保存 审核等基础操作
 **/
public class BillHzspEventHanderImpl implements BillHzspEventHander {

	/**
	 * When this is empty, every method takes the direct load, set and save branch instead of
	 * calling a service.
	 */
	private String hzspClassimpl = null;
	private String billstatus = "billstatus";
	private String hzspnum = "hzspnum";

	public BillHzspEventHanderImpl(String hzspClassimpl) {
		this.hzspClassimpl = hzspClassimpl;
	}

	@Override
	public void submit(Object[] billid, String billKey) {		
		if (StringUtil.isNotEmpty(hzspClassimpl)) {
			invokerService("submit", billid, billKey);
		} else {
			List<DynamicObject> result = TaxcDataLoadBusiness.load(billid, billKey);
			for (DynamicObject d : result) {
				d.set(billstatus, "B");
			}
			// Nothing is saved when no bill was loaded, so an empty id list or ids that match no
			// bill write nothing.
			if(result.size()>0) {
				// With a list of one bill, the given one-element array is filled; with more,
				// toArray returns a new array of the list's size.
				SaveServiceHelper.save(result.toArray(new DynamicObject[1]));
			}	
		}
	}

	@Override
	public void unsubmit(Object[] billid, String billKey) {		
		if (StringUtil.isNotEmpty(hzspClassimpl)) {
			invokerService("unsubmit", billid, billKey);
		} else {
			List<DynamicObject> result = TaxcDataLoadBusiness.load(billid, billKey);
			for (DynamicObject d : result) {
				d.set(billstatus, "A");
			}
			if(result.size()>0) {
				SaveServiceHelper.save(result.toArray(new DynamicObject[1]));
			}			
		}
	}

	@Override
	public void delete(Object[] billid, String billKey) {		
		if (StringUtil.isNotEmpty(hzspClassimpl)) {			
			invokerService("delete", billid, billKey);
		} else {
			List<DynamicObject> result = TaxcDataLoadBusiness.load(billid, billKey);
			for (DynamicObject d : result) {
				d.set(hzspnum, "");
			}		
			if(result.size()>0) {
				SaveServiceHelper.save(result.toArray(new DynamicObject[1]));
			}	
		}
	}
	
	@Override
	public void save(String hszpBillNum, Object[] billid, String billKey) {	
		if (StringUtil.isNotEmpty(hzspClassimpl)) {
			// The summary-approval number is passed last, so the service receives billid, billKey
			// and then the number, in that order.
			invokerService("save", billid, billKey, hszpBillNum);
		} else {
			List<DynamicObject> result = TaxcDataLoadBusiness.load(billid, billKey);
			for (DynamicObject d : result) {
				d.set(hzspnum, hszpBillNum);
			}
			if(result.size()>0) {
				SaveServiceHelper.save(result.toArray(new DynamicObject[1]));
			}			
		}
	}

	@Override
	public void audit(Object[] billid, String billKey) {
		if (StringUtil.isNotEmpty(hzspClassimpl)) {
			invokerService("audit", billid, billKey);
		} else {
			List<DynamicObject> result = TaxcDataLoadBusiness.load(billid, billKey);
			for (DynamicObject d : result) {
				d.set(billstatus, "C");
			}
			// For the tctrc_handle_list entity, audit also sets status to 1, in addition to
			// billstatus.
			if("tctrc_handle_list".equals(billKey)) {
				for (DynamicObject d : result) {
					d.set("status", "1");
				}
			}
			if(result.size()>0) {
				SaveServiceHelper.save(result.toArray(new DynamicObject[1]));
			}			
		}
	}

	@Override
	public void unaudit(Object[] billid, String billKey) {
		if (StringUtil.isNotEmpty(hzspClassimpl)) {
			invokerService("unaudit", billid, billKey);
		} else {
			List<DynamicObject> result = TaxcDataLoadBusiness.load(billid, billKey);
			for (DynamicObject d : result) {
				d.set(billstatus, "A");
			}
			if(result.size()>0) {
				SaveServiceHelper.save(result.toArray(new DynamicObject[1]));
			}			
		}
	}

	private Object invokerService(String method, Object... params) {
		// params[1] is billKey because every caller passes billid first and billKey second; that
		// entity's type supplies the app id for the service call.
		String appid = MetadataServiceHelper.getDataEntityType((String) params[1]).getAppId();
		return ServiceInvokeUtils.invokeService(appid, hzspClassimpl, method, params);
	}

}
