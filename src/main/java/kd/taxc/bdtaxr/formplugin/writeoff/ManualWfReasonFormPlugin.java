/*
 * Dialog for entering a manual write-off reason. OK returns the "reason" field's value to the
 * parent and closes the dialog. Cancel has a click listener, but this handler does nothing for it.
 */
package kd.taxc.bdtaxr.formplugin.writeoff;

import java.util.EventObject;

import kd.bos.form.control.Button;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 手工核销原因
 */
public class ManualWfReasonFormPlugin extends AbstractFormPlugin {

    @Override
    public void registerListener(EventObject e) {
       addClickListeners("btnok","btncancel");
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Button source = (Button) evt.getSource();
        if ("btnok".equals(source.getKey())) {
            Object value = this.getModel().getValue("reason");
            this.getView().returnDataToParent(value);
            this.getView().close();
        }
    }


}
