// Stand-in for the host's bill list control: the bill it lists, the rows the user selected and the focused row.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;

public class BillList extends Control {
    private String entityId;
    private ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private ListSelectedRow currentRow;

    public BillList(String key, IFormView view) {
        super(key, view);
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public ListSelectedRow getCurrentSelectedRowInfo() {
        return currentRow;
    }

    /** Plays the user selecting rows by primary key; the last one gets the focus. */
    public void selectRows(Object... pks) {
        selectedRows = new ListSelectedRowCollection();
        for (Object pk : pks) {
            selectedRows.add(new ListSelectedRow(pk));
        }
        currentRow = selectedRows.isEmpty() ? null : selectedRows.get(selectedRows.size() - 1);
    }

    public void clearSelection() {
        selectRows();
    }

    /** Reloads the list: a list view's plug-ins set the filter again, then the rows are bound. */
    public void refresh() {
        if (getView() instanceof kd.bos.mvc.list.ListView) {
            ((kd.bos.mvc.list.ListView) getView()).reload();
        }
        bind();
    }

    private String entryEntity;
    private int pageRows = 20;
    private int dataCount;
    private final java.util.List<kd.bos.list.events.CreateListDataProviderListener> dataProviderListeners = new java.util.ArrayList<>();
    private final java.util.List<kd.bos.list.events.CreateListColumnsListener> columnsListeners = new java.util.ArrayList<>();
    private final java.util.List<kd.bos.form.events.SetFilterListener> setFilterListeners = new java.util.ArrayList<>();
    private final java.util.List<kd.bos.form.events.AfterBindDataListener> afterBindDataListeners = new java.util.ArrayList<>();
    private final java.util.List<kd.bos.form.control.events.SelectRowsEventListener> selectRowsListeners = new java.util.ArrayList<>();
    private final java.util.List<kd.bos.list.events.ListRowClickListener> rowClickListeners = new java.util.ArrayList<>();
    private java.util.List<ListColumn> columns = new java.util.ArrayList<>();
    private java.util.List<DynamicTextListColumn> textColumns = new java.util.ArrayList<>();
    private kd.bos.dataentity.entity.DynamicObjectCollection queryResult = new kd.bos.dataentity.entity.DynamicObjectCollection();
    private final java.util.Map<String, Object> cells = new java.util.HashMap<>();

    public void addCreateListDataProviderListener(kd.bos.list.events.CreateListDataProviderListener listener) {
        dataProviderListeners.add(listener);
    }

    public void addCreateListColumnsListener(kd.bos.list.events.CreateListColumnsListener listener) {
        columnsListeners.add(listener);
    }

    public void addSetFilterListener(kd.bos.form.events.SetFilterListener listener) {
        setFilterListeners.add(listener);
    }

    public void addAfterBindDataListener(kd.bos.form.events.AfterBindDataListener listener) {
        afterBindDataListeners.add(listener);
    }

    public void addSelectRowsListener(kd.bos.form.control.events.SelectRowsEventListener listener) {
        selectRowsListeners.add(listener);
    }

    public void addListRowClickListener(kd.bos.list.events.ListRowClickListener listener) {
        rowClickListeners.add(listener);
    }

    /** The entry whose rows the list shows (the bill itself when none). */
    public void setEntryEntity(String entryEntity) {
        this.entryEntity = entryEntity;
    }

    public String getEntryEntity() {
        return entryEntity == null ? entityId : entryEntity;
    }

    /**
     * Loads the first page as the host does: the plug-ins add columns and may set the data provider, add
     * filters; the rows (the head's fields, the shown entry's fields as "entry.field", the columns' fields)
     * are read and the after-bind listeners run.
     */
    private void bind() {
        kd.bos.entity.MainEntityType type = kd.bos.entity.EntityMetadataCache.getDataEntityType(entityId);
        kd.bos.form.events.BeforeCreateListColumnsArgs columnsArgs = new kd.bos.form.events.BeforeCreateListColumnsArgs(this, new java.util.ArrayList<>(), new java.util.ArrayList<>());
        columnsListeners.forEach(l -> l.createListColumns(columnsArgs));
        columns = columnsArgs.getListColumns();
        textColumns = columnsArgs.getDynamicTextListColumns();
        kd.bos.form.events.BeforeCreateListDataProviderArgs providerArgs = new kd.bos.form.events.BeforeCreateListDataProviderArgs(this);
        dataProviderListeners.forEach(l -> l.createListDataProvider(providerArgs));
        kd.bos.mvc.list.ListDataProvider provider = providerArgs.getListDataProvider() == null ? new kd.bos.mvc.list.ListDataProvider() : providerArgs.getListDataProvider();
        kd.bos.form.events.SetFilterEvent filterEvent = new kd.bos.form.events.SetFilterEvent(this);
        setFilterListeners.forEach(l -> l.setFilter(filterEvent));
        java.util.Set<String> fields = new java.util.LinkedHashSet<>();
        fields.add("id");
        for (kd.bos.dataentity.metadata.IDataEntityProperty prop : type.getProperties()) {
            if (!(prop instanceof kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty)) {
                fields.add(prop.getName());
            } else if (prop.getName().equals(getEntryEntity())) {
                ((kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty) prop).getDynamicCollectionItemPropertyType().getProperties()
                        .forEach(p -> fields.add(prop.getName() + "." + p.getName()));
            }
        }
        columns.forEach(c -> fields.add(c.getListFieldKey()));
        provider.setQuery(type, String.join(",", fields), filterEvent.getQFilters().toArray(new kd.bos.orm.query.QFilter[0]));
        queryResult = provider.getData(0, pageRows);
        dataCount = provider.getRealCount();
        cells.clear();
        afterBindDataListeners.forEach(l -> l.afterBindData(new kd.bos.form.events.AfterBindDataEvent(this)));
    }

    /** Plays the user selecting the shown rows whose entry row (or, for a head list, record) has these keys. */
    public void selectEntryRows(Object... keys) {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        java.util.List<Integer> indexes = new java.util.ArrayList<>();
        String key = getEntryEntity().equals(entityId) ? "id" : getEntryEntity() + ".id";
        for (Object pk : keys) {
            for (int i = 0; i < queryResult.size(); i++) {
                if (String.valueOf(queryResult.get(i).get(key)).equals(String.valueOf(pk))) {
                    ListSelectedRow row = new ListSelectedRow(queryResult.get(i).get("id"));
                    row.setEntryPrimaryKeyValue(queryResult.get(i).get(key));
                    rows.add(row);
                    indexes.add(i);
                }
            }
        }
        selectRows(rows.stream().map(ListSelectedRow::getPrimaryKeyValue).toArray());
        getSelectedRows().clear();
        getSelectedRows().addAll(rows);
        selectRowsListeners.forEach(l -> l.selectRowsChange(new kd.bos.form.control.events.SelectRowsEvent(this, indexes)));
    }

    public ListModel getListModel() {
        return new ListModel();
    }

    public ListEntryState getEntryState() {
        return new ListEntryState();
    }

    public void setCellFieldValue(String key, int rowIndex, Object value) {
        cells.put(key + "#" + rowIndex, value);
    }

    /** What the plug-in wrote into a cell of a dynamic column (row index over the whole result). */
    public Object getCellFieldValue(String key, int rowIndex) {
        return cells.get(key + "#" + rowIndex);
    }

    public java.util.List<ListColumn> getListColumns() {
        return columns;
    }

    public java.util.List<DynamicTextListColumn> getDynamicTextListColumns() {
        return textColumns;
    }

    /** The list's model: the rows of the current page. */
    public class ListModel {
        public QueryResult getQueryResult() {
            return new QueryResult();
        }
    }

    public class QueryResult {
        public kd.bos.dataentity.entity.DynamicObjectCollection getCollection() {
            return queryResult;
        }
    }

    /** Paging state: rows per page, the page shown (from 1), and "dataCount", the rows found in all. */
    public class ListEntryState {
        public Integer getPageRows() {
            return pageRows;
        }

        public Integer getCurrentPageIndex() {
            // This is always 1 here, because bind reads only rows 0 to pageRows and nothing turns
            // the page. The host's list reports the page the user has moved to.
            return 1;
        }

        public java.util.Map<String, Object> getState() {
            java.util.Map<String, Object> state = new java.util.HashMap<>();
            state.put("dataCount", dataCount);
            return state;
        }
    }
}
