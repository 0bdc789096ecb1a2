/*
 * Bill plugin for a deployment list whose entry rows each carry an uploaded file. Clicking the
 * "filename" field opens the "bdtaxr_fileupload" modal, and its close callback writes the returned
 * name and URL into the focused row. After a successful save the files are stored per row in
 * Base64, and after a successful delete they are removed. Deploy and reset-deploy operations
 * reload the bill and hand it to PreScriptedBusiness. Deleting an entry row is refused unless that
 * row is undeployed. After binding, stored execution timestamps are formatted into display text
 * fields.
 */
package kd.taxc.bdtaxr.formplugin.prescripted;

import com.thoughtworks.xstream.core.util.Base64Encoder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.OperationColumn;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.TextEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operatecol.OperationColItem;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.business.prescripted.PreScriptedBusiness;
import kd.taxc.bdtaxr.business.prescripted.PreScriptedFileBusiness;
import kd.taxc.bdtaxr.common.constant.bd.PreScriptedConstant;
import kd.taxc.bdtaxr.common.enums.prescripted.DeployStatusEnum;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * 部署清单单据界面插件
 */
public class PreScriptedFormPlugin extends AbstractBillPlugIn {
    private static final Log logger = LogFactory.getLog(PreScriptedFormPlugin.class);

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 注册监听
        TextEdit textEdit = this.getControl("filename");
        // Registering this plugin lets click() receive clicks on the "filename" text field, which
        // open the upload dialog.
        textEdit.addClickListener(this);
    }

    @Override
    public void initialize() {
        super.initialize();

        EntryGrid entryGrid = this.getControl("entryentity");
        // The listener runs as grid cells are packaged. For the "operationcolumnap" column, every
        // operation item of a row whose filename is blank is hidden and locked, so rows without an
        // uploaded file offer no row actions.
        entryGrid.addPackageDataListener(pkEvent -> {
            String filename = pkEvent.getRowData().getString("filename");
            if (pkEvent.getSource() instanceof OperationColumn && "operationcolumnap".equalsIgnoreCase(((OperationColumn) pkEvent.getSource()).getKey())) {
                List<OperationColItem> operationColItems = (List<OperationColItem>) pkEvent.getFormatValue();
                operationColItems.forEach(operationColItem -> {
                    if (StringUtil.isBlank(filename)) {
                        operationColItem.setVisible(false);
                        operationColItem.setLocked(true);
                    }
                });
            }
        });
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        initControls();
    }

    private void initControls() {
        BillShowParameter bsp = (BillShowParameter) this.getView().getFormShowParameter();
        // A new bill has no stored execution times, so formatting is skipped.
        if (bsp.getStatus() == OperationStatus.ADDNEW) return;
        DynamicObject obj = (DynamicObject) this.getModel().getDataEntity(true);
        Long executeTime = obj.getLong("executetime");
        // A null or 0 timestamp means the bill was never executed, and the text field is left as
        // is.
        if(executeTime != null && executeTime != 0) {
            String executeTime_text = DateUtils.formatTime(executeTime);
            this.getModel().setValue("executetime_text", executeTime_text); // 执行时间
        }
        // 字段有值的情况下显示
        DynamicObjectCollection entries = obj.getDynamicObjectCollection("entryentity");
        Long executeTime_entry = null;
        DynamicObject entry = null;
        int size = entries.size();
        // The loop index is passed to setValue so each row's formatted time lands in its own row.
        for (int i = 0; i < size; i++) {
            entry = entries.get(i);
            executeTime_entry = entry.getLong("executetime_entry");
            if(executeTime_entry != null && executeTime_entry != 0) {
                String executeTime_entrytext = DateUtils.formatTime(executeTime_entry);
                this.getModel().setValue("executetime_entrytext", executeTime_entrytext, i); // 执行时间
            }
        }

        // 显示用的文本字段不计为数据修改
        this.getModel().setDataChanged(false);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate)args.getSource();
        String key = operate.getOperateKey();
        if (StringUtils.equalsIgnoreCase("delentry", key)){
            EntryGrid entryGrid = this.getView().getControl("entryentity");
            // The check applies to the row that has focus in the grid. Any status other than
            // UNDEPLOY shows an error and cancels the delete.
            DynamicObject entry = (DynamicObject)this.getModel().getEntryRowEntity("entryentity", entryGrid.getEntryState().getFocusRow());
            if(!DeployStatusEnum.UNDEPLOY.getValue().equals(entry.getString("deploystatus_entry"))) {
                String msg = ResManager.loadKDString("只有部署状态为未部署的数据可以删除。", "PreScriptedFormPlugin_0", "taxc-bdtaxr-base", new Object[0]);
                this.getView().showErrorNotification(msg);
                args.setCancel(true);
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        FormOperate operate = (FormOperate)args.getSource();
        String key = operate.getOperateKey();
        if (StringUtils.equalsIgnoreCase("download", key)) {
            download();
        } else if (StringUtils.equalsIgnoreCase("save", key)) {
            // Files are persisted only after the save succeeded, so the bill and entry ids used in
            // saveFiles already exist.
            if (args.getOperationResult() != null && args.getOperationResult().isSuccess()) {
                saveFiles();
            }
        } else if (StringUtils.equalsIgnoreCase("delete", key)) {
            if (args.getOperationResult() != null && args.getOperationResult().isSuccess()) {
                // After a successful delete, the stored files are removed by the bill id still
                // held in the model.
                PreScriptedFileBusiness.deletePreScriptedFile(this.getModel().getDataEntity(true).getLong("id"));
            }
        } else if (StringUtils.equalsIgnoreCase(PreScriptedConstant.DEPLOY, key) || StringUtils.equalsIgnoreCase(PreScriptedConstant.RESETDEPLOY, key)) {
            // The bill is re-queried by id so the business calls get the persisted object. Deploy
            // runs as a job over the whole array, while reset is applied to each object
            // separately.
            DynamicObject[] objs = PreScriptedBusiness.queryPreScriptedByIds(Collections.singletonList(this.getModel().getDataEntity(true).getLong("id")));
            if (StringUtils.equalsIgnoreCase(PreScriptedConstant.DEPLOY, key)) {
                PreScriptedBusiness.deployPreScriptedWithJob(objs);
            } else {
                Arrays.stream(objs).forEach(PreScriptedBusiness::resetDeployPreScripted);
            }
        }
    }

    /**
     * Stores the content of each row's uploaded file (Base64, as uploaded) and drops the files of
     * rows that are gone. A row whose upload is no longer in the temp cache keeps its stored file.
     */
    private void saveFiles() {
        DynamicObject obj = this.getModel().getDataEntity(true);
        List<Long> entryIds = new ArrayList<>();
        for (DynamicObject entry : obj.getDynamicObjectCollection("entryentity")) {
            entryIds.add(entry.getLong("id"));
            // A blank filepath skips loading, and a null result from loadFileContent skips the
            // save too.
            byte[] bytes = StringUtil.isBlank(entry.getString("filepath")) ? null : PreScriptedFileBusiness.loadFileContent(entry.getString("filepath"));
            if (bytes != null) {
                PreScriptedFileBusiness.savePreScriptedFile(obj.getLong("id"), entry.getLong("id"), new Base64Encoder().encode(bytes));
            }
        }
        // Only ids of rows still present are passed, so the files of deleted rows are dropped.
        PreScriptedFileBusiness.deleteNotRelatePreScriptedFile(obj.getLong("id"), entryIds);
    }

    private void download() {
        // 获取部署清单页面附件
        EntryGrid entryGrid = this.getControl("entryentity");
        // The grid's focus row index is used directly to index the model's entry collection.
        int focusRow = entryGrid.getEntryState().getFocusRow();

        DynamicObject obj = this.getModel().getDataEntity(true);
        DynamicObjectCollection dynamicObjects = obj.getDynamicObjectCollection("entryentity");
        DynamicObject entry = dynamicObjects.get(focusRow);
        // 下载子单据体附件
        PreScriptedBusiness.download(getView(), obj, entry);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Object source = evt.getSource();
        String key = ((Control)source).getKey();
        // The upload dialog opens as a 500x200 modal without a title. The "filename" action id
        // links its close to closedCallBack.
        if (StringUtils.equalsIgnoreCase(key, "filename"))
        {
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("bdtaxr_fileupload");
            StyleCss css = new StyleCss();
            css.setWidth("500px");
            css.setHeight("200px");
            showParameter.getOpenStyle().setInlineStyleCss(css);
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            showParameter.setShowTitle(false);//不显示标题
            CloseCallBack closeCallBack = new CloseCallBack(this,"filename");
            showParameter.setCloseCallBack(closeCallBack);
            this.getView().showForm(showParameter);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        if(StringUtils.equalsIgnoreCase(actionId, "filename")) {
            Map<String, Object> data = (Map<String, Object>)closedCallBackEvent.getReturnData();
            EntryGrid entryGrid = this.getControl("entryentity");
            // 获取当前选中行 它有可能是-1
            int focusRow = entryGrid.getEntryState().getFocusRow();

            // Null or empty return data, as when the dialog closes without an upload, leaves the
            // row unchanged. Otherwise the name and URL are written to the focused row and the
            // entry grid is refreshed.
            if(!ObjectUtils.isEmpty(data)){
                this.getModel().setValue("filename", data.get("name"), focusRow);
                this.getModel().setValue("filepath", data.get("url"), focusRow);
                this.getView().updateView("entryentity");
            }
        }
    }
}
