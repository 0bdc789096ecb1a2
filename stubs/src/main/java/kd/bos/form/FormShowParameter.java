// Stand-in for the host's parameter of a form to show: form number, custom parameters, close callback.
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds what a form to show needs; pageId is a random UUID fixed once per object, and
 * getCustomParam converts stored collections and arrays with fastjson's JSON.toJSON but returns
 * other values as stored.
 */
public class FormShowParameter {
    private String formId;
    private final Map<String, Object> customParams = new HashMap<>();
    private CloseCallBack closeCallBack;
    private final OpenStyle openStyle = new OpenStyle();
    private final String pageId = java.util.UUID.randomUUID().toString();
    private String caption;
    private String appId;

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public void setCustomParam(String key, Object value) {
        customParams.put(key, value);
    }

    public void setCustomParams(Map<String, Object> params) {
        customParams.putAll(params);
    }

    @SuppressWarnings("unchecked")
    public <T> T getCustomParam(String key) {
        // Lists and arrays come back as the client hands them: JSON arrays.
        Object value = customParams.get(key);
        return (T) (value instanceof java.util.Collection || value != null && value.getClass().isArray() ? com.alibaba.fastjson.JSON.toJSON(value) : value);
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    public void setCloseCallBack(CloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }

    public OpenStyle getOpenStyle() {
        return openStyle;
    }

    public String getPageId() {
        return pageId;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    private boolean showTitle = true;

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }
}
