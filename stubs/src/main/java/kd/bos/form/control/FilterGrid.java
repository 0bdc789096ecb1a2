// Stand-in for the host's filter grid: the columns and fields a plug-in offers, and the condition the
// user has set (SetValue plays the user, or restores a saved condition).
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.entity.filter.FilterCondition;
import kd.bos.form.IFormView;

/**
 * Keeps one FilterGridState for life, so SetValue replaces the condition that getFilterGridState
 * later returns; selectF7 gives one event to each listener in turn and returns it, so the caller
 * reads what they set.
 */
public class FilterGrid extends Control {
    private final FilterGridState state = new FilterGridState();
    private List<Map<String, Object>> filterColumns = new ArrayList<>();
    private List<String> filterFieldKeys = new ArrayList<>();
    private String entityNumber;

    public FilterGrid(String key, IFormView view) {
        super(key, view);
    }

    public void SetValue(FilterCondition condition) {
        state.condition = condition;
    }

    public FilterGridState getFilterGridState() {
        return state;
    }

    public List<Map<String, Object>> getFilterColumns() {
        return filterColumns;
    }

    public void setFilterColumns(List<Map<String, Object>> filterColumns) {
        this.filterColumns = filterColumns;
    }

    public void setFilterFieldKeys(List<String> filterFieldKeys) {
        this.filterFieldKeys = filterFieldKeys;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    private final List<kd.bos.form.field.events.BeforeFilterF7SelectListener> f7Listeners = new ArrayList<>();

    public void addBeforeF7SelectListener(kd.bos.form.field.events.BeforeFilterF7SelectListener listener) {
        f7Listeners.add(listener);
    }

    /** Plays the user's F7 click on a column's value: fires the registered listeners. */
    public kd.bos.form.field.events.BeforeFilterF7SelectEvent selectF7(String fieldName, String refEntityId, String refPropKey, int rowIndex) {
        kd.bos.form.field.events.BeforeFilterF7SelectEvent evt =
                new kd.bos.form.field.events.BeforeFilterF7SelectEvent(this, fieldName, refEntityId, refPropKey, rowIndex);
        f7Listeners.forEach(listener -> listener.beforeF7Select(evt));
        return evt;
    }

    public static class FilterGridState {
        private FilterCondition condition = new FilterCondition();

        public FilterCondition getFilterCondition() {
            return condition;
        }
    }
}
