/*
 * Hosts an embedded list of the entity named by the "mainentityId" custom parameter and exports
 * the rows picked there with the model given by "exportmodelid". On creation the list is shown
 * inside the "listflex" container and its page id is stored in the page cache. The export
 * operation later uses that id to find the child view and read its selection. The export goes to
 * the parent view with the encryption choice from this form's "isencryption" field, and then this
 * form closes.
 */
package kd.taxc.bdtaxr.formplugin.dataexportmodel;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.taxc.bdtaxr.formplugin.dataexportmodel.helper.DataExportModelUIHelper;

public class ExportDataSourceFormPlugin extends AbstractFormPlugin {
	
	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
		String mainentityId = (String) customParams.get("mainentityId");
		openFormView(mainentityId);
	}

	/**
	 * The embedded list's form id comes from the entity's list form config, while its bill form id
	 * stays the entity itself; both filter panels are switched off.
	 */
	private void openFormView(String formId) {
		ListShowParameter param = new ListShowParameter();
		param.setBillFormId(formId);
		FormConfig formConfig = FormMetadataCache.getListFormConfig(formId);
		param.setFormId(formConfig.getListFormId());
		param.getOpenStyle().setShowType(ShowType.InContainer);
		param.getOpenStyle().setTargetKey("listflex");
		param.setCustomParam("from", "zlxz");
		param.setShowFilter(false);
		param.setShowQuickFilter(false);
		// 缓存页面标识
		this.getView().showForm(param);
		// The page id is cached after showForm so that exportDataSource, which runs in a later
		// request, can find the child view again.
		this.getPageCache().put("childpageId", param.getPageId());
        String childpageId = this.getPageCache().get("childpageId");
        IFormView childView = this.getView().getView(childpageId);
        if (childView == null) {
            return;
        }
        // Hiding the child's toolbar reaches the client only after sendFormAction pushes the child
        // view's pending actions.
        childView.setVisible(Boolean.FALSE, "toolbarap");
        this.getView().sendFormAction(childView);
	}
	
	@Override
	public void afterDoOperation(AfterDoOperationEventArgs e) {
		super.afterDoOperation(e);
		String operateKey = e.getOperateKey();
		if ("exportdatasource".equals(operateKey)) {
			exportDataSource();
		}
	}

	private void exportDataSource() {
		Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
		String exportModelId = (String) customParams.get("exportmodelid");
		String childpageId = this.getPageCache().get("childpageId");
        IFormView childView = this.getView().getView(childpageId);
        // If the child list can't be found, the operation ends without any message.
        if (childView == null) {
            return;
        }
        BillList billList = childView.getControl("billlistap");
        ListSelectedRowCollection selectedRows = billList.getSelectedRows();
        if (selectedRows.isEmpty()) {
    		String msg = ResManager.loadKDString("请选择要导出的数据。", "ExportDataSourceFormPlugin_0", "taxc-bdtaxr-base");
        	this.getView().showErrorNotification(msg);
        	return;
        }
        Set<Object> pks = selectedRows.stream().map(r -> r.getPrimaryKeyValue()).collect(Collectors.toSet());
        Map<String, Object> exportParams = new HashMap<>(16);
        // The encryption flag is the user's choice from this form's field, not a fixed hook as in
        // DataExportModelSQLPlugin.
        exportParams.put("isEncryption", this.getModel().getValue("isencryption"));
        // The export is issued against the parent view rather than this one, which is closed right
        // after the call.
        DataExportModelUIHelper.exportDataSource(this.getView().getParentView(), exportModelId, new ArrayList<>(pks), exportParams);
        this.getView().close();
	}
}
