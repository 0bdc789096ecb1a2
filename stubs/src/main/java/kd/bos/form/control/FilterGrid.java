// Stand-in for the host's filter grid: the condition being edited, the columns offered and the entity;
// selectF7 plays the user's F7 click on a column's value, firing the registered listeners.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.entity.filter.FilterCondition;
import kd.bos.form.IFormView;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectListener;

public class FilterGrid extends Control {
    private final FilterGridState state = new FilterGridState();
    private final List<BeforeFilterF7SelectListener> listeners = new ArrayList<>();
    private List<Map<String, Object>> filterColumns = new ArrayList<>();
    private String entityNumber;

    public FilterGrid(String key, IFormView view) {
        super(key, view);
    }

    public FilterGridState getFilterGridState() {
        return state;
    }

    public void SetValue(FilterCondition condition) {
        state.condition = condition;
    }

    public List<Map<String, Object>> getFilterColumns() {
        return filterColumns;
    }

    public void setFilterColumns(List<Map<String, Object>> filterColumns) {
        this.filterColumns = filterColumns;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public void addBeforeF7SelectListener(BeforeFilterF7SelectListener listener) {
        listeners.add(listener);
    }

    public BeforeFilterF7SelectEvent selectF7(String fieldName, String refEntityId, String refPropKey, int rowIndex) {
        BeforeFilterF7SelectEvent evt = new BeforeFilterF7SelectEvent(this, fieldName, refEntityId, refPropKey, rowIndex);
        for (BeforeFilterF7SelectListener listener : listeners) {
            listener.beforeF7Select(evt);
        }
        return evt;
    }

    public static class FilterGridState {
        private FilterCondition condition = new FilterCondition();

        public FilterCondition getFilterCondition() {
            return condition;
        }
    }
}
