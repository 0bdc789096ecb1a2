/*
 * Gates the direct declare and direct pay operations and gives subclasses shared helpers. Before
 * an operation whose key is one of the button keys runs, it reads the selected record ids from the
 * page cache, preferring a JSON id list over a single id. It cancels with a tip when no ids are
 * found, and otherwise cancels unless the feature license check passes. Subclasses then load
 * declare records by id, stop when none come back, and report results as a single notification or
 * a modal result form. After a task they notify every plugin on the view that implements
 * TsateOperateLisenter.
 */
package kd.taxc.bdtaxr.formplugin.declare.tsate.form;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.license.api.LicenseCheckResult;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.tctb.taxclicense.TaxcLicenseCheckDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tpo.MultiDeclareDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;
import kd.taxc.bdtaxr.formplugin.declare.tsate.TsateOperateLisenter;

import org.apache.commons.collections.CollectionUtils;

public class BaseDeclareFormPlugin extends AbstractFormPlugin {
    protected static final String DIRECT_DECLARE = "directdeclare";
    protected static final String DIRECT_PAY = "directpay";
    private static final String BTN_DIRECTEDECLARE = "btn_directdeclare";
    private static final String BTN_DIRECTEPAY = "btn_directpay";

    protected static final String SBBID_CACHEKEY = "sbbid";
    protected static final String SBBID_COLLECTION_CACHEKEY = "sbbids";
    /**
     * A carriage return followed by the platform line separator; subclasses append it after each
     * message when joining several messages into one confirm text.
     */
    protected static final String SEPARATOR = "\r" + System.lineSeparator();

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate source = (FormOperate) args.getSource();
        Map<String, String> operationKeys = getOperationKeys();
        // Matching is against the map's values, the button keys, not its keys: operate key
        // "btn_directdeclare" proceeds, while "directdeclare" returns at once and is left
        // untouched.
        if (!operationKeys.containsValue(source.getOperateKey())) {
            return;
        }
        List<Long> sbbIds = getSbbIds();
        if (CollectionUtils.isEmpty(sbbIds)) {
            this.getView().showTipNotification(ResManager.loadKDString("请先选择需要执行的记录。", "TsateBaseDeclarePlugin_0", "taxc-bdtaxr-base", new Object[0]));
            args.setCancel(true);
            return;
        }
        // The operation is cancelled whenever the license check returns false, including when the
        // check itself did not succeed.
        args.setCancel(!checkTsateLicense());

    }

    /**
     * The JSON list under "sbbids" wins whenever it is non-blank; the single id under "sbbid" is
     * used only otherwise. With neither key set, an empty list is returned, which makes
     * beforeDoOperation cancel.
     */
    protected List<Long> getSbbIds() {
        List<Long> sbbIdCollection = new ArrayList<>();
        String sbbIds = getPageCache().get(SBBID_COLLECTION_CACHEKEY);
        if(StringUtils.isNotBlank(sbbIds)) {
            return JSON.parseArray(sbbIds, Long.class);
        } else {
            String sbbId = getPageCache().get(SBBID_CACHEKEY);
            if(StringUtils.isNotBlank(sbbId)) {
                // Long.parseLong throws NumberFormatException if the cached single id is not
                // numeric.
                sbbIdCollection.add(Long.parseLong(sbbId));
                return sbbIdCollection;
            }
            return sbbIdCollection;
        }
    }

    protected Map<String, String> getOperationKeys(){
        Map<String, String> map = new HashMap<>();
        map.put(DIRECT_DECLARE, BTN_DIRECTEDECLARE);
        map.put(DIRECT_PAY, BTN_DIRECTEPAY);
        return  map;
    }

    /**
     * The error notification appears only when the check succeeds but reports no license; an
     * unsuccessful helper result returns false without any message.
     */
    protected boolean checkTsateLicense(){
        TaxResult<LicenseCheckResult> result = TaxcLicenseCheckDataServiceHelper.checkTxftPerformGroup("tsdcs");
        if (result.isSuccess()) {
            if (result.getData().getHasLicense())
                return true;
            else {
                this.getView().showErrorNotification(ResManager.loadKDString("缺少税企直连特性许可", "TsateBaseDeclarePlugin_4", "taxc-bdtaxr-base", new Object[0]));
                return false;
            }
        }
        return false;
    }

    /**
     * Returns an empty list when the query does not succeed, so callers treat a failed query like
     * vanished data and needContinue reports it.
     */
    public List<DynamicObject> getSelectedDataCompatible(List<Long> declareIds) {
        TaxResult<List<DynamicObject>> listTaxResult = MultiDeclareDataServiceHelper.queryDeclareMainByIds(declareIds);
        if(listTaxResult.isSuccess()){
            return listTaxResult.getData();
        }
        return new ArrayList<>();
    }

    /**
     * Returns FALSE and shows an error when the list is null or empty, so callers can stop before
     * doing any work.
     */
    protected Boolean needContinue(List<DynamicObject> declareData) {
        if (CollectionUtils.isEmpty(declareData)) {
            this.getView().showErrorNotification(ResManager.loadKDString("数据已不存在，请刷新页面。", "TsateBaseDeclarePlugin_5", "taxc-bdtaxr-base", new Object[0]));
            return Boolean.FALSE;
        } else {
            return Boolean.TRUE;
        }
    }

    protected void showTip(String title, List<String> details) {
        showTip(title, details, true);
    }

    /**
     * A null details list is treated as empty. Exactly one detail gives an inline notification of
     * the title and detail joined by a space, styled as an error unless tipIsErro is false or
     * null. Zero or several details open the modal bos_operationresult form, which receives the
     * title and the whole list.
     */
    protected void showTip(String title, List<String> details, Boolean tipIsErro) {
        if (details == null) {
            details = Collections.EMPTY_LIST;
        }

        if (details.size() == 1) {
            if (tipIsErro != null && tipIsErro) {
                this.getView().showErrorNotification(title + " " + details.get(0));
            } else {
                this.getView().showTipNotification(title + " " + details.get(0));
            }
        } else {
            FormShowParameter parameters = new FormShowParameter();
            parameters.getOpenStyle().setShowType(ShowType.Modal);
            parameters.setFormId("bos_operationresult");
            parameters.setShowTitle(true);
            parameters.setCaption(ResManager.loadKDString("业务提示", "TsateBaseDeclarePlugin_2", "taxc-bdtaxr-base", new Object[0]));
            parameters.setCustomParam("operateName", "");
            parameters.setCustomParam("title", title);
            parameters.setCustomParam("errorMsg", details);
            this.getView().showForm(parameters);
        }
    }

    protected void showTaskInfo(int totalSize, int successSize, int failSize, String failTip, List<String> failMsgs) {
        StringBuilder title = new StringBuilder();
        // The localized template uses positional placeholders that are filled only at the end,
        // after the suffix has been appended.
        title.append(ResManager.loadKDString("您已选中%1$s条，%2$s条操作成功，%3$s条操作失败", "TsateBaseDeclarePlugin_1", "taxc-bdtaxr-base", new Object[0]));
        // The fail tip is appended only when something failed and a tip was given. For example,
        // totals 3, 2, 1 with a tip give "您已选中3条，2条操作成功，1条操作失败，<tip>。".
        if (failSize > 0 && StringUtil.isNotEmpty(failTip)) {
            title.append("，").append(failTip).append("。");
        } else {
            title.append("。");
        }
        String t = String.format(title.toString(), totalSize, successSize, failSize);
        // Passes false, so a single failure message appears as a plain tip rather than an error.
        showTip(t, failMsgs, false);
    }

    /**
     * Finds every plugin registered on the current view and forwards the key and parameter to
     * those implementing TsateOperateLisenter, which includes this plugin if it implements that
     * interface.
     */
    protected void afterTsateTask(String key,Object param){
        FormViewPluginProxy pluginProxy = (FormViewPluginProxy)this.getView().getService(FormViewPluginProxy.class);
        List<IFormPlugin> plugins = pluginProxy.getPlugIns();
        for (IFormPlugin plugin : plugins) {
            if(plugin instanceof TsateOperateLisenter){
                ((TsateOperateLisenter) plugin).afterTsateTask(key,param);
            }
        }
    }
}
