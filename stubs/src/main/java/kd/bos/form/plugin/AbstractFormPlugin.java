// Stand-in for the host's base form plug-in: holds its view; every event does nothing until overridden.
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.form.IFormView;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.ClosedCallBackEvent;

public abstract class AbstractFormPlugin implements IFormPlugin, ClickListener, ItemClickListener {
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

    public <T extends Control> T getControl(String key) {
        return view.getControl(key);
    }

    public void addClickListeners(String... keys) {
        for (String key : keys) {
            Control control = view.getControl(key);
            if (control instanceof Button) {
                ((Button) control).addClickListener(this);
            }
        }
    }

    public void createNewData(BizDataEventArgs e) {
    }

    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
    }

    public void afterDoOperation(AfterDoOperationEventArgs args) {
    }

    public void itemClick(ItemClickEvent evt) {
    }

    public void propertyChanged(kd.bos.entity.datamodel.events.PropertyChangedArgs e) {
    }

    public kd.bos.form.IPageCache getPageCache() {
        return getView().getPageCache();
    }

    /** Listens to the items of these toolbars. */
    public void addItemClickListeners(String... keys) {
        for (String key : keys) {
            kd.bos.form.control.Control control = getView().getControl(key);
            if (control instanceof kd.bos.form.control.Toolbar) {
                ((kd.bos.form.control.Toolbar) control).addItemClickListener(this);
            }
        }
    }

    public void beforeClosed(kd.bos.form.events.BeforeClosedEvent e) {
    }

    public void preOpenForm(kd.bos.form.events.PreOpenFormEventArgs e) {
    }
}
