/*
 * Opens platform pages from a form view. showForm opens a form by id with custom parameters, an
 * optional caption and an optional close callback. The showBillList overloads open a list page for
 * a bill and return the new page's id; the shorter ones pass a null title and the list form id
 * "bos_list" on to the full one.
 */
package kd.taxc.bdtaxr.common.utils.showpage;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.ListShowParameter;

public class PageShowCommon {

    public static final String FORM = "Form";
    public static final String BILL = "Bill";
    public static final String BILL_LIST = "BillList";

    public static void showForm(ShowType showType, String pageName, IFormView view,
                                Map<String, Object> customParams, IFormPlugin plugin) {
        FormShowParameter param = new FormShowParameter();
        param.setFormId(pageName);
        // A null map becomes a fresh empty one, so the opened page always receives a parameter
        // map; a non-null map is passed on as is, customCaption key included.
        if (customParams == null) {
            param.setCustomParams(new HashMap<>());
        } else {
            param.setCustomParams(customParams);
        }
        // The caption is read only when the map exists; a non-String value there fails the cast
        // with ClassCastException.
        if(customParams!=null && customParams.get("customCaption")!=null){
            param.setCaption((String)customParams.get("customCaption"));
        }
        param.getOpenStyle().setShowType(showType);
        if (plugin != null) {
            // The page name is passed as the callback's second argument, next to the plugin that
            // gets the close event.
            CloseCallBack closeCallBack = new CloseCallBack(plugin, pageName);
            param.setCloseCallBack(closeCallBack);
        }
        view.showForm(param);
    }

    /**
     * 打开列表页面，返回其pageId
     */
    public static String showBillList(ShowType showType, String pageName, IFormView view,
                                      Map<String, Object> customParams) {
        return showBillList(showType, pageName, view, customParams, null);
    }

    /**
     * 打开列表页面，返回其pageId
     */
    public static String showBillList(ShowType showType, String pageName, IFormView view,
                                      Map<String, Object> customParams, String title) {
        return showBillList("bos_list", showType, pageName, view, customParams, title);
    }

    /**
     * 打开列表页面，返回其pageId
     */
    public static String showBillList(String formId, ShowType showType, String pageName, IFormView view,
                                      Map<String, Object> customParams, String title) {
        ListShowParameter listShowParameter = new ListShowParameter();
        listShowParameter.setBillFormId(pageName);
        listShowParameter.setFormId(formId);
        if (customParams == null) {
            listShowParameter.setCustomParams(new HashMap<>());
        } else {
            listShowParameter.setCustomParams(customParams);
        }
        listShowParameter.getOpenStyle().setShowType(showType);
        if (title != null) {
            listShowParameter.setCaption(title);
        }
        view.showForm(listShowParameter);
        // The id is read after showForm, from the same parameter object the view was given.
        return listShowParameter.getPageId();
    }

}
