// Stand-in for the host's form plug-in interface: the events a form view fires on its plug-ins.
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;

public interface IFormPlugin {
    void setView(IFormView view);

    void initialize();

    void registerListener(EventObject e);

    void afterCreateNewData(EventObject e);

    void beforeBindData(EventObject e);

    void afterBindData(EventObject e);

    void closedCallBack(ClosedCallBackEvent e);

    void createNewData(BizDataEventArgs e);

    void beforeDoOperation(BeforeDoOperationEventArgs args);

    void afterDoOperation(AfterDoOperationEventArgs args);

    default void propertyChanged(kd.bos.entity.datamodel.events.PropertyChangedArgs e) {
    }

    default void confirmCallBack(kd.bos.form.events.MessageBoxClosedEvent e) {
    }

    default void beforeClosed(kd.bos.form.events.BeforeClosedEvent e) {
    }

    default void preOpenForm(kd.bos.form.events.PreOpenFormEventArgs e) {
    }
}
