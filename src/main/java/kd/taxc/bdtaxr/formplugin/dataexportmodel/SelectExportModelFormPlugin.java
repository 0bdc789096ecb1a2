/*
 * Lets the user choose one export model from those whose ids the caller passes, with the first id
 * preselected. The same id list restricts the selector list, and on "ok" the chosen model object
 * is returned to the parent and the form closes.
 */
package kd.taxc.bdtaxr.formplugin.dataexportmodel;

import java.util.Arrays;
import java.util.EventObject;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.business.dataexportmodel.DataExportModelBusiness;
import kd.taxc.bdtaxr.common.utils.ObjectUtils;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * @Description 导出数据报表模块前选择报表模板
 */

public class SelectExportModelFormPlugin  extends AbstractFormPlugin implements BeforeF7SelectListener {

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);

        // Only the first id of the list is preselected; for "101,102" that is 101.
        String exportmodelids = (String) this.getView().getFormShowParameter().getCustomParam("exportmodelids");
        if(StringUtil.isNotBlank(exportmodelids)){
            String[] ids = exportmodelids.split(",");
            Long exportmodelid = ObjectUtils.toLong(ids[0]);
            DynamicObject dataExportModel = DataExportModelBusiness.getDataExportModelById(exportmodelid);
            this.getModel().setValue("exportmodel",dataExportModel);
        }
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit exportmodel = (BasedataEdit) this.getView().getControl("exportmodel");
        exportmodel.addBeforeF7SelectListener(this);

    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {
        String exportmodelids = (String) this.getView().getFormShowParameter().getCustomParam("exportmodelids");
        if(StringUtil.isNotBlank(exportmodelids)){
            String[] ids = exportmodelids.split(",");
            // Ids are converted to Long before filtering, so the list only shows models whose ids
            // appear in the parameter.
            QFilter idsFilter = new QFilter("id", "in", Arrays.stream(ids).map(v->ObjectUtils.toLong(v)).collect(Collectors.toList()));
            ListShowParameter formShowParameter = (ListShowParameter)e.getFormShowParameter();
            formShowParameter.getListFilterParameter().getQFilters().add(idsFilter);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs e) {
        super.afterDoOperation(e);
        //确定
        if ("ok".equals(e.getOperateKey())) {
            this.ok();
        }
    }

    /**
     * 确定
     */
    private void ok() {
        this.getView().returnDataToParent(this.prepareData());
        this.getView().close();
    }

    /**
     * 保存前准备数据
     */
    private Object prepareData() {
        // Returns the selected model as it stands, which is null when nothing was chosen.
        DynamicObject exportmodel = (DynamicObject) this.getModel().getValue("exportmodel");
        return exportmodel;
    }

}
