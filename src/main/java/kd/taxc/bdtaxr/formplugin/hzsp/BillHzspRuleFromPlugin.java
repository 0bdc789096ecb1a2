/*
 * Lets the user pick one rule from a drop-down filled from the "hzspRule" JSON array that the
 * opening form passes in. On submit it returns the chosen value to the parent, together with the
 * "entity" and "rows" parameters it received, and closes itself. createNewData builds the options
 * through getFromPageParams. click only accepts the submit when checkSelectedValid finds a
 * non-empty selection.
 */
package kd.taxc.bdtaxr.formplugin.hzsp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.AbstractFormPlugin;

public class BillHzspRuleFromPlugin extends AbstractFormPlugin {

    @Override
    public void registerListener(EventObject e) {
        // Only the "submit" control is registered, so click() never sees any other key.
        addClickListeners("submit");
    }

    @Override
    public void createNewData(BizDataEventArgs e) {
        // The options are rebuilt from the page parameters each time new data is created; when the
        // parameter is absent the drop-down is left with no items.
        ComboEdit combo = this.getControl("combofield");
        List<ComboItem> comboItems = getFromPageParams();
        combo.setComboItems(comboItems);
    }

    @Override
    public void afterBindData(EventObject e) {
    }

    private List<ComboItem> getFromPageParams() {
        List<ComboItem> comboItems = new ArrayList<>(8);
        // Each array element is cast to a JSONObject whose "id" becomes the item value and whose
        // "name" becomes the caption. For example, [{"id":"7","name":"R"}] yields one item with
        // value "7" and caption "R".
        JSONArray hzspRule = (JSONArray) this.getView().getFormShowParameter().getCustomParam("hzspRule");
        if (null != hzspRule) {
            for (Object jo : hzspRule) {
                JSONObject row  = (JSONObject) jo;
                ComboItem item = new ComboItem();
                item.setValue(row.getString("id"));
                item.setCaption(new LocaleString(row.getString("name")));
                comboItems.add(item);
            }
        }
        return comboItems;
    }

    @Override
    public void click(EventObject evt) {
        Control control = (Control) evt.getSource();
        String itemKey = control.getKey();

        if ("submit".equals(itemKey)) {
            // Submission stops here with a tip while the field is null or an empty string, so the
            // parent never receives an empty rule.
            if (!checkSelectedValid()) {
                getView().showTipNotification(ResManager.loadKDString("请选择一条汇总审批规则。", "BillHzspRuleFromPlugin_0", "taxc-bdtaxr-base", new Object[0]));
                return;
            } else {
                // The parent gets the selected rule value plus the untouched "entity" and "rows"
                // custom parameters, so it can tell which records the choice applies to.
                Map<String,Object> map = new HashMap<>();
                map.put("hzspRule",this.getModel().getValue("combofield"));
                map.put("entity",this.getView().getFormShowParameter().getCustomParam("entity"));
                map.put("rows",this.getView().getFormShowParameter().getCustomParam("rows"));
                this.getView().returnDataToParent(map);
                this.getView().close();
            }
        }
    }

    private boolean checkSelectedValid() {
        // A selection counts as valid only when the combo value is non-null and not the empty
        // string.
        if (this.getModel().getValue("combofield") != null && !"".equals(this.getModel().getValue("combofield"))) {
            return true;
        } else {
            return false;
        }
    }
}
