/*
 * Edits name/value pairs as rows of the "entryentity" grid. When new data is created, rows are
 * filled from a Map passed in the "jsonparameter" custom parameter. On OK, the rows are gathered
 * back into a Map, returned to the parent view, and the form closes.
 */
package kd.taxc.bdtaxr.formplugin.changemodel;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Button;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 自定义固定名称json数据传参使用
 */
public class CustomJsonParameterPlugin extends AbstractFormPlugin {

    @Override
    public void initialize() {
        Button btnOk = this.getView().getControl("btnok");
        // Both buttons must be registered here, or click never fires for them.
        btnOk.addClickListener(this);
        Button btnExit = this.getView().getControl("btncancel");
        btnExit.addClickListener(this);

    }

    @Override
    public void click(EventObject evt) {
        Button btn = (Button) evt.getSource();
        // Any other button, such as btncancel, leaves without returning data.
        if (!btn.getKey().equals("btnok")) {
            return;
        }
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        Map<String, String> parameter = new HashMap<>(16);
        entryEntity.forEach(row -> {
            String parmName = row.getString("parmname");
            String parmVal = row.getString("parmval");
            // If two rows share a name, the later row's value overwrites the earlier one.
            parameter.put(parmName, parmVal);
        });
        this.getView().returnDataToParent(parameter);
        this.getView().close();
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        Object jsonParameter = this.getView().getFormShowParameter().getCustomParam("jsonparameter");
        IDataModel model = this.getModel();
        // A missing or non-Map parameter leaves the grid empty.
        if (jsonParameter == null || !(jsonParameter instanceof Map)) {
            return;
        }
        Map<String, String> parameter = (Map<String, String>) jsonParameter;
        for (Map.Entry<String, String> entry : parameter.entrySet()) {
            // One new row per map entry; rows follow the map's iteration order.
            int rowId = model.createNewEntryRow("entryentity");
            model.setValue("parmname", entry.getKey(), rowId);
            model.setValue("parmval", entry.getValue(), rowId);
        }
    }
}
