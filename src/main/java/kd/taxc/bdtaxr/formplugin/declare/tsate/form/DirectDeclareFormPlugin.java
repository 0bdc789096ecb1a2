/*
 * Runs the direct-declare flow after the declare button operation completes. It loads the selected
 * declare records, asks the service to validate them, and then steps through fixed checkpoints:
 * failures stop the flow, then a risk confirm, a dialog confirm and finally a money confirm. Every
 * Yes in confirmCallBack either sends the task, when the callback id equals the configured
 * send-task key, or records that step as passed in the page cache under "requestId_key" and runs
 * validation again, so checkpoints already passed are skipped. Subclasses can override
 * getConfirmConfig to turn the risk or money confirm off or to choose which confirm triggers
 * sending.
 */
package kd.taxc.bdtaxr.formplugin.declare.tsate.form;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.fileservice.utils.ExceptionUtil;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.helper.tsate.DirectDeclareServiceHelper;
import kd.taxc.bdtaxr.formplugin.declare.tsate.DirectDeclarePlugin;

public class DirectDeclareFormPlugin extends BaseDeclareFormPlugin {
    /**
     * Log entries are written under the DirectDeclarePlugin class's logger rather than this
     * class's.
     */
    private static Log LOGGER = LogFactory.getLog(DirectDeclarePlugin.class);

    protected static final String CONFIRMKEY_RISK = "risk_confirm";
    protected static final String CONFIRMKEY_DECLARE = "declare_confirm";

    protected static final String CONFIRMKEY_DIALOG = "dialog_confirm";
    /**
     * Key in the confirm custom value JSON that carries the request id scoping the "passed" flags
     * in the page cache.
     */
    private static final String CHECK_REQUEST = "check_requestid";
    protected static final String SEND_TASK_CONFIRM_KEY = "sendTaskConfirmKey";

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        // Compares against the button key "btn_directdeclare", the same value beforeDoOperation
        // used to decide whether to check for ids and a license.
        if (afterDoOperationEventArgs.getOperateKey()
                .equals(getOperationKeys().get(DIRECT_DECLARE))) {
            declareOperation(getSbbIds());
        }
    }

    private void declareOperation(List<Long> declareIds) {
        List<DynamicObject> declareDyns = this.getSelectedDataCompatible(declareIds);
        if (!needContinue(declareDyns)) {
            return;
        }
        // The id of the request that started the flow scopes the passed flags. Confirms carry it
        // back in their custom value, so flags written under it are found again when validation
        // reruns from a callback.
        String checkRequestId = RequestContext.get().getRequestId();
        validateDeclare(declareDyns, checkRequestId);
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent event) {
        String callBackId = event.getCallBackId();
        // Callbacks from other confirms on this view are ignored, and so is any answer other than
        // Yes.
        if (!(CONFIRMKEY_DECLARE.equals(callBackId) || CONFIRMKEY_RISK.equals(callBackId) || CONFIRMKEY_DIALOG.equals(callBackId))) {
            return;
        }

        if (event.getResult() != MessageBoxResult.Yes) {
            return;
        }
        String customVaule = event.getCustomVaule();
        JSONObject jsonObject = JSONObject.parseObject(customVaule);
        List<Long> ids = (List<Long>) jsonObject.get("declarePkIds");
        String checkRequestId = jsonObject.getString(CHECK_REQUEST);
        List<DynamicObject> declares = this.getSelectedDataCompatible(ids);
        if(CONFIRMKEY_DIALOG.equals(callBackId)){
            // Answering Yes to the dialog confirm sets the dialog status of all affected records
            // to "3" before validation reruns.
            DirectDeclareServiceHelper.setDialogStatus(ids,"3");
        }
        // With the default config only the money confirm (declare_confirm) sends. Yes on the risk
        // or dialog confirm instead records that step as passed and validates again.
        if(getSendTaskConfirm().equals(callBackId)){
            sendTask(declares);
            afterTsateTask(DIRECT_DECLARE,declares);
        } else {
            // Example: Yes on the risk confirm stores "passed" under "<requestId>_risk_confirm",
            // so the rerun skips the risk step and moves on to the dialog or money step.
            setCheckedPassed(checkRequestId, callBackId);
            validateDeclare(declares,checkRequestId);
        }
    }

    /**
     * Shows an OK/Cancel box with localized Cancel and Confirm labels. The custom value JSON holds
     * the ids, the total as a string and the request id, all of which confirmCallBack reads back.
     */
    private void confirmRisk(List<Long> pkIds, BigDecimal ybtse, String riskMsg, String checkRequestId) {
        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(CONFIRMKEY_RISK, this);
        Map<Integer, String> btnNameMaps = new HashMap<Integer, String>();
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("取消",
                "DirectDeclarePlugin_0", "taxc-bdtaxr-base", new Object[0]));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("确认",
                "DirectDeclarePlugin_1", "taxc-bdtaxr-base", new Object[0]));

        MessageBoxOptions options = MessageBoxOptions.OKCancel;

        Map<String, Object> customValueMap = new HashMap<String, Object>();
        customValueMap.put("declarePkIds", pkIds);
        customValueMap.put("ybtse", ybtse.toString());
        customValueMap.put(CHECK_REQUEST,checkRequestId);
        this.getView().showConfirm(riskMsg, "", options, ConfirmTypes.Save, confirmCallBacks, btnNameMaps,
                SerializationUtils.toJsonString(customValueMap));
    }

    /**
     * Unlike the other two confirms, this one puts no request id in its custom value. With the
     * default config its Yes leads straight to sendTask, which does not need one.
     */
    private void confirmMoney(List<Long> pkIds, BigDecimal ybtse) {
        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(CONFIRMKEY_DECLARE, this);
        Map<Integer, String> btnNameMaps = new HashMap<Integer, String>();
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("取消",
                "DirectDeclarePlugin_0", "taxc-bdtaxr-base", new Object[0]));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("确认",
                "DirectDeclarePlugin_1", "taxc-bdtaxr-base", new Object[0]));

        MessageBoxOptions options = MessageBoxOptions.OKCancel;

        Map<String, Object> customValueMap = new HashMap<String, Object>();
        customValueMap.put("declarePkIds", pkIds);
        customValueMap.put("ybtse", ybtse.toString());
        String moneryMsg = getConfirmMoneyMsg(pkIds, ybtse);
        this.getView().showConfirm(moneryMsg, "", options, ConfirmTypes.Save, confirmCallBacks, btnNameMaps,
                SerializationUtils.toJsonString(customValueMap));
    }

    /**
     * Formats the record count and the total rounded half-up to two places. For example, 2 ids and
     * 1234.565 give "2" and "1234.57".
     */
    protected String getConfirmMoneyMsg(List<Long> pkIds, BigDecimal ybtse) {
        return String.format(ResManager.loadKDString(
                "您已选中“%1$s”份申报表，应交税金合计“%2$s”，发送申报后无法撤销，确定申报吗？",
                "DirectDeclarePlugin_2", "taxc-bdtaxr-base", new Object[0]), pkIds.size(), ybtse.setScale(2, BigDecimal.ROUND_HALF_UP));
    }

    private void confirmDialog(List<Long> pkIds, BigDecimal ybtse, String dialogMsg, String checkRequestId) {
        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(CONFIRMKEY_DIALOG, this);
        Map<Integer, String> btnNameMaps = new HashMap<Integer, String>();
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("取消",
                "DirectDeclarePlugin_0", "taxc-bdtaxr-base", new Object[0]));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("确认",
                "DirectDeclarePlugin_1", "taxc-bdtaxr-base", new Object[0]));

        MessageBoxOptions options = MessageBoxOptions.OKCancel;

        Map<String, Object> customValueMap = new HashMap<String, Object>();
        customValueMap.put("declarePkIds", pkIds);
        customValueMap.put("ybtse", ybtse.toString());
        customValueMap.put(CHECK_REQUEST,checkRequestId);
        this.getView().showConfirm(dialogMsg, "", options, ConfirmTypes.Save, confirmCallBacks, btnNameMaps,
                SerializationUtils.toJsonString(customValueMap));
    }

    /**
     * Sums bqybtse over all records and collects their ids. For example, 100.10 and 50 give a
     * total of 150.10 for the confirm boxes.
     */
    private void validateDeclare(List<DynamicObject> declareDyns,String checkRequestId){
        //如果没通过校验，弹出提示框
        BigDecimal totalBqybtse = BigDecimal.valueOf(0.0);
        List<Long> declarePkIds = new ArrayList<>(8);
        for (DynamicObject declare : declareDyns) {
            totalBqybtse = totalBqybtse.add(declare.getBigDecimal("bqybtse"));
            declarePkIds.add(declare.getLong("id"));
        }
        List<Map<String, Object>> riskInfos;
        // Any exception from validation is logged, a generic error is shown, and the flow ends
        // with no confirm displayed.
        try {
            riskInfos = DirectDeclareServiceHelper.validateDeclareData(declarePkIds).getData();
        } catch (Exception e) {
            LOGGER.error("DirectDeclareServiceHelper.validateDeclareData：error={} ",ExceptionUtil.toString(e));
            this.getView().showErrorNotification(
                    ResManager.loadKDString("任务执行过程中发生异常，请联系管理员查看。","TsateBaseDeclarePlugin_6",
                            "taxc-bdtaxr-base", new Object[0]));
            return;
        }
        List<String> failList = new ArrayList<>(8);
        List<String> riskList = new ArrayList<>(8);
        List<String> dialogList = new ArrayList<>(8);

        // Each result map can add a message to more than one list, since the three flags are
        // checked independently.
        for (Map<String, Object> info : riskInfos) {
            Boolean isRisk = (Boolean) info.get("isrisk");
            String riskMsg = (String) info.get("riskmsg");
            Boolean isfail = (Boolean) info.get("isfail");
            String failMsg = (String) info.get("failmsg");
            Boolean isdialog = (Boolean) info.get("isdialog");
            String dialogMsg = (String) info.get("dialogmsg");
            if (isRisk) {
                riskList.add(riskMsg);
            }
            if (isfail) {
                failList.add(failMsg);
            }
            if (isdialog) {
                dialogList.add(dialogMsg);
            }
        }
        // A single failing record blocks the whole batch. The messages are shown with an empty
        // title and error styling, and no confirm follows.
        if (failList.size() > 0) {
            showTip("", failList);
            return;
        }

        // The risk confirm appears only if some record is at risk, it has not yet been passed
        // under this request id, and the config enables it. Each message is followed by SEPARATOR.
        if (riskList.size() > 0
                && !getCheckedIfPassed(checkRequestId, CONFIRMKEY_RISK)
                && isShowRiskConfirm()) {
                StringBuilder riskDetail = new StringBuilder();
                for (String msg : riskList) {
                    riskDetail.append(msg).append(SEPARATOR);
                }
                confirmRisk(declarePkIds, totalBqybtse, riskDetail.toString(), checkRequestId);
                return;
        }

        // The dialog confirm has no config switch; only its passed flag can skip it.
        if (dialogList.size() > 0
                && !getCheckedIfPassed(checkRequestId, CONFIRMKEY_DIALOG) ) {
            StringBuilder dialogDetail = new StringBuilder();
            for (String msg : dialogList) {
                dialogDetail.append(msg).append(SEPARATOR);
            }
            confirmDialog(declarePkIds, totalBqybtse, dialogDetail.toString(), checkRequestId);
            return;
        }

        // Reached only after every earlier checkpoint was passed or did not apply. If the money
        // confirm is disabled by config, the method ends here and nothing is sent.
        if(isShowMoneyConfirm()){
            confirmMoney(declarePkIds,totalBqybtse);
        }
    }

    private boolean isShowRiskConfirm(){
        Object isShowRiskConfirm = getConfirmConfig().get(CONFIRMKEY_RISK);
        // A missing or non-Boolean config value counts as false.
        return isShowRiskConfirm instanceof Boolean ? (Boolean) isShowRiskConfirm : false;
    }

    private String getSendTaskConfirm(){
        return (String)getConfirmConfig().get(SEND_TASK_CONFIRM_KEY);
    }

    private boolean isShowMoneyConfirm(){
        Object isShow = getConfirmConfig().get(CONFIRMKEY_DECLARE);
        return isShow instanceof Boolean ? (Boolean) isShow : false;
    }

    /**
     * Defaults: risk and money confirms on, and sending triggered by the money confirm's callback
     * id.
     */
    protected Map<String,Object> getConfirmConfig(){
        Map<String,Object> map = new HashMap<>();
        map.put(CONFIRMKEY_RISK,Boolean.TRUE);
        map.put(CONFIRMKEY_DECLARE,Boolean.TRUE);
        map.put(SEND_TASK_CONFIRM_KEY,CONFIRMKEY_DECLARE);
        return map;
    }

    /**
     * Sends the selected records. Exceptions are logged and shown as a generic error, and the
     * summary is then skipped.
     */
    private void sendTask(List<DynamicObject> declares) {
        List<Long> declareIds = declares.stream().map(item -> item.getLong("id")).collect(Collectors.toList());
        List<Map<String, Object>> executeInfos;
        try {
            executeInfos = DirectDeclareServiceHelper.sendTask(declareIds).getData();
        } catch (Exception e) {
            LOGGER.error("DirectDeclareServiceHelper.sendTask：error={} ",ExceptionUtil.toString(e));
            this.getView().showErrorNotification(
                    ResManager.loadKDString("任务执行过程中发生异常，请联系管理员查看。",
                            "TsateBaseDeclarePlugin_6", "taxc-bdtaxr-base", new Object[0]));
            return;
        }
        int totalSize = executeInfos.size();
        int failSize = 0;
        List<String> faildetail = new ArrayList<>();
        for (Map<String, Object> info : executeInfos) {
            Boolean isfail = (Boolean) info.get("isfail");
            if (isfail) {
                failSize++;
                String failmsg = (String) info.get("failmsg");
                faildetail.add(failmsg);
            }
        }
        // Success is the total minus the failures. For example, 5 results with 2 failures report
        // 5, 3 and 2, with the missing-channel reason appended because failures exist.
        showTaskInfo(totalSize, totalSize - failSize, failSize,
                ResManager.loadKDString("失败原因：未配置通道的记录无法支持直连申报。",
                        "DirectDeclarePlugin_4", "taxc-bdtaxr-base", new Object[0]), faildetail);
    }

    /**
     * Builds a key such as "abc_risk_confirm" and treats only the exact value "passed" as passed;
     * an absent entry counts as not passed.
     */
    private boolean getCheckedIfPassed(String requestId, String checkKey) {
        String key = requestId + "_" + checkKey;
        String ifPassed = getPageCache().get(key);
        return "passed".equals(ifPassed);
    }

    private void setCheckedPassed(String requestId, String checkKey) {
        String key = requestId + "_" + checkKey;
        getPageCache().put(key, "passed");
    }
}
