// Stand-in for the host's built filter of a FilterBuilder.
package kd.bos.entity.filter;

import kd.bos.orm.query.QFilter;

public class FilterObject {
    private final QFilter qFilter;

    FilterObject(QFilter qFilter) {
        this.qFilter = qFilter;
    }

    public QFilter getQFilter() {
        return qFilter;
    }
}
