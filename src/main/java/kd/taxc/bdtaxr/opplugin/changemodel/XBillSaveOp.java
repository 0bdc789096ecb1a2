/*
 * Saves an X bill under the change engine. onPreparePropertys adds the save field list for the
 * entity. beginOperationTransaction runs the change model's beforeXBillSave hook on each bill.
 * endOperationTransaction updates the source bills, saves change records and then runs
 * afterXBillSave on each bill. The change model is found from the first bill's entity type, and
 * without one both transaction hooks return early.
 */
package kd.taxc.bdtaxr.opplugin.changemodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.taxc.bdtaxr.business.changemodel.ChangeModelBusiness;
import kd.taxc.bdtaxr.business.changemodel.ChangeResumeBusiness;
import kd.taxc.bdtaxr.business.changemodel.SrcBillBusiness;
import kd.taxc.bdtaxr.business.changemodel.helper.FieldKeysHelper;
import kd.taxc.bdtaxr.common.utils.ChangeModelUtil;

/**
 * 业务后台变更引擎
 * xbill保存插件
 *
 */
public class XBillSaveOp extends AbstractOperationServicePlugIn {

	@Override
    public void onPreparePropertys(PreparePropertysEventArgs e){
		super.onPreparePropertys(e);
		if(this.billEntityType!=null) {
			e.getFieldKeys().addAll(FieldKeysHelper.getFieldKeys4XbillSave(billEntityType.getName()));
		}
	}

	//保存前切入
	@Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
		if((e.getDataEntities()==null)||e.getDataEntities().length==0) {
			return;
		}
		DynamicObject[] bills = e.getDataEntities();
		// Only the first bill's entity type selects the change model; a null result means no
		// before-save hook runs for any bill in the batch.
		DynamicObject changeModel =ChangeModelBusiness.getChangeModel4XBill(bills[0].getDataEntityType().getName());
		if(changeModel==null) {
			return;
		}

		for (int i = 0; i < bills.length; i++) {
			DynamicObject bill = bills[i];
			//保存之前切入bill
			ChangeModelBusiness.excutePluginMethod(changeModel,"beforeXBillSave",bill);
		}

	}

	//保存后切入
	@Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
		if((e.getDataEntities()==null)||e.getDataEntities().length==0) {
			return;
		}
		DynamicObject[] bills = e.getDataEntities();
		if(ChangeModelUtil.isNull(bills)) {
			return;
		}

		DynamicObject changeModel =ChangeModelBusiness.getChangeModel4XBill(bills[0].getDataEntityType().getName());
		if(changeModel==null) {
			return;
		}

		//更新源单并保存变更记录
		SrcBillBusiness.updateSrcBill4BizChange(bills);
		// Change records are saved after the source-bill update and before any after-save hook, so
		// the hooks run once both writes are done.
		ChangeResumeBusiness.saveChangeResume(bills);


		for (DynamicObject bill : bills) {
			//保存之后切入bill
			ChangeModelBusiness.excutePluginMethod(changeModel,"afterXBillSave",bill);
		}

	}

}
