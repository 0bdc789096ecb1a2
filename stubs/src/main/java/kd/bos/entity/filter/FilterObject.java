// Stand-in for the host's built filter: its rows, the QFilter and the description text.
package kd.bos.entity.filter;

import java.util.List;

import kd.bos.orm.query.QFilter;

public class FilterObject {
    private final List<FilterRow> filterRows;
    private QFilter qFilter;
    private String filter;

    FilterObject(List<FilterRow> filterRows) {
        this.filterRows = filterRows;
    }

    public List<FilterRow> getFilterRows() {
        return filterRows;
    }

    public QFilter getQFilter() {
        return qFilter;
    }

    /** The description of the condition: "field cp value" per row, joined by and/or. */
    public String getFilter() {
        return filter;
    }

    void set(QFilter qFilter, String filter) {
        this.qFilter = qFilter;
        this.filter = filter;
    }
}
