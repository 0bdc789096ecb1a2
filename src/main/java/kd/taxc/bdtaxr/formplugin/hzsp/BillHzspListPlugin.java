/*
 * Links business bills in a list to their summary approval (hzsp) bills, with the shared
 * HzspBillBusiness doing all data work. On submit it blocks rows that already have an hzsp bill,
 * then looks up matching rules. With no rule the submit goes ahead, one rule creates the hzsp
 * bills at once, and several rules open a picker whose close callback creates them. The flowchart
 * and "viewhzspd" operations are redirected to the linked hzsp bill, and the "hzspnum" hyperlink
 * opens it. After delete or unaudit, a status-change event is triggered.
 */
package kd.taxc.bdtaxr.formplugin.hzsp;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.operate.Submit;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.bos.workflow.form.operate.ViewFlowchart;
import kd.taxc.bdtaxr.business.TaxcDataLoadBusiness;
import kd.taxc.bdtaxr.business.tctb.hzsp.HzspBillBusiness;

public class BillHzspListPlugin extends AbstractListPlugin {
    private Log logger = LogFactory.getLog(BillHzspListPlugin.class);
    HzspBillBusiness hzspBillBusiness = new HzspBillBusiness();

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // A click on "hzspnum" is cancelled and replaced by opening the linked hzsp bill for
        // editing. Its form key comes from the list entity, and the bill is found by the number
        // stored on the row.
        if ("hzspnum".equals(args.getFieldName())) {
            args.setCancel(true);
            BillList list = this.getControl("billlistap");
            ListSelectedRow currentSelectedRowInfo = list.getCurrentSelectedRowInfo();
            Long pkv = (Long) currentSelectedRowInfo.getPrimaryKeyValue();
            String billnum = list.getEntityId();
            DynamicObject doc = TaxcDataLoadBusiness.loadSingle(pkv, billnum);
            String formid = hzspBillBusiness.queryHzspBilKeylByBizKey(billnum);
            DynamicObject hzspDyn = hzspBillBusiness.queryHzspByBillNo(formid, doc.getString("hzspnum"));
            // No matching hzsp bill means the list is out of date, so the user is asked to
            // refresh.
            if (hzspDyn == null) {
                this.getView().showErrorNotification(ResManager.loadKDString("数据不存在，请刷新界面。", "BillHzspListPlugin_5", "taxc-bdtaxr-base", new Object[0]));
                return;
            }
            Long hzspid = hzspDyn.getLong("id");
            hzspDyn.getString("billstatus");
            hzspBillBusiness.openHzspFromPage(this.getView(), billnum, hzspid, OperationStatus.EDIT);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        List<Long> hzspList = new ArrayList<>(8);
        List<Long> nothzspList = new ArrayList<>(8);
        String operateKey = ((FormOperate) args.getSource()).getOperateKey();
        // Submit is recognised either by operation type or by the key "submit" in any case.
        if (args.getSource() instanceof Submit || "submit".equalsIgnoreCase(operateKey)) {
            String entity = ((FormOperate) args.getSource()).getEntityId();
            Object[] rows = args.getListSelectedData().getPrimaryKeyValues();
            // Fills hzspList with the selected rows that already have an hzsp bill.
            isHzspNotice(entity, rows, hzspList, nothzspList);
            // If any selected row already has one, the whole submit is cancelled and the list is
            // refreshed.
            if (isHzsp(hzspList)) {
                args.setCancel(true);
                return;
            }
            List<DynamicObject> hzspRule = hzspBillBusiness.queryHzspRule(entity, rows);
            // Without a matching rule the method returns without cancelling, so the normal submit
            // runs.
            if(hzspRule.size()==0){
                return;
            }
            if(hzspRule.size()==1){
                // A single rule is applied directly; its primary key is parsed from its string
                // form.
                OperationResult operationResult = hzspBillBusiness.createHzspBillAndSaveData(entity, rows,Long.parseLong(hzspRule.get(0).getPkValue().toString()));
                int size = operationResult.getBillCount();
                // If no hzsp bill was created, the normal submit also runs.
                if (size == 0) {
                    return;
                }
                if (size == 1) {
                    // The rule's "submitted" flag decides the outcome. When it is set, the result
                    // of the auto-submit is shown; otherwise the new bill opens for editing.
                    // Either way the original submit is cancelled.
                    if(hzspRule.get(0).getBoolean("submitted")){
                        isSuccessHzsp(operationResult);
                    }else {
                        hzspBillBusiness.openHzspFromPage(this.getView(), entity, operationResult.getSuccessPkIds().get(0), OperationStatus.EDIT);
                    }
                    args.setCancel(true);
                    return;
                }
                if (size > 1) {
                    if(hzspRule.get(0).getBoolean("submitted")){
                        isSuccessHzsp(operationResult);
                    }else {
                        // With several bills created, a list page of their ids opens instead of
                        // one form.
                        hzspBillBusiness.openHzspListPage(this.getView(), entity, operationResult.getSuccessPkIds().toArray(new Long[0]), 2);
                    }
                    args.setCancel(true);
                    return;
                }
            }
            // Several rules open the non-modal picker "bdtaxr_hzsp_rule" with id/name pairs, the
            // entity and the rows. Submit is cancelled, and the flow goes on in closedCallBack
            // under action id "bdtaxrHzspRule".
            if (hzspRule.size()>1){
                FormShowParameter param = new FormShowParameter();
                param.setFormId("bdtaxr_hzsp_rule");
                List<Map<String,Object>> ruleList = new ArrayList<>(8);
                for (DynamicObject d : hzspRule) {
                    Map<String,Object> map = new HashMap<>();
                    map.put("id",d.getPkValue());
                    map.put("name",d.getString("name"));
                    ruleList.add(map);
                }
                param.setCustomParam("hzspRule", ruleList);
                param.setCustomParam("entity", entity);
                param.setCustomParam("rows", rows);
                param.getOpenStyle().setShowType(ShowType.NonModal);
                CloseCallBack closeCallBack = new CloseCallBack(this, "bdtaxrHzspRule");
                param.setCloseCallBack(closeCallBack);
                getView().showForm(param);
                args.setCancel(true);
                return;
            }

        } else if (args.getSource() instanceof ViewFlowchart || "viewflowchart".equalsIgnoreCase(operateKey)) {
            FormOperate formOperate = (FormOperate) args.getSource();
            ListSelectedRowCollection data = formOperate.getListSelectedData();
            // Only a selection of exactly one row is redirected; otherwise the default flowchart
            // operation runs.
            if (data.size() == 1) {
                String entity = formOperate.getEntityId();
                Object[] ids = data.getPrimaryKeyValues();
                DynamicObject doc = TaxcDataLoadBusiness.loadSingle(Long.parseLong(ids[0].toString()), entity);
                String formid = hzspBillBusiness.queryHzspBilKeylByBizKey(entity);
                Object hzspid = hzspBillBusiness.queryHzspIDlByBillNo(formid, doc.getString("hzspnum"));
                // An hzsp id of 0 lets the bill's own flowchart operation run.
                if (Long.valueOf("0").equals(hzspid)) {
                    return;
                }
                // Shows the hzsp bill's workflow chart instead of the business bill's, and cancels
                // the default operation.
                WorkflowServiceHelper.viewFlowchartWithEntityNumber(this.getView().getPageId(), formid, hzspid);
                args.setCancel(true);
                return;
            }
        } else if (args.getSource() instanceof Donothing) {
            String key = ((Donothing) args.getSource()).getOperateKey();
            String entity = ((Donothing) args.getSource()).getEntityId();
            Object[] rows = args.getListSelectedData().getPrimaryKeyValues();
            if ("viewhzspd".equals(key)) {
                if (rows.length == 1) {
                    // Unlike the submit check, this lookup passes null as the status argument.
                    isHzspNoticeIgnorHzspBillStatus(entity, rows, hzspList, nothzspList);
                    if (hzspList.size() > 0) {
                        DynamicObject[] hzspDyns = hzspBillBusiness.queryHzspBillBybizIdsAndBizKey(rows, entity);
                        // Found hzsp bills open as a list of their ids; otherwise the list opens
                        // with the single id 0.
                        if(hzspDyns.length>0){
                            List<Long> hzspIds = Arrays.stream(hzspDyns).map(dyn -> dyn.getLong("id")).collect(Collectors.toList());
                            hzspBillBusiness.openHzspListPage(this.getView(), entity, hzspIds.toArray(new Long[0]),2);
                        }else{
                            hzspBillBusiness.openHzspListPage(this.getView(), entity, new Long[]{0L});
                        }
                    } else {
                        this.getView().showTipNotification(String.format(ResManager.loadKDString("当前单据未生成汇总审批单。", "BillHzspListPlugin_4", "taxc-bdtaxr-base", new Object[0])));
                    }
                } else if (rows.length > 1) {
                    this.getView().showTipNotification(String.format(ResManager.loadKDString("请选择一行数据，您当前选择了“%d”行。", "BillHzspListPlugin_3", "taxc-bdtaxr-base", new Object[0]), rows.length));
                    return;
                }
            }
        }
    }

    private void isHzspNotice(String entity, Object[] rows, List<Long> hzspList, List<Long> nothzspList) {
        // The service maps each bill id to whether an hzsp bill exists, and the two caller lists
        // are filled as outputs.
        Map<Long, Boolean> hzspMap = hzspBillBusiness.queryBillIsCreateHzspBillByBillIdAndBillKey(rows
                , hzspBillBusiness.queryHzspBilKeylByBizKey(entity));
        for (Map.Entry<Long, Boolean> entry : hzspMap.entrySet()) {
            if (entry.getValue()) {
                hzspList.add(entry.getKey());
                continue;
            }
            nothzspList.add(entry.getKey());
        }
    }

    private void isHzspNoticeIgnorHzspBillStatus(String entity, Object[] rows, List<Long> hzspList, List<Long> nothzspList) {
        Map<Long, Boolean> hzspMap = hzspBillBusiness.queryBillIsCreateHzspBillByBillIdAndBillKey(rows, hzspBillBusiness.queryHzspBilKeylByBizKey(entity),null);
        for (Map.Entry<Long, Boolean> entry : hzspMap.entrySet()) {
            if (entry.getValue()) {
                hzspList.add(entry.getKey());
                continue;
            }
            nothzspList.add(entry.getKey());
        }
    }

    private boolean isHzsp(List<Long> hzspList) {
        if (hzspList.size() > 0) {
            this.getView().showMessage(ResManager.loadKDString("已生成汇总审批单，请在汇总审批单进行操作。", "BillHzspListPlugin_2", "taxc-bdtaxr-base", new Object[0]));
            this.getView().invokeOperation("refresh");
            return true;
        } else {
            return false;
        }
    }

    /**
     * On success a message is shown and the list refreshes; on failure only the operation's own
     * message is shown.
     */
    private void isSuccessHzsp(OperationResult operationResult){
        if(operationResult.isSuccess()){
            this.getView().showMessage(ResManager.loadKDString("已生成汇总审批单并提交成功。", "BillHzspListPlugin_1", "taxc-bdtaxr-base", new Object[0]));
            this.getView().invokeOperation("refresh");
        }else {
            this.getView().showMessage(operationResult.getMessage());
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        String actionId = evt.getActionId();
        // Acts only for the picker's action id and when the picker returned data, a map with
        // "rows", "entity" and "hzspRule".
        if ("bdtaxrHzspRule".endsWith(actionId) && null != evt.getReturnData()) {
            Map<String,Object> value = (Map<String, Object>) evt.getReturnData();
            List<Long> rows = new ArrayList<>();
            JSONArray tempRow = (JSONArray)value.get("rows");
            // The row ids arrive as a JSONArray and are parsed from their string form.
            for (Object o : tempRow) {
                rows.add(Long.parseLong(o.toString()));
            }
            OperationResult operationResult = hzspBillBusiness.createHzspBillAndSaveData((String) value.get("entity"), rows.toArray(new Long[1]),Long.parseLong(value.get("hzspRule").toString()));
            DynamicObject rule = hzspBillBusiness.queryHzspRuleById(Long.parseLong(value.get("hzspRule").toString()));
            // Exactly one created bill opens as a form; any other count, zero included, takes the
            // list-page branch.
            if(operationResult.getBillCount()==1){
                if(rule.getBoolean("submitted")){
                    isSuccessHzsp(operationResult);
                }else {
                    hzspBillBusiness.openHzspFromPage(this.getView(), (String) value.get("entity"), operationResult.getSuccessPkIds().get(0), OperationStatus.EDIT);
                }
            }else {
                if(rule.getBoolean("submitted")){
                    isSuccessHzsp(operationResult);
                }else {
                    hzspBillBusiness.openHzspListPage(this.getView(), (String) value.get("entity"), operationResult.getSuccessPkIds().toArray(new Long[0]), 2);
                }
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        // The selected rows are read after the operation has run.
        Object[] rows = getSelectedRows().getPrimaryKeyValues();
        // Delete and unaudit both pass the entity, the rows and the operation key to
        // triggerChangeStatusEvent; other keys do nothing here.
        if (operateKey.equals("delete")) {
            String billKey = ((FormOperate) afterDoOperationEventArgs.getSource()).getEntityId();
            hzspBillBusiness.triggerChangeStatusEvent(billKey, rows, operateKey);
        }else if(operateKey.equals("unaudit")){
            String billKey = ((FormOperate) afterDoOperationEventArgs.getSource()).getEntityId();
            hzspBillBusiness.triggerChangeStatusEvent(billKey, rows, operateKey);
        }
    }
}
