// Stand-in for the host's event fired before the F7 list of a filter-grid column opens.
package kd.bos.form.field.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;

public class BeforeFilterF7SelectEvent extends EventObject {
    private final String fieldName;
    private String refEntityId;
    private final String refPropKey;
    private final int rowIndex;
    private final List<QFilter> customQFilters = new ArrayList<>();
    private Map<String, Object> customParams;
    private Object[] selectedIds;
    private boolean cancel;

    public BeforeFilterF7SelectEvent(Object source, String fieldName, String refEntityId, String refPropKey, int rowIndex) {
        super(source);
        this.fieldName = fieldName;
        this.refEntityId = refEntityId;
        this.refPropKey = refPropKey;
        this.rowIndex = rowIndex;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getRefEntityId() {
        return refEntityId;
    }

    public void setRefEntityId(String refEntityId) {
        this.refEntityId = refEntityId;
    }

    public String getRefPropKey() {
        return refPropKey;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public List<QFilter> getCustomQFilters() {
        return customQFilters;
    }

    public void addCustomQFilter(QFilter filter) {
        customQFilters.add(filter);
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    public Object[] getSelectedIds() {
        return selectedIds;
    }

    public void setSelectedIds(Object[] selectedIds) {
        this.selectedIds = selectedIds;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
