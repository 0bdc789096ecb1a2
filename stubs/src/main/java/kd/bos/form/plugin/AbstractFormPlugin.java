// Stand-in for the host's base form plug-in: holds its view; every event does nothing until overridden.
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.ClosedCallBackEvent;

public abstract class AbstractFormPlugin implements IFormPlugin, ClickListener {
    private IFormView view;

    public void setView(IFormView view) {
        this.view = view;
    }

    public IFormView getView() {
        return view;
    }

    public IDataModel getModel() {
        return view.getModel();
    }

    public void initialize() {
    }

    public void registerListener(EventObject e) {
    }

    public void afterCreateNewData(EventObject e) {
    }

    public void beforeBindData(EventObject e) {
    }

    public void afterBindData(EventObject e) {
    }

    public void click(EventObject evt) {
    }

    public void closedCallBack(ClosedCallBackEvent e) {
    }

    public <T extends kd.bos.form.control.Control> T getControl(String key) {
        return view.getControl(key);
    }

    public kd.bos.form.IPageCache getPageCache() {
        return view.getPageCache();
    }

    /** Makes this plug-in hear clicks on the named buttons or fields. */
    public void addClickListeners(String... keys) {
        for (String key : keys) {
            ((kd.bos.form.control.Button) view.getControl(key)).addClickListener(this);
        }
    }

    public void propertyChanged(kd.bos.entity.datamodel.events.PropertyChangedArgs e) {
    }

    public void beforeDoOperation(kd.bos.form.events.BeforeDoOperationEventArgs args) {
    }

    public void afterDoOperation(kd.bos.form.events.AfterDoOperationEventArgs args) {
    }
}
