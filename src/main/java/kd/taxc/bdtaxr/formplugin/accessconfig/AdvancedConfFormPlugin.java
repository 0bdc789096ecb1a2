/*
 * Dialog plug-in: afterCreateNewData copies the caller's custom parameters into the model, a click
 * on OK packs the edited values into a map for the parent, and either button closes the view.
 */
package kd.taxc.bdtaxr.formplugin.accessconfig;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Button;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.taxc.bdtaxr.common.enums.ruletemplate.RuleConfigEnum;

/**
 * 取数规则高级配置弹窗（bdtaxr_advancedconf）：按规则行传入的高级配置、数据类型和税率打开，
 * 确定时把配置（显示文本与 JSON）、汇率转换和税率返回给规则行；只读打开时确定不回写。
 */
public class AdvancedConfFormPlugin extends AbstractFormPlugin {

    private static final String KEY_BTNOK = "btnok";
    private static final String KEY_BTNCANCEL = "btncancel";

    @Override
    public void initialize() {
        // Both buttons route to this plug-in's click.
        Button btnOk = this.getView().getControl(KEY_BTNOK);
        btnOk.addClickListener(this);
        Button btnCancel = this.getView().getControl(KEY_BTNCANCEL);
        btnCancel.addClickListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        FormShowParameter parameter = this.getView().getFormShowParameter();
        IDataModel model = this.getModel();
        // Only advancedConfValue has a different parameter key; it fills advancedconfjson.
        model.setValue("advancedconfjson", parameter.getCustomParam("advancedConfValue"));
        model.setValue("datatype", parameter.getCustomParam("datatype"));
        model.setValue("vatrate", parameter.getCustomParam("vatrate"));
        model.setValue("yzvatrate", parameter.getCustomParam("yzvatrate"));
        model.setValue("jsbl", parameter.getCustomParam("jsbl"));
        model.setValue("convert_rate_json", parameter.getCustomParam("convert_rate_json"));
    }

    @Override
    public void click(EventObject evt) {
        Button btn = (Button) evt.getSource();
        // Write-back is skipped only when onlyRead equals Boolean.TRUE; a missing parameter counts
        // as writable.
        if (KEY_BTNOK.equals(btn.getKey()) && !Boolean.TRUE.equals(this.getView().getFormShowParameter().getCustomParam("onlyRead"))) {
            IDataModel model = this.getModel();
            String json = (String) model.getValue("advancedconfjson");
            Map<String, Object> data = new HashMap<>(8);
            // The parent receives both the derived display text and the raw JSON.
            data.put("advancedconf", RuleConfigEnum.getRuleConfigName(json));
            data.put("advancedconfjson", json);
            data.put("convert_rate_json", model.getValue("convert_rate_json"));
            data.put("vatrate", model.getValue("vatrate"));
            data.put("yzvatrate", model.getValue("yzvatrate"));
            data.put("jsbl", model.getValue("jsbl"));
            this.getView().returnDataToParent(data);
        }
        // Runs for OK and cancel alike, after any write-back.
        this.getView().close();
    }
}
