/*
 * Operation plugin for the summary-approval bill, whose entryentity rows point to related bills by
 * billid. A validator rejects any bill with no detail rows. On save or submit, before the
 * transaction writes, it compares the stored rows with the incoming ones and clears hzspnum on
 * related bills whose ids were removed. After delete, save, submit, unsubmit, audit or unaudit, it
 * passes the operation key and bills to the business class to raise a status event.
 */
package kd.taxc.bdtaxr.opplugin.hzsp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;
import kd.taxc.bdtaxr.business.tctb.hzsp.HzspBillBusiness;

/**
 * @Description 汇总审批单操作插件：校验明细行，清除移出明细的单据关联，并触发单据状态事件
 **/
public class BillHzspOp extends AbstractOperationServicePlugIn {

	private Log logger = LogFactory.getLog(BillHzspOp.class);

	/**
	 * The field shares its class's name, so later calls through HzspBillBusiness go to this
	 * instance.
	 */
	HzspBillBusiness HzspBillBusiness = new HzspBillBusiness();

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		// billno and the row billid are added so the incoming bills carry their row ids for the
		// comparison in beginOperationTransaction.
		List<String> keys = e.getFieldKeys();
		keys.add("billno");
		keys.add("entryentity.billid");
	}

	// 保存、提交时清除已移出明细的单据的汇总审批编号
	@Override
	public void beginOperationTransaction(BeginOperationTransactionArgs e) {
		super.beginOperationTransaction(e);
		if (e.getOperationKey().equals("save") || e.getOperationKey().equals("submit")) {
			// The related bill type comes from the configuration found for the first bill's type,
			// so the batch is handled as one summary-approval type.
			DynamicObject billConfigDyn = HzspBillBusiness.queryBizBillByHzspKey(e.getDataEntities()[0].getDynamicObjectType().getName());
			String billKey = billConfigDyn.getString("billname.number");
			List<Object> hzspIds = Arrays.stream(e.getDataEntities()).map(dyn -> dyn.getPkValue()).collect(Collectors.toList());
			// Loading by primary key reads the stored version of each bill, before this operation
			// writes, which gives the earlier set of row ids.
			DynamicObject[] hzspOriginDyns = BusinessDataServiceHelper.load(hzspIds.toArray(), e.getDataEntities()[0].getDynamicObjectType());
			List<Long> originBillIds = new ArrayList<>(10);
			List<Long> newBillIds = new ArrayList<>(10);
			for (DynamicObject dyn : hzspOriginDyns) {
				DynamicObjectCollection entryDyns = dyn.getDynamicObjectCollection("entryentity");
				for (DynamicObject entryRowDyn : entryDyns) {
					String billidStr = entryRowDyn.getString("billid");
					// Rows with an empty billid are skipped, so blank rows neither add nor remove
					// a link.
					if (StringUtils.isEmpty(billidStr)) {
						continue;
					}
					originBillIds.add(Long.parseLong(billidStr));
				}
			}

			for (DynamicObject dyn : e.getDataEntities()) {
				DynamicObjectCollection entryDyns = dyn.getDynamicObjectCollection("entryentity");
				for (DynamicObject entryRowDyn : entryDyns) {
					String billidStr = entryRowDyn.getString("billid");
					if (StringUtils.isEmpty(billidStr)) {
						continue;
					}
					newBillIds.add(Long.parseLong(billidStr));
				}
			}
			// removeAll drops every stored id that is still in the new rows. For example, stored
			// 1,2,3 and new 2,3,4 leave 1, so only bill 1 loses its number here; the added bill 4
			// is not touched.
			originBillIds.removeAll(newBillIds);

			DynamicObject[] billDyns = BusinessDataServiceHelper.load(originBillIds.toArray(), MetadataServiceHelper.getDataEntityType(billKey));
			for (DynamicObject billDYn : billDyns) {
				billDYn.set("hzspnum", null);
			}
			SaveServiceHelper.update(billDyns);
		}
	}

	// 提交、撤销等操作后触发事件
	@Override
	public void endOperationTransaction(EndOperationTransactionArgs e) {
		// Only these six operation keys raise the status event; any other operation that runs this
		// plugin passes through.
		if (e.getOperationKey().equals("delete") || e.getOperationKey().equals("save") || e.getOperationKey().equals("submit")
				|| e.getOperationKey().equals("unsubmit") || e.getOperationKey().equals("audit")
				|| e.getOperationKey().equals("unaudit")) {
			HzspBillBusiness.triggerBillStatusEvent(e.getOperationKey(), e.getDataEntities());
		}
	}

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		super.onAddValidators(e);
		e.addValidator(new AbstractValidator() {
			@Override
			public void validate() {
				for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
					// 明细行不能为空
					DynamicObjectCollection dyns = dataEntity.getDataEntity().getDynamicObjectCollection("entryentity");
					// A bill with no rows gets a fatal error, which stops that bill from going
					// through the operation.
					if (dyns.size() == 0) {
						String err = ResManager.loadKDString("请至少新增一行明细行。", "BillHzspOp_0", "taxc-bdtaxr-base");
						addFatalErrorMessage(dataEntity, err);
					}
				}
			}
		});
	}
}
