// Stand-in for the host's entry grid: the focused/selected row, row-click listeners, and the package-data
// listeners that format each row's cells when the grid is shown (packageRows).
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.operatecol.OperationColItem;

public class EntryGrid extends Control {
    private final List<RowClickEventListener> rowClickListeners = new ArrayList<>();
    private final List<Consumer<PackageDataEvent>> packageListeners = new ArrayList<>();
    private final EntryState state = new EntryState();

    public EntryGrid(String key, IFormView view) {
        super(key, view);
    }

    public void addRowClickListener(RowClickEventListener listener) {
        rowClickListeners.add(listener);
    }

    public void addPackageDataListener(Consumer<PackageDataEvent> listener) {
        packageListeners.add(listener);
    }

    public void selectRows(int row) {
        state.focusRow = row;
    }

    public EntryState getEntryState() {
        return state;
    }

    /** The user double-clicks a row: it becomes the focused row and the listeners hear it. */
    public void doubleClickRow(int row) {
        selectRows(row);
        rowClickListeners.forEach(l -> l.entryRowDoubleClick(new RowClickEvent(this, row)));
    }

    /** Formats the operation column cell of each row as the grid is shown: the items each row gets. */
    public List<List<OperationColItem>> packageRows(String columnKey, int itemsPerRow) {
        List<List<OperationColItem>> cells = new ArrayList<>();
        for (DynamicObject row : getView().getModel().getEntryEntity(getKey())) {
            List<OperationColItem> items = new ArrayList<>();
            for (int i = 0; i < itemsPerRow; i++) {
                items.add(new OperationColItem());
            }
            PackageDataEvent event = new PackageDataEvent(new OperationColumn(columnKey, getView()), row, items);
            packageListeners.forEach(l -> l.accept(event));
            cells.add(items);
        }
        return cells;
    }

    public static class EntryState {
        private int focusRow = -1;

        public int getFocusRow() {
            return focusRow;
        }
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
}
