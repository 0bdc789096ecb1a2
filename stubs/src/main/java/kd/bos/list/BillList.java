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

    public void refresh() {
    }
}
