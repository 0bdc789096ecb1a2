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
        JSONObject controlMeta = meta.getJSONObject("controls");
        for (String key : controlMeta == null ? new JSONObject().keySet() : controlMeta.keySet()) {
            controls.put(key, "button".equals(controlMeta.getString(key)) ? new Button(key, this) : new Control(key, this));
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
        view.plugins.forEach(IFormPlugin::initialize);
        view.plugins.forEach(p -> p.registerListener(new EventObject(view)));
        view.plugins.forEach(p -> p.afterCreateNewData(new EventObject(view.model)));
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
}
