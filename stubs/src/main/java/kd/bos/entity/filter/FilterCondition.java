// Stand-in for the host's filter condition that a filter grid produces and a FilterBuilder turns into a
// QFilter: rows of field, compare type (the QFilter operator, e.g. "=", "in", "like") and values, all joined by and.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;

public class FilterCondition {
    private List<SimpleFilterRow> filterRow = new ArrayList<>();

    public List<SimpleFilterRow> getFilterRow() {
        return filterRow;
    }

    public void setFilterRow(List<SimpleFilterRow> filterRow) {
        this.filterRow = filterRow;
    }
}
