// Stand-in for the host's form view: opens a form from its metadata file (controls, plug-ins), fires the
// plug-ins' events in the host's order, and keeps what the form asked to show or return for the caller to read.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class FormView implements IFormView {
    private static final Log LOG = LogFactory.getLog(FormView.class);
    private final FormShowParameter parameter;
    private final FormView parent;
    private final FormDataModel model;
    private final Map<String, Control> controls = new LinkedHashMap<>();
    private final List<IFormPlugin> plugins = new ArrayList<>();
    private final List<FormView> shownForms = new ArrayList<>();
    private Object returnData;
    private boolean closed;

    private FormView(FormShowParameter parameter, FormView parent) {
        this.parameter = parameter;
        this.parent = parent;
        JSONObject meta = EntityMetadataCache.getMetadata(parameter.getFormId());
        this.model = new FormDataModel(EntityMetadataCache.getDataEntityType(parameter.getFormId()));
        model.setView(this);
        JSONObject controlMeta = meta.getJSONObject("controls");
        for (String key : controlMeta == null ? new JSONObject().keySet() : controlMeta.keySet()) {
            controls.put(key, newControl(controlMeta.getString(key), key));
        }
        for (Object className : meta.getJSONArray("plugins") == null ? new ArrayList<>() : meta.getJSONArray("plugins")) {
            try {
                IFormPlugin plugin = (IFormPlugin) Class.forName((String) className).getDeclaredConstructor().newInstance();
                plugin.setView(this);
                plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Opens a form as the host does: initialize, registerListener, afterCreateNewData, beforeBindData, afterBindData. */
    public static FormView open(FormShowParameter parameter) {
        return open(parameter, null);
    }

    private static FormView open(FormShowParameter parameter, FormView parent) {
        FormView view = new FormView(parameter, parent);
        LOG.info("open form {} with {}", parameter.getFormId(), parameter.getCustomParams());
        Object pk = parameter instanceof kd.bos.bill.BillShowParameter ? ((kd.bos.bill.BillShowParameter) parameter).getPkId() : null;
        if (pk != null) {
            view.model.setDataEntity(kd.bos.servicehelper.BusinessDataServiceHelper.loadSingle(pk, parameter.getFormId()));
        }
        if (parent != null) {
            parent.children.put(parameter.getPageId(), view);
        }
        view.plugins.forEach(IFormPlugin::initialize);
        view.plugins.forEach(p -> p.registerListener(new EventObject(view)));
        if (pk == null) {
            view.plugins.forEach(p -> p.afterCreateNewData(new EventObject(view.model)));
        }
        view.plugins.forEach(p -> p.beforeBindData(new EventObject(view)));
        view.plugins.forEach(p -> p.afterBindData(new EventObject(view)));
        return view;
    }

    public IDataModel getModel() {
        return model;
    }

    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    public void showForm(FormShowParameter parameter) {
        shownForms.add(open(parameter, this));
    }

    /** The child forms this view has shown, oldest first. */
    public List<FormView> getShownForms() {
        return shownForms;
    }

    public void returnDataToParent(Object data) {
        LOG.info("form {} returns {}", parameter.getFormId(), data);
        returnData = data;
    }

    public Object getReturnData() {
        return returnData;
    }

    public boolean isClosed() {
        return closed;
    }

    /** Closes the form; the parent's plug-in named in the close callback hears it with the returned data. */
    public void close() {
        closed = true;
        CloseCallBack callBack = parameter.getCloseCallBack();
        if (parent != null && callBack != null) {
            parent.fireClosedCallBack(callBack, returnData);
        }
    }

    /** Hands a closed child's data to this view's plug-in named in the callback, or to a callback class of that name. */
    public void fireClosedCallBack(CloseCallBack callBack, Object data) {
        ClosedCallBackEvent event = new ClosedCallBackEvent(this, callBack.getActionId(), data);
        boolean heard = false;
        for (IFormPlugin plugin : plugins) {
            if (plugin.getClass().getName().equals(callBack.getClassName())) {
                plugin.closedCallBack(event);
                heard = true;
            }
        }
        if (!heard) {
            Object target = kd.bos.dataentity.TypesContainer.createInstance(callBack.getClassName());
            if (target instanceof kd.bos.form.ICloseCallBack) {
                ((kd.bos.form.ICloseCallBack) target).closedCallBack(event);
            }
        }
    }

    private final List<String> shown = new ArrayList<>();

    /** Messages, notifications, opened URLs and downloads this view showed, oldest first ("kind: text"). */
    public List<String> getShown() {
        return shown;
    }

    private void show(String kind, String text) {
        LOG.info("form {} shows {}: {}", parameter.getFormId(), kind, text);
        shown.add(kind + ": " + text);
    }

    public void showMessage(String msg) {
        show("message", msg);
    }

    public void showTipNotification(String msg) {
        show("tip", msg);
    }

    public void showErrorNotification(String msg) {
        show("error", msg);
    }

    public void showSuccessNotification(String msg) {
        show("success", msg);
    }

    public void openUrl(String url) {
        show("url", url);
    }

    public void download(String url) {
        show("download", url);
    }

    private final Map<String, FormView> children = new LinkedHashMap<>();
    private final Map<String, String> pageCache = new java.util.HashMap<>();
    private final Map<String, Boolean> visible = new java.util.HashMap<>();
    private final Map<String, Boolean> enable = new java.util.HashMap<>();

    private Control newControl(String type, String key) {
        switch (type == null ? "" : type) {
            case "button":
                return new Button(key, this);
            case "text":
                return new kd.bos.form.field.TextEdit(key, this);
            case "entrygrid":
                return new kd.bos.form.control.EntryGrid(key, this);
            case "attachment":
                return new kd.bos.form.control.AttachmentPanel(key, this);
            default:
                return new Control(key, this);
        }
    }

    /** The user (or a plug-in) runs a form operation: beforeDoOperation, the operation, afterDoOperation. */
    public boolean invokeOperation(String operateKey) {
        kd.bos.form.operate.FormOperate operate = new kd.bos.form.operate.FormOperate(operateKey);
        kd.bos.form.events.BeforeDoOperationEventArgs before = new kd.bos.form.events.BeforeDoOperationEventArgs(operate);
        plugins.forEach(p -> p.beforeDoOperation(before));
        if (before.isCancel()) {
            return false;
        }
        kd.bos.dataentity.entity.DynamicObject data = model.getDataEntity();
        if ("save".equals(operateKey)) {
            kd.bos.servicehelper.operation.SaveServiceHelper.save(new kd.bos.dataentity.entity.DynamicObject[]{data});
            model.setDataChanged(false);
        } else if ("refresh".equals(operateKey) && data.getPkValue() != null) {
            model.setDataEntity(kd.bos.servicehelper.BusinessDataServiceHelper.loadSingle(data.getPkValue(), parameter.getFormId()));
        } else if ("delete".equals(operateKey)) {
            kd.bos.servicehelper.operation.DeleteServiceHelper.delete(data.getDataEntityType(), new Object[]{data.getPkValue()});
        }
        kd.bos.form.events.AfterDoOperationEventArgs after = new kd.bos.form.events.AfterDoOperationEventArgs(operate);
        plugins.forEach(p -> p.afterDoOperation(after));
        return true;
    }

    void firePropertyChanged(kd.bos.entity.datamodel.events.PropertyChangedArgs args) {
        plugins.forEach(p -> p.propertyChanged(args));
    }

    public FormView getParentView() {
        return parent;
    }

    public FormView getView(String pageId) {
        return pageId == null ? null : children.get(pageId);
    }

    public void sendFormAction(IFormView view) {
    }

    public void setVisible(Boolean value, String... keys) {
        for (String key : keys) {
            visible.put(key, value);
        }
    }

    public void setEnable(Boolean value, String... keys) {
        for (String key : keys) {
            enable.put(key, value);
        }
    }

    /** Whether a control is shown / enabled (true unless a plug-in said otherwise). */
    public boolean isVisible(String key) {
        return visible.getOrDefault(key, true);
    }

    public boolean isEnable(String key) {
        return enable.getOrDefault(key, true);
    }

    public void updateView(String key) {
    }

    public void updateView() {
    }

    public kd.bos.form.IPageCache getPageCache() {
        return new kd.bos.form.IPageCache() {
            public String get(String key) {
                return pageCache.get(key);
            }

            public void put(String key, String value) {
                pageCache.put(key, value);
            }
        };
    }
}
