/*
 * Runs direct tax payment for declaration forms. After the direct-pay operation finishes, it reads
 * declaration ids from the page cache, checks the license and the records' state, and asks the
 * service to validate the records. It then shows a confirm box with the count and the total
 * amount. Only the ids pass through that box, as JSON under "declarePkIds". On Yes,
 * confirmCallBack reloads the records, sends the pay task, shows success and failure counts and
 * runs post-processing, so payment needs the confirm step to finish.
 */
package kd.taxc.bdtaxr.formplugin.declare.tsate.form;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.fileservice.utils.ExceptionUtil;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.helper.tsate.DirectPayServiceHelper;

/**
 * 申报单-直连缴款
 *
 */
public class DirectPayFormPlugin extends BaseDeclareFormPlugin {

    /**
     * LOGGER
     */
    private static Log LOGGER = LogFactory.getLog(DirectPayFormPlugin.class);


    /**
     * 确认回调 key
     */
    private static final String CONFIRMKEY_PAY = "pay_confirm";


    /**
     * Payment is started only after the direct-pay button's operation has finished, and only after
     * the base handling has run.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {

        super.afterDoOperation(afterDoOperationEventArgs);
        // Only the key mapped to DIRECT_PAY in getOperationKeys starts payment; every other
        // operation gets just the base handling above.
        if (afterDoOperationEventArgs.getOperateKey().equals(getOperationKeys().get(DIRECT_PAY))) {
            payOperation(getSbbIds());
        }
    }


    /**
     * 获取申报单id s
     *
     * @return
     */
    @Override
    protected List<Long> getSbbIds() {
        // The list-page cache key "sbbids" (a JSON array) wins over the single-form key "sbbid".
        // If neither is set, an empty list comes back. Example: "sbbids" = "[101,102]" gives [101,
        // 102] and "sbbid" is never read.
        List<Long> sbbIdCollection = new ArrayList<>();
        //单据列表直接返回申报单id s
        String sbbIds = this.getPageCache().get("sbbids");
        if (StringUtils.isNotBlank(sbbIds)) {
            return JSON.parseArray(sbbIds, Long.class);
        }
        //单条申报直接返回 申报单id
        String sbbId = this.getPageCache().get("sbbid");
        if (StringUtils.isNotBlank(sbbId)) {
            sbbIdCollection.add(Long.parseLong(sbbId));
            return sbbIdCollection;
        }
        return sbbIdCollection;
    }


    /**
     * 直接缴款
     *
     * @param declareIds
     */
    private void payOperation(List<Long> declareIds) {

        // If the license check fails, payment stops before any record is queried.
        if (!checkTsateLicense()) {
            return;
        }

        //查询待处理的数据
        List<DynamicObject> declareDyns = getSelectedDataCompatible(declareIds);

        //检查状态 及其他
        if (!needContinue(declareDyns)) {
            return;
        }

        // validatePay does not pay. It ends by opening a confirm box, and payment goes on only in
        // confirmCallBack.
        validatePay(declareDyns);

    }


    /**
     * 消息确认框事件
     *
     * @param event
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent event) {
        String callBackId = event.getCallBackId();
        // Only Yes on this dialog's key goes on; Cancel and other dialogs' callbacks fall through
        // and do nothing.
        if (event.getResult() == MessageBoxResult.Yes && CONFIRMKEY_PAY.equals(callBackId)) {
            String customVaule = event.getCustomVaule();
            JSONObject jsonObject = JSONObject.parseObject(customVaule);
            // The ids come back from the JSON text that confirmMoney stored as the dialog's custom
            // value.
            List<Long> ids = (List<Long>) jsonObject.get("declarePkIds");

            //查询待处理状态
            List<DynamicObject> declareDyns = getSelectedDataCompatible(ids);

            //执行缴款
            sendTask(declareDyns);

            //后置处理
            afterTsateTask("directpay", declareDyns);

            return;
        }
    }


    void sendTask(List<DynamicObject> declares) {

        // Each record's "id" is sent to the pay service in the order of the list.
        List<Long> declareIds = declares.stream().map(n -> n.getLong("id")).collect(Collectors.toList());
        List<Map<String, Object>> executeInfos;
        try {
            // On any exception the error is logged and a generic notification is shown, and no
            // summary follows.
            executeInfos = DirectPayServiceHelper.sendTask(declareIds).getData();
        } catch (Exception e) {
            LOGGER.error("DirectPayServiceHelper.sendTask={} ", ExceptionUtil.toString(e));
            this.getView().showErrorNotification(ResManager.loadKDString("任务执行过程中发生异常，请联系管理员查看。",
                    "TsateBaseDeclarePlugin_6", "taxc-bdtaxr-base", new Object[0]));
            return;
        }

        // An entry counts as failed when "isfail" is true, and its "failmsg" is collected.
        // Example: 5 entries with 2 failing give showTaskInfo(5, 3, 2, ...).
        int totalSize = executeInfos.size();
        int failSize = 0;
        List<String> faildetail = new ArrayList<>();

        for (Map<String, Object> info : executeInfos) {
            Boolean isfail = (Boolean) info.get("isfail");
            if (isfail) {
                ++failSize;
                String failmsg = (String) info.get("failmsg");
                faildetail.add(failmsg);
            }
        }
        // The fixed reason text about records without a configured channel goes along with the
        // detail messages of each failed record.
        showTaskInfo(totalSize, totalSize - failSize, failSize, ResManager.loadKDString("失败原因：未配置通道的记录无法直连缴款。",
                "DirectPayPlguin_0", "taxc-bdtaxr-base", new Object[0]), faildetail);
    }


    /**
     * 检查缴款数据
     *
     * @param declares
     */
    void validatePay(List<DynamicObject> declares) {
        // The total starts at zero and adds "bqybtse" from every record. It is used only in the
        // confirm message and custom value.
        BigDecimal totalBqybtse = BigDecimal.valueOf(0.0);
        List<Long> declareIds = new ArrayList<>(8);

        for (DynamicObject declare : declares) {
            totalBqybtse = totalBqybtse.add(declare.getBigDecimal("bqybtse"));
            declareIds.add(declare.getLong("id"));
        }

        Map<Long, String> validateInfos;
        try {
            // The service returns a map from id to message, and any entry means a record failed
            // validation.
            validateInfos = DirectPayServiceHelper.validatePayData(declareIds).getData();
        } catch (Exception e) {
            LOGGER.error("validatePayData：error={} ", ExceptionUtil.toString(e));
            this.getView().showErrorNotification(ResManager.loadKDString("任务执行过程中发生异常，请联系管理员查看。",
                    "TsateBaseDeclarePlugin_6", "taxc-bdtaxr-base", new Object[0]));
            return;
        }

        // One message is enough to block the whole batch: all messages are shown and no confirm
        // box opens.
        if (validateInfos.size() > 0) {
            List<String> erros = new ArrayList<>(8);
            erros.addAll(validateInfos.values());
            showTip("", erros);
            return;
        }

        //提示确认金额
        confirmMoney(declareIds, totalBqybtse);

    }


    /**
     * 提示本次金额
     *
     * @param pkIds
     * @param ybtse
     */
    private void confirmMoney(List<Long> pkIds, BigDecimal ybtse) {

        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(CONFIRMKEY_PAY, this);

        Map<Integer, String> btnNameMaps = new HashMap<>();
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("取消", "DirectPayPlguin_2", "taxc-bdtaxr-base", new Object[0]));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("确认", "DirectPayPlguin_3", "taxc-bdtaxr-base", new Object[0]));

        // The dialog uses OK/Cancel options, but the button labels are replaced through
        // btnNameMaps, keyed by the MessageBoxResult values.
        MessageBoxOptions options = MessageBoxOptions.OKCancel;

        Map<String, Object> customValueMap = new HashMap<String, Object>();
        customValueMap.put("declarePkIds", pkIds);
        // The amount is stored as a string next to the ids in the custom value.
        customValueMap.put("ybtse", ybtse.toString());

        // %1$s is the number of ids and %2$s is the total rounded to 2 places with rounding mode 4
        // (BigDecimal.ROUND_HALF_UP). Example: 3 records summing 1234.565 show "3" and "1234.57".
        String moneryMsg = String.format(ResManager.loadKDString("您已选中“%1$s”份申报表，缴款金额合计“%2$s”，发送缴款后无法撤销，确定缴款吗？", "DirectPayPlguin_4", "taxc-bdtaxr-base", new Object[0]), pkIds.size(), ybtse.setScale(2, 4));

        this.getView().showConfirm(moneryMsg, "", options, ConfirmTypes.Save,
                confirmCallBacks, btnNameMaps, SerializationUtils.toJsonString(customValueMap));

    }

}
