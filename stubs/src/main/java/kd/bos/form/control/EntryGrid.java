// Stand-in for the host's entry grid: shows the rows of the entry of the same key; hyperLinkClick plays a cell link click.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;

public class EntryGrid extends Control {
    private final List<HyperLinkClickListener> hyperListeners = new ArrayList<>();

    public EntryGrid(String key, IFormView view) {
        super(key, view);
    }

    public void addHyperClickListener(HyperLinkClickListener listener) {
        hyperListeners.add(listener);
    }

    public EntryData getEntryData() {
        return new EntryData(getView().getModel().getEntryEntity(getKey()).toArray(new DynamicObject[0]));
    }

    public void hyperLinkClick(String fieldName, int rowIndex) {
        for (HyperLinkClickListener listener : new ArrayList<>(hyperListeners)) {
            listener.hyperLinkClick(new HyperLinkClickEvent(this, fieldName, rowIndex));
        }
    }

    /** The rows a grid shows. */
    public static class EntryData {
        private final DynamicObject[] dataEntitys;

        public EntryData(DynamicObject[] dataEntitys) {
            this.dataEntitys = dataEntitys;
        }

        public DynamicObject[] getDataEntitys() {
            return dataEntitys;
        }
    }

    private final List<kd.bos.form.control.events.RowClickEventListener> rowClickListeners = new ArrayList<>();
    private final List<java.util.function.Consumer<PackageDataEvent>> packageListeners = new ArrayList<>();

    public void addRowClickListener(kd.bos.form.control.events.RowClickEventListener listener) {
        rowClickListeners.add(listener);
    }

    public void addPackageDataListener(java.util.function.Consumer<PackageDataEvent> listener) {
        packageListeners.add(listener);
    }

    /** The user selects a row: it becomes the entry's current row in the model. */
    public void selectRows(int row) {
        getView().getModel().setEntryCurrentRowIndex(getKey(), row);
    }

    public EntryState getEntryState() {
        return new EntryState(getView().getModel().getEntryCurrentRowIndex(getKey()));
    }

    /** The user double-clicks a row: it becomes the focused row and the listeners hear it. */
    public void doubleClickRow(int row) {
        selectRows(row);
        rowClickListeners.forEach(l -> l.entryRowDoubleClick(new kd.bos.form.control.events.RowClickEvent(this, row)));
    }

    /** Formats the operation column cell of each row as the grid is shown: the items each row gets. */
    public List<List<kd.bos.form.operatecol.OperationColItem>> packageRows(String columnKey, int itemsPerRow) {
        List<List<kd.bos.form.operatecol.OperationColItem>> cells = new ArrayList<>();
        for (DynamicObject row : getView().getModel().getEntryEntity(getKey())) {
            List<kd.bos.form.operatecol.OperationColItem> items = new ArrayList<>();
            for (int i = 0; i < itemsPerRow; i++) {
                items.add(new kd.bos.form.operatecol.OperationColItem());
            }
            PackageDataEvent event = new PackageDataEvent(new OperationColumn(columnKey, getView()), row, items);
            packageListeners.forEach(l -> l.accept(event));
            cells.add(items);
        }
        return cells;
    }

    public static class PackageDataEvent extends java.util.EventObject {
        private final DynamicObject rowData;
        private final Object formatValue;

        public PackageDataEvent(Object source, DynamicObject rowData, Object formatValue) {
            super(source);
            this.rowData = rowData;
            this.formatValue = formatValue;
        }

        public DynamicObject getRowData() {
            return rowData;
        }

        public Object getFormatValue() {
            return formatValue;
        }
    }

    /** The rows the user selected (selectRows(-1) clears them). */
    public int[] getSelectRows() {
        int row = getView().getModel().getEntryCurrentRowIndex(getKey());
        return row < 0 || row >= getView().getModel().getEntryEntity(getKey()).size() ? new int[0] : new int[]{row};
    }

    /** The user clicks a row: it becomes the focused row and the listeners hear it. */
    public void clickRow(int row) {
        selectRows(row);
        rowClickListeners.forEach(l -> l.entryRowClick(new kd.bos.form.control.events.RowClickEvent(this, row)));
    }
}
