// Stand-in for the host's form plug-in interface: the events a form view fires on its plug-ins.
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.form.IFormView;
import kd.bos.form.events.ClosedCallBackEvent;

public interface IFormPlugin {
    void setView(IFormView view);

    void initialize();

    void registerListener(EventObject e);

    void afterCreateNewData(EventObject e);

    void beforeBindData(EventObject e);

    void afterBindData(EventObject e);

    void closedCallBack(ClosedCallBackEvent e);

    default void propertyChanged(kd.bos.entity.datamodel.events.PropertyChangedArgs e) {
    }

    default void beforeDoOperation(kd.bos.form.events.BeforeDoOperationEventArgs args) {
    }

    default void afterDoOperation(kd.bos.form.events.AfterDoOperationEventArgs args) {
    }
}
