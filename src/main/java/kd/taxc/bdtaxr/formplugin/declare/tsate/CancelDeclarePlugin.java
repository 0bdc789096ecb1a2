/*
 * List plugin for voiding declaration records that were already filed successfully. After the undo
 * button's operation finishes, it checks the license and the selection and asks the service to
 * validate the chosen records. If no record fails, it shows a confirmation that lists each record.
 * The selected ids travel to the dialog as JSON in its custom value. On Yes, confirmCallBack reads
 * the ids back, sends the cancel tasks, reports success and failure counts and refreshes the list.
 */
package kd.taxc.bdtaxr.formplugin.declare.tsate;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.list.BillList;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.helper.tsate.CancelDeclareServiceHelper;

public class CancelDeclarePlugin extends TsateBaseDeclarePlugin {

	/**
	 * Operation key of the undo button, also reused as the confirm callback id so that
	 * confirmCallBack can recognise its own dialog.
	 */
	private static final String BTN_CANCEL = "btn_undo";
	private static Log LOGGER = LogFactory.getLog(CancelDeclarePlugin.class);
	
	@Override
	public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
		super.afterDoOperation(afterDoOperationEventArgs);
		if (afterDoOperationEventArgs.getOperateKey().equals(BTN_CANCEL)) {
			cancelOperation();
		}

	}
	
	private void cancelOperation() {
		//校验许可
		if(!checkTsateLicense()) {
			return;
		}
		List<Long> declareIds = new ArrayList<>(8);
		// declareIds is passed empty and read afterwards, so it is expected to come back holding
		// the selected ids; a false result ends the flow.
		if(!validSelected(declareIds)) {
			return;
		}
		List<DynamicObject> declareDyns = getSelectedDataCompatible(declareIds);

		//申报记录校验
		if(!validateData(declareDyns)) {
			return;
		}
		
		undo(declareDyns);
	}
	
	private boolean validateData(List<DynamicObject> declares) {
		List<Long> declareIds = new ArrayList<>(8);
		for(DynamicObject declare : declares) {
			declareIds.add(declare.getLong("id"));
		}
		// Any entry in the returned id-to-message map blocks the whole batch. For example, with
		// three records selected and one invalid, one message is shown and no confirmation
		// appears.
		Map<Long, String> validateInfos = CancelDeclareServiceHelper.validateCancelData(declareIds).getData();
		if (validateInfos.size() > 0) {
			List<String> erros = new ArrayList<>(8);
			erros.addAll(validateInfos.values());
			showTip("", erros);
			return false;
		} 
		return true;
	}
	@Override
	public void afterBindData(EventObject e) {
	}

	@Override
	public void confirmCallBack(MessageBoxClosedEvent event) {
		String callBackId = event.getCallBackId();
		if(!BTN_CANCEL.equals(callBackId)) {
			return;
		}
		if(event.getResult() != MessageBoxResult.Yes) {
			return;
		}

		String customVaule = event.getCustomVaule();
		JSONObject jsonObject = JSONObject.parseObject(customVaule);
		// These are the ids that undoConfirmTips stored under "declarePkIds", so the key must
		// match in both places.
		List<Long> ids = (List<Long>) jsonObject.get("declarePkIds");

		// The records are reloaded by id when the user confirms, rather than taken from the
		// earlier selection.
		List<DynamicObject> declares = getSelectedDataCompatible(ids);
		sendTask(declares);
		//刷新列表
		BillList billlist = (BillList) this.getControl("billlistap");
		billlist.refresh();


	}
	
	
	private void undo(List<DynamicObject> declares) {
		List<Long> declarePkIds = new ArrayList<>(8);
		StringBuilder tip = new StringBuilder();
		for(DynamicObject declare : declares) {
			// Each record adds one line of detail text: its description, the success phrase and
			// SEPARATOR.
			tip.append(getDeclareDescr(declare)).append(ResManager.loadKDString(" 已申报成功","CancelDeclarePlugin_1","taxc-bdtaxr-base")).append(SEPARATOR);
			declarePkIds.add(declare.getLong("id"));
		}
		undoConfirmTips(tip.toString(), declarePkIds);
	}
	
	
	private void undoConfirmTips(String details, List<Long> pkIds) {
		ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(BTN_CANCEL,this);
		Map<Integer, String> btnNameMaps = new HashMap<Integer, String>();
		btnNameMaps.put(MessageBoxResult.Cancel.getValue(),ResManager.loadKDString("取消","CancelDeclarePlugin_2","taxc-bdtaxr-base"));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("确认","CancelDeclarePlugin_3","taxc-bdtaxr-base"));
        MessageBoxOptions options = MessageBoxOptions.OKCancel;
        // The count shown is the number of ids; for example, three selected records give 3.
        String msg = String.format(ResManager.loadKDString("您已选中%s份申报表已申报成功，请确定要作废该申报记录。","CancelDeclarePlugin_4","taxc-bdtaxr-base"), pkIds.size());
        Map<String, Object> customValueMap = new HashMap<String, Object>();
        customValueMap.put("declarePkIds", pkIds);
        // The JSON custom value is returned through MessageBoxClosedEvent.getCustomVaule when the
        // dialog closes.
        getView().showConfirm(msg,details, options, ConfirmTypes.Save,confirmCallBacks,btnNameMaps,SerializationUtils.toJsonString(customValueMap));
    }
	
	private void btnSetting() {
		List<Long> orgIds = getOrgFromFilter();
		boolean support = CancelDeclareServiceHelper.support(orgIds).getData();
		getView().setVisible(support, BTN_CANCEL);
	}
	
	private void sendTask(List<DynamicObject> declares) {
		List<Long> declareIds = declares.stream().map(item -> item.getLong("id")).collect(Collectors.toList());
		List<Map<String, Object>> executeInfos = CancelDeclareServiceHelper.sendTask(declareIds).getData();
		
		// totalSize counts the returned entries, not the requested ids. For example, 5 entries
		// with 2 flagged isfail give 3 successes and 2 failures, and both failure messages are
		// listed.
		int totalSize = executeInfos.size();
		
		int failSize = 0;
		List<String> faildetail = new ArrayList<>();
		for (Map<String, Object> info : executeInfos) {
			Boolean isfail = (Boolean)info.get("isfail");
			if(isfail) {
				failSize++;
				String failmsg = (String)info.get("failmsg");
				faildetail.add(failmsg);
			}
		}
		
		// The fixed message is passed alongside the counts and says that records without a
		// configured declaration channel cannot be voided.
		showTaskInfo(totalSize,totalSize-failSize,failSize,ResManager.loadKDString("未配置申报通道的记录无法执行申报作废。","CancelDeclarePlugin_5","taxc-bdtaxr-base"), faildetail);
	}
}
