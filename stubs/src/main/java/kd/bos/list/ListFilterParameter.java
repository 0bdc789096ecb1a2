// Stand-in for the host's filter of a list to show.
package kd.bos.list;

import kd.bos.orm.query.QFilter;

public class ListFilterParameter {
    private QFilter filter;

    public QFilter getFilter() {
        return filter;
    }

    public void setFilter(QFilter filter) {
        this.filter = filter;
    }

    private final java.util.List<QFilter> qFilters = new java.util.ArrayList<>();

    /** Filters a plug-in adds to the list before it opens. */
    public java.util.List<QFilter> getQFilters() {
        return qFilters;
    }
}
