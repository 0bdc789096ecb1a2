/*
 * Audits an X bill under the change engine. onPreparePropertys adds the audit field list for the
 * entity. onAddValidators adds one condition validator for each validation configured for the
 * entity and operation key. Inside the transaction, beginOperationTransaction runs the change
 * model's beforeXBillAudit hook on each bill. endOperationTransaction calls the source-bill,
 * X-bill and change-record business steps, then runs afterXBillAudit on each bill. Both
 * transaction hooks find the change model from the first bill's entity type and return early when
 * there is none.
 */
package kd.taxc.bdtaxr.opplugin.changemodel;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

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
import kd.taxc.bdtaxr.business.changemodel.XBillBusiness;
import kd.taxc.bdtaxr.business.changemodel.helper.FieldKeysHelper;
import kd.taxc.bdtaxr.common.utils.ChangeModelUtil;

/**
 * 业务后台变更引擎
 * xbill审核插件
 *
 */
public class XBillAuditOp extends AbstractOperationServicePlugIn {

	@Override
    public void onPreparePropertys(PreparePropertysEventArgs e){
		super.onPreparePropertys(e);
		if(this.billEntityType!=null) {
			e.getFieldKeys().addAll(FieldKeysHelper.getFieldKeys4XbillAudit(billEntityType.getName()));
		}
	}

	@Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        if (this.billEntityType!=null) {
        	// The operation key from the operation metadata, together with the entity name,
        	// selects which configured validations apply.
        	String opkey =(String)this.operateMeta.get("key");
        	List<ConditionValidation> validlist = ChangeModelBusiness.getValidConditionList(billEntityType.getName(),opkey);
        	if(validlist!=null&&validlist.size()>0) {
        		// Each ConditionValidation gets its own ConditionValidator, so every configured
        		// condition is checked on its own; a null or empty list adds no validator.
        		for(int i=0;i<validlist.size();i++) {
        			ConditionValidator xBillCV = new ConditionValidator();
        			xBillCV.setValidation(validlist.get(i).createValidate());
        			e.addValidator(xBillCV);
        		}
        	}
        }
	}

	//审核前切入
	@Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
		if((e.getDataEntities()==null)||e.getDataEntities().length==0) {
			return;
		}
		DynamicObject[] bills = e.getDataEntities();
		// Only the first bill's entity type is used to find the change model, so the whole batch
		// is handled under that one model; without a model no hook runs.
		DynamicObject changeModel =ChangeModelBusiness.getChangeModel4XBill(bills[0].getDataEntityType().getName());
		if(changeModel==null) {
			return;
		}

		for (int i = 0; i < bills.length; i++) {
			DynamicObject bill = bills[i];
			//审核之前切入bill
			ChangeModelBusiness.excutePluginMethod(changeModel,"beforeXBillAudit",bill);
		}

	}

	//审核后切入
	@Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
		if((e.getDataEntities()==null)||e.getDataEntities().length==0) {
			return;
		}
		DynamicObject[] xbills = e.getDataEntities();
		if(ChangeModelUtil.isNull(xbills)) {
			return;
		}
		DynamicObject changeModel =ChangeModelBusiness.getChangeModel4XBill(xbills[0].getDataEntityType().getName());
		if(ChangeModelUtil.isNull(changeModel)) {
			return;
		}

		//回写源单、作废X单及其变更记录
		SrcBillBusiness.reserveSrcBill(xbills);
		XBillBusiness.volidXbill(xbills);
		// Each X bill's id is collected so the change records tied to those bills can be voided in
		// one call, after the X bills themselves.
		List<Long>xBillIds=Stream.of(xbills).map(v->(Long)v.getLong("id")).collect(Collectors.toList());
		ChangeResumeBusiness.volidChangeResume(xBillIds);


		// The after-audit hook runs only once the write-back and voiding above have been done.
		for (DynamicObject xbill : xbills) {
			//审核之后切入bill
			ChangeModelBusiness.excutePluginMethod(changeModel,"afterXBillAudit",xbill);
		}

	}

}
