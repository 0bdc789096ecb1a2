// Stand-in for the host's form view: opens a form from its metadata file (controls, plug-ins), fires the
// plug-ins' events in the host's order, and keeps what the form asked to show or return for the caller to read.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.BillShowParameter;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.operate.Submit;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.workflow.form.operate.ViewFlowchart;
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

    protected FormView(FormShowParameter parameter, FormView parent) {
        this.parameter = parameter;
        this.parent = parent;
        JSONObject meta = EntityMetadataCache.getMetadata(parameter.getFormId());
        this.model = new FormDataModel(EntityMetadataCache.getDataEntityType(parameter.getFormId()));
        model.setView(this);
        JSONObject controlMeta = meta.getJSONObject("controls");
        for (String key : controlMeta == null ? new JSONObject().keySet() : controlMeta.keySet()) {
            controls.put(key, control(key, controlMeta.getString(key)));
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
        FormView view = parameter instanceof ListShowParameter ? new ListView((ListShowParameter) parameter, parent) : new FormView(parameter, parent);
        LOG.info("open form {} with {}", parameter.getFormId(), parameter.getCustomParams());
        view.plugins.forEach(p -> p.preOpenForm(new kd.bos.form.events.PreOpenFormEventArgs(parameter)));
        view.plugins.forEach(IFormPlugin::initialize);
        view.plugins.forEach(p -> p.registerListener(new EventObject(view)));
        Object pk = parameter instanceof BillShowParameter ? ((BillShowParameter) parameter).getPkId() : null;
        if (pk != null) {
            view.model.setDataEntity(BusinessDataServiceHelper.loadSingle(pk, parameter.getFormId()));
        } else {
            view.plugins.forEach(p -> p.createNewData(new BizDataEventArgs(view.model)));
            view.plugins.forEach(p -> p.afterCreateNewData(new EventObject(view.model)));
        }
        view.plugins.forEach(p -> p.beforeBindData(new EventObject(view)));
        view.plugins.forEach(p -> p.afterBindData(new EventObject(view)));
        view.opened();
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
        // The child opens at once here, its plug-in events running inside this call, while the
        // host only asks the client to show it, so in the host the child's events come on a later
        // request.
        shownForms.add(open(parameter, this));
        children.put(parameter.getPageId(), shownForms.get(shownForms.size() - 1));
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
            for (IFormPlugin plugin : parent.plugins) {
                if (plugin.getClass().getName().equals(callBack.getClassName())) {
                    plugin.closedCallBack(new ClosedCallBackEvent(parent, callBack.getActionId(), returnData));
                }
            }
        }
    }

    private final List<String> messages = new ArrayList<>();
    private final Map<String, Boolean> visible = new LinkedHashMap<>();
    private final String pageId = java.util.UUID.randomUUID().toString();

    /** A control of the type its metadata names: button, entrygrid, billlist, combo, or a plain control. */
    protected Control control(String key, String type) {
        switch (type == null ? "" : type) {
            case "button":
                return new Button(key, this);
            case "entrygrid":
                return new EntryGrid(key, this);
            case "billlist":
                return billList(key);
            case "tab":
                return new kd.bos.form.container.Tab(key, this);
            case "toolbar":
                return new kd.bos.form.control.Toolbar(key, this);
            case "mulbasedata":
                return new kd.bos.form.field.MulBasedataEdit(key, this);
            case "label":
                return new kd.bos.form.control.Label(key, this);
            case "field":
                return new kd.bos.form.field.FieldEdit(key, this);
            case "combo":
                return new ComboEdit(key, this);
            case "basedata":
                return new kd.bos.form.field.BasedataEdit(key, this);
            case "text":
                return new kd.bos.form.field.TextEdit(key, this);
            case "attachment":
                return new kd.bos.form.control.AttachmentPanel(key, this);
            case "filtergrid":
                return new kd.bos.form.control.FilterGrid(key, this);
            case "treeview":
                return new kd.bos.form.control.TreeView(key, this);
            default:
                return new Control(key, this);
        }
    }

    protected List<IFormPlugin> getPlugins() {
        return plugins;
    }

    /** The entity the form's operations act on. */
    public String getEntityId() {
        return parameter.getFormId();
    }

    public String getPageId() {
        return pageId;
    }

    /** The list rows an operation acts on (none on a form). */
    protected ListSelectedRowCollection selectedData() {
        return new ListSelectedRowCollection();
    }

    /** The records an operation acts on: the form's record. */
    protected DynamicObject[] operationData() {
        return new DynamicObject[]{model.getDataEntity()};
    }

    /**
     * Runs an operation as the host does: beforeDoOperation on the plug-ins; unless cancelled, the entity's
     * operation (OperationServiceHelper; "donothing" and "refresh" persist nothing); then afterDoOperation.
     * The type comes from the entity's "operations" metadata, else the key itself.
     */
    public OperationResult invokeOperation(String operateKey) {
        invokedOperations.add(operateKey);
        JSONObject operations = EntityMetadataCache.getMetadata(getEntityId()).getJSONObject("operations");
        JSONObject opMeta = operations == null || operations.getJSONObject(operateKey) == null ? new JSONObject() : operations.getJSONObject(operateKey);
        String type = opMeta.containsKey("type") ? opMeta.getString("type") : operateKey;
        FormOperate operate = "submit".equals(type) ? new Submit() : "donothing".equals(type) ? new Donothing()
                : "viewflowchart".equals(type) ? new ViewFlowchart() : new FormOperate();
        operate.setOperateKey(operateKey);
        operate.setEntityId(getEntityId());
        operate.setListSelectedData(selectedData());
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        plugins.forEach(p -> p.beforeDoOperation(before));
        if (before.isCancel()) {
            LOG.info("operation {} on {} cancelled", operateKey, getEntityId());
            return null;
        }
        OperationResult result = "donothing".equals(type) || "refresh".equals(type) || "viewflowchart".equals(type) ? new OperationResult()
                : OperationServiceHelper.executeOperate(operateKey, getEntityId(), operationData(), OperateOption.create());
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, result);
        plugins.forEach(p -> p.afterDoOperation(after));
        return result;
    }

    public void showMessage(String message) {
        LOG.info("message: {}", message);
        messages.add(message);
    }

    public void showErrorNotification(String message) {
        showMessage(message);
    }

    public void showTipNotification(String message) {
        showMessage(message);
    }

    /**
     * The duration is ignored in this stub; the host shows the tip for that many milliseconds.
     */
    public void showTipNotification(String message, int milliseconds) {
        showMessage(message);
    }

    public void showSuccessNotification(String message) {
        showMessage(message);
    }

    /** Messages and notifications the form showed, oldest first. */
    public List<String> getMessages() {
        return messages;
    }

    public void setVisible(Boolean value, String... keys) {
        for (String key : keys) {
            visible.put(key, value);
        }
    }

    /** Whether a control was last set visible (true when never set). */
    public boolean isVisible(String key) {
        return visible.getOrDefault(key, Boolean.TRUE);
    }

    /**
     * Only logs in this stub; the host redraws the view's controls on the client from the model.
     */
    public void updateView() {
        LOG.info("update view of {}", parameter.getFormId());
    }

    /** What the host does once the form is shown (a list builds its filter panel and sets its filter). */
    protected void opened() {
    }

    /** Tells the plug-in named in the callback that a dialog opened for this view closed; false when none is named so. */
    public boolean fireClosedCallBack(CloseCallBack callBack, Object returnData) {
        boolean heard = false;
        for (IFormPlugin plugin : plugins) {
            if (plugin.getClass().getName().equals(callBack.getClassName())) {
                plugin.closedCallBack(new ClosedCallBackEvent(this, callBack.getActionId(), returnData));
                heard = true;
            }
        }
        return heard;
    }

    /** Plays the user entering a value: sets it on the row; the model fires propertyChanged. */
    public void updateValue(String key, Object value, int row) {
        model.setValue(key, value, row);
    }

    private final Map<String, FormView> children = new LinkedHashMap<>();
    private final Map<String, String> pageCache = new java.util.HashMap<>();
    private final Map<String, Boolean> enable = new LinkedHashMap<>();
    private final List<String> urls = new ArrayList<>();

    void firePropertyChanged(kd.bos.entity.datamodel.events.PropertyChangedArgs args) {
        plugins.forEach(p -> p.propertyChanged(args));
    }

    public void openUrl(String url) {
        LOG.info("open url {}", url);
        urls.add(url);
    }

    public void download(String url) {
        LOG.info("download {}", url);
        urls.add(url);
    }

    /** The URLs the form opened or downloaded, oldest first. */
    public List<String> getUrls() {
        return urls;
    }

    public FormView getParentView() {
        return parent;
    }

    public FormView getView(String pageId) {
        return pageId == null ? null : children.get(pageId);
    }

    /**
     * Does nothing in this stub; the host sends the given view's pending client actions along with
     * the current response.
     */
    public void sendFormAction(IFormView view) {
    }

    public void setEnable(Boolean value, String... keys) {
        for (String key : keys) {
            enable.put(key, value);
        }
    }

    /** Whether a control was last set enabled (true when never set). */
    public boolean isEnable(String key) {
        return enable.getOrDefault(key, Boolean.TRUE);
    }

    public void updateView(String key) {
        LOG.info("update {} of {}", key, parameter.getFormId());
    }

    private String[] confirm;
    private kd.bos.form.ConfirmCallBackListener confirmListener;

    /** Keeps the confirm box (message, detail, custom value) until the user answers it. */
    public void showConfirm(String msg, String detail, kd.bos.form.MessageBoxOptions options, kd.bos.form.ConfirmTypes type,
                            kd.bos.form.ConfirmCallBackListener listener, Map<Integer, String> btnNames, String customValue) {
        LOG.info("confirm: {} {}", msg, detail);
        confirm = new String[]{msg, detail, customValue};
        confirmListener = listener;
    }

    /** The open confirm box: message, detail and custom value; null when none is open. */
    public String[] getConfirm() {
        return confirm;
    }

    /** Plays the user's answer to the open confirm box: its plug-in hears it. */
    public void answerConfirm(kd.bos.form.MessageBoxResult result) {
        String[] answered = confirm;
        kd.bos.form.ConfirmCallBackListener listener = confirmListener;
        confirm = null;
        confirmListener = null;
        listener.getPlugin().confirmCallBack(new kd.bos.form.events.MessageBoxClosedEvent(this, listener.getCallBackId(), result, answered[2]));
    }


    public kd.bos.form.IPageCache getPageCache() {
        return new kd.bos.form.IPageCache() {
            public String get(String key) {
                return pageCache.get(key);
            }

            public void put(String key, String value) {
                pageCache.put(key, value);
            }

            public void remove(String key) {
                pageCache.remove(key);
            }
        };
    }

    /** The view's plug-in proxy (FormViewPluginProxy); null for any other service. */
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> serviceClass) {
        return serviceClass == kd.bos.form.plugin.FormViewPluginProxy.class ? (T) new kd.bos.form.plugin.FormViewPluginProxy(plugins) : null;
    }

    private final Map<String, Map<String, Object>> controlMetadata = new LinkedHashMap<>();

    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        controlMetadata.put(key, metadata);
    }

    /** What the plug-ins last changed of a control's design (e.g. its caption), or null. */
    public Map<String, Object> getControlMetadata(String key) {
        return controlMetadata.get(key);
    }

    /** Plays the user closing the form: the plug-ins may cancel (beforeClosed) before it closes. */
    public boolean tryClose() {
        kd.bos.form.events.BeforeClosedEvent event = new kd.bos.form.events.BeforeClosedEvent(this);
        plugins.forEach(p -> p.beforeClosed(event));
        if (!event.isCancel()) {
            close();
        }
        return !event.isCancel();
    }

    /** A bill list of the form, listing the bill the form's "billlists" names for it. */
    private BillList billList(String key) {
        BillList list = new BillList(key, this);
        JSONObject entities = EntityMetadataCache.getMetadata(parameter.getFormId()).getJSONObject("billlists");
        list.setEntityId(entities == null ? null : entities.getString(key));
        return list;
    }

    private final List<String> invokedOperations = new ArrayList<>();

    /** The operations run on this view, oldest first. */
    public List<String> getInvokedOperations() {
        return invokedOperations;
    }

    public kd.bos.form.container.FormRoot getRootControl() {
        kd.bos.form.container.FormRoot root = new kd.bos.form.container.FormRoot(this);
        root.getItems().addAll(controls.values());
        return root;
    }
}
