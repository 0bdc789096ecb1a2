/*
 * Adds a SQL export action to a list or bill form. When the "exportdatasourcesql" operation
 * finishes, the primary keys of the rows selected in the list control are gathered and passed to
 * DataExportModelUIHelper together with an export model configured for the current bill's entity.
 * With exactly one model the export runs at once. With several, a non-modal selection form opens
 * and the export resumes in closedCallBack once a model comes back. Subclasses can override the
 * protected hooks to change the list control key, the encryption flag and how the bill form id is
 * found.
 */
package kd.taxc.bdtaxr.formplugin.dataexportmodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.earlywarn.kit.StringUtil;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.taxc.bdtaxr.business.dataexportmodel.DataExportModelBusiness;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;
import kd.taxc.bdtaxr.formplugin.dataexportmodel.helper.DataExportModelUIHelper;

public class DataExportModelSQLPlugin extends AbstractFormPlugin {

    /**
     * Default key of the list control whose selection is exported; getBilllistap returns it unless
     * a subclass overrides that method.
     */
    private static final String BILLLISTAP = "billlistap";

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs e) {
        super.afterDoOperation(e);
        // Only the "exportdatasourcesql" operation triggers the export; every other operation gets
        // just the base-class handling.
        String operateKey = e.getOperateKey();
        if ("exportdatasourcesql".equals(operateKey)) {
            exportDataSourceSql();
        }
    }

    /**
     * Checks in order that rows are selected, that a bill form id can be resolved and that at
     * least one export model exists. At the first failure it shows an error notification and
     * stops.
     */
    private void exportDataSourceSql() {
        BillList billList = this.getView().getControl(this.getBilllistap());
        ListSelectedRowCollection selectedRows = billList.getSelectedRows();
        if (selectedRows.isEmpty()) {
            String msg = ResManager.loadKDString("请选择要导出的数据。", "DataExportModelSQLPlugin_0", "taxc-bdtaxr-base");
            this.getView().showErrorNotification(msg);
            return;
        }
        // Collecting into a set drops duplicate primary keys; the set is later copied into a list
        // for the helper, so selection order is not kept.
        Set<Object> pks = selectedRows.stream().map(r -> r.getPrimaryKeyValue()).collect(Collectors.toSet());
        Map<String, Object> exportParams = new HashMap<>(16);
        exportParams.put("isEncryption", this.isEncryption());
        String billFormId = this.getBillFormId();
        if (billFormId == null) {
            this.getView().showErrorNotification("billFormId is null");
            return;
        }
        List<DynamicObject> dataExportModels = DataExportModelBusiness.getDataExportModelByEntityName(billFormId);
        if (EmptyCheckUtils.isEmpty(dataExportModels)) {
            String msg = ResManager.loadKDString("数据导出方案未维护，请先维护。", "DataExportModelSQLPlugin_1", "taxc-bdtaxr-base");
            this.getView().showErrorNotification(msg);
            return;
        }
        // For example, a single configured model is exported straight away with its "id", while
        // two or more open the selection form instead.
        if (dataExportModels.size() == 1) {
            DataExportModelUIHelper.exportDataSource(this.getView(), dataExportModels.get(0).getString("id"), new ArrayList<>(pks), exportParams);
        } else {
            // 弹出界面让用户选择方案
            openSelectDataExportModelForm(dataExportModels);
        }
    }

    private void openSelectDataExportModelForm(List<DynamicObject> dataExportModels) {
        // Model ids are joined with commas, so ids 1 and 2 become "1,2", and the selection form
        // receives them under "exportmodelids".
        String exportmodelids = dataExportModels.stream().map(v -> v.getString("id")).collect(Collectors.joining(","));
        Map<String, Object> customParams = new HashMap<>(16);
        customParams.put("exportmodelids", exportmodelids);
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setCustomParams(customParams);
        showParameter.setFormId("bdtaxr_selectexportmodel");
        showParameter.getOpenStyle().setShowType(ShowType.NonModal);
        // This action id must match the one checked in closedCallBack, where the export continues.
        showParameter.setCloseCallBack(new CloseCallBack(this, "selectDataExportModel"));
        this.getView().showForm(showParameter);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        super.closedCallBack(e);
        String actionId = e.getActionId();
        // If the dialog closes without returning a model, nothing is exported.
        if ("selectDataExportModel".equalsIgnoreCase(actionId) && e.getReturnData() != null) {
            DynamicObject dataExportModel = (DynamicObject) e.getReturnData();
            BillList billList = this.getView().getControl(this.getBilllistap());
            // The selection is read again from the list when the dialog closes rather than carried
            // over from exportDataSourceSql, so it reflects the rows selected at that moment.
            ListSelectedRowCollection selectedRows = billList.getSelectedRows();
            Set<Object> pks = selectedRows.stream().map(r -> r.getPrimaryKeyValue()).collect(Collectors.toSet());
            // Here the parameters are rebuilt as a single-entry immutable map that holds the same
            // encryption flag.
            DataExportModelUIHelper.exportDataSource(this.getView(), dataExportModel.getString("id"), new ArrayList<>(pks), Collections.singletonMap("isEncryption", this.isEncryption()));
        }
    }

    protected String getBilllistap() {
        return BILLLISTAP;
    }

    /**
     * Hook for subclasses; in this base plugin the export is never requested with encryption.
     */
    protected boolean isEncryption() {
        return false;
    }

    protected String getBillFormId() {
        // A list keeps the bill's form id apart from its own list form id, so it is read through
        // getBillFormId, while a bill view's own form id is used directly. Any other view type, or
        // a blank id, yields null, which exportDataSourceSql reports as an error.
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String billFormId = null;
        if (formShowParameter instanceof ListShowParameter) {
            billFormId = ((ListShowParameter)formShowParameter).getBillFormId();
        } else if (formShowParameter instanceof BillShowParameter) {
            billFormId = ((BillShowParameter)formShowParameter).getFormId();
        }
        if (StringUtil.isBlank(billFormId)) {
            return null;
        }
        return billFormId;
    }
}
