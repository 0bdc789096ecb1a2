/*
 * Submits an X bill under the change engine, with the same transaction steps as the save plugin
 * plus configured validation. onPreparePropertys adds the submit field list. onAddValidators adds
 * one condition validator for each validation configured for the entity and operation key.
 * beginOperationTransaction runs beforeXBillSubmit on each bill. endOperationTransaction updates
 * the source bills, saves change records and runs afterXBillSubmit on each bill. The change model
 * comes from the first bill's entity type; without one, the transaction hooks do nothing.
 */
package kd.taxc.bdtaxr.opplugin.changemodel;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.metadata.entity.validation.ConditionValidation;
import kd.bos.service.operation.validate.ConditionValidator;
import kd.taxc.bdtaxr.business.changemodel.ChangeModelBusiness;
import kd.taxc.bdtaxr.business.changemodel.ChangeResumeBusiness;
import kd.taxc.bdtaxr.business.changemodel.SrcBillBusiness;
import kd.taxc.bdtaxr.business.changemodel.helper.FieldKeysHelper;
import kd.taxc.bdtaxr.common.utils.ChangeModelUtil;

/**
 * 业务后台变更引擎
 * 提交插件
 *
 */
public class XBillSubmitOp extends AbstractOperationServicePlugIn {

	@Override
    public void onPreparePropertys(PreparePropertysEventArgs e){
		super.onPreparePropertys(e);
		if(this.billEntityType!=null) {
			e.getFieldKeys().addAll(FieldKeysHelper.getFieldKeys4XbillSubmit(billEntityType.getName()));
		}
	}

	@Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        if (this.billEntityType!=null) {
        	// The operation key and the entity name pick the configured validations; a null or
        	// empty list adds no validator.
        	String opkey =(String)this.operateMeta.get("key");
        	List<ConditionValidation> vallist = ChangeModelBusiness.getValidConditionList(billEntityType.getName(),opkey);
        	if(vallist!=null&&vallist.size()>0) {
        		for(int i=0;i<vallist.size();i++) {
        			ConditionValidator xBillCV = new ConditionValidator();
        			xBillCV.setValidation(vallist.get(i).createValidate());
        			e.addValidator(xBillCV);
        		}
        	}
        }
	}


	@Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
		if((e.getDataEntities()==null)||e.getDataEntities().length==0) {
			return;
		}
		DynamicObject[] bills = e.getDataEntities();
		// Only the first bill's entity type is looked up, so every bill in the batch is run
		// through that one change model's hooks.
		DynamicObject changeModel = ChangeModelBusiness.getChangeModel4XBill(bills[0].getDataEntityType().getName());
		if(changeModel==null) {
			return;
		}
		for (int i = 0; i < bills.length; i++) {
			DynamicObject bill = bills[i];
			//提交之前切入bill
			ChangeModelBusiness.excutePluginMethod(changeModel,"beforeXBillSubmit",bill);
		}
	}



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

		// Source bills are updated and change records saved before the after-submit hook, which
		// therefore runs after both writes.
		SrcBillBusiness.updateSrcBill4BizChange(bills);
		ChangeResumeBusiness.saveChangeResume(bills);



		for (DynamicObject bill : bills) {
			//提交之后切入bill
			ChangeModelBusiness.excutePluginMethod(changeModel,"afterXBillSubmit",bill);
		}

	}
}
