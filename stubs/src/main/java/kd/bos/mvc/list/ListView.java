// Stand-in for the host's list view (form bos_list): lists the records of the bill billFormId in control
// "billlistap", with the list plug-ins the bill's metadata registers ("listplugins"); the user selects rows,
// clicks a hyperlink cell and runs operations on the selected records.
package kd.bos.mvc.list;

import java.util.List;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.control.events.FilterContainerInitEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ListView extends FormView implements IListView {
    private final String billFormId;
    private FilterContainerInitEvent filterContainer;
    private SetFilterEvent filter;

    public ListView(ListShowParameter parameter, FormView parent) {
        super(parameter, parent);
        this.billFormId = parameter.getBillFormId();
        getBillList().setEntityId(billFormId);
        JSONArray plugins = EntityMetadataCache.getMetadata(billFormId).getJSONArray("listplugins");
        for (Object className : plugins == null ? new JSONArray() : plugins) {
            try {
                IFormPlugin plugin = (IFormPlugin) Class.forName((String) className).getDeclaredConstructor().newInstance();
                plugin.setView(this);
                getPlugins().add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public BillList getBillList() {
        return getControl("billlistap");
    }

    public String getBillFormId() {
        return billFormId;
    }

    @Override
    public String getEntityId() {
        return billFormId;
    }

    public ListSelectedRowCollection getSelectedRows() {
        return getBillList().getSelectedRows();
    }

    public void refresh() {
        getBillList().refresh();
    }

    /** Plays the user selecting list rows by primary key. */
    public void selectRows(Object... pks) {
        getBillList().selectRows(pks);
    }

    /** Plays a click on a hyperlink cell of the row with this key; returns whether a plug-in cancelled the default open. */
    public boolean hyperLinkClick(String fieldName, Object pk) {
        getBillList().selectRows(pk);
        HyperLinkClickArgs args = new HyperLinkClickArgs(getBillList(), fieldName);
        listPlugins().forEach(p -> p.billListHyperLinkClick(args));
        // Only the plug-in events run here; when no plug-in cancels, this stub opens nothing,
        // whereas the host list opens the clicked record.
        return args.isCancel();
    }

    /** The filter panel the plug-ins set up: common columns from the bill's "listfilters.common", fast from ".fast". */
    public FilterContainerInitEvent getFilterContainer() {
        return filterContainer;
    }

    /** The filters the plug-ins added before the list queried its rows. */
    public List<QFilter> getFilters() {
        return filter.getQFilters();
    }

    @Override
    protected void opened() {
        JSONObject columns = EntityMetadataCache.getMetadata(billFormId).getJSONObject("listfilters");
        filterContainer = new FilterContainerInitEvent(this);
        for (Object field : columns == null || columns.getJSONArray("common") == null ? new JSONArray() : columns.getJSONArray("common")) {
            filterContainer.getCommonFilterColumns().add(new CommonFilterColumn((String) field));
        }
        for (Object field : columns == null || columns.getJSONArray("fast") == null ? new JSONArray() : columns.getJSONArray("fast")) {
            filterContainer.getFastFilterColumns().add(new FilterColumn((String) field));
        }
        FilterContainerInitArgs args = new FilterContainerInitArgs(this, filterContainer);
        listPlugins().forEach(p -> p.filterContainerInit(args));
        filter = new SetFilterEvent(getBillList());
        listPlugins().forEach(p -> p.setFilter(filter));
    }

    @Override
    protected ListSelectedRowCollection selectedData() {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        rows.addAll(getSelectedRows());
        return rows;
    }

    @Override
    protected DynamicObject[] operationData() {
        return BusinessDataServiceHelper.load(getSelectedRows().getPrimaryKeyValues(), EntityMetadataCache.getDataEntityType(billFormId));
    }

    private List<AbstractListPlugin> listPlugins() {
        return getPlugins().stream().filter(p -> p instanceof AbstractListPlugin).map(p -> (AbstractListPlugin) p).collect(Collectors.toList());
    }

    /** What a refresh does: the list plug-ins set the filter again. */
    public void reload() {
        filter = new SetFilterEvent(getBillList());
        listPlugins().forEach(p -> p.setFilter(filter));
    }
}
