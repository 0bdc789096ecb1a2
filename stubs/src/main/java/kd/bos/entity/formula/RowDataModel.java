// Stand-in for the host's data model of one entry row: the row's fields, and the head's fields beside them.
package kd.bos.entity.formula;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BillEntityType;

public class RowDataModel {
    private final String entryName;
    private final BillEntityType type;
    private DynamicObject row;

    public RowDataModel(String entryName, BillEntityType type) {
        this.entryName = entryName;
        this.type = type;
    }

    public void setRowContext(DynamicObject row) {
        this.row = row;
    }

    public Object getValue(String key) {
        if (row.containsProperty(key) || !(row.getParent() instanceof DynamicObject)) {
            return row.get(key);
        }
        return ((DynamicObject) row.getParent()).get(key);
    }
}
