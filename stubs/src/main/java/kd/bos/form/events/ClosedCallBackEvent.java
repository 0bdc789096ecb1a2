// Stand-in for the host's event fired on the parent's plug-in when a child form it opened closes.
package kd.bos.form.events;

import java.util.EventObject;

public class ClosedCallBackEvent extends EventObject {
    private final String actionId;
    private final Object returnData;

    public ClosedCallBackEvent(Object source, String actionId, Object returnData) {
        super(source);
        this.actionId = actionId;
        this.returnData = returnData;
    }

    public String getActionId() {
        return actionId;
    }

    public Object getReturnData() {
        return returnData;
    }

    public kd.bos.form.IFormView getView() {
        return getSource() instanceof kd.bos.form.IFormView ? (kd.bos.form.IFormView) getSource() : null;
    }
}
