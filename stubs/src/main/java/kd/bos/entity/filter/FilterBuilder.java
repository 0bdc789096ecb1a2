// Stand-in for the host's filter builder: turns a FilterCondition on an entity into one QFilter
// (rows joined by and; "in"/"not in" take the value list, other operators its first value).
package kd.bos.entity.filter;

import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.user.UserService;

public class FilterBuilder {
    private final MainEntityType type;
    private final FilterCondition condition;
    private QFilter qFilter;

    public FilterBuilder(MainEntityType type, FilterCondition condition) {
        this.type = type;
        this.condition = condition;
    }

    public void setUserService(UserService userService) {
    }

    public void buildFilter(boolean ignoreEmpty) {
        qFilter = null;
        for (SimpleFilterRow row : condition.getFilterRow()) {
            String cp = row.getCompareType().trim().toLowerCase();
            Object value = cp.endsWith("in") ? row.getValue() : row.getValue().isEmpty() ? null : row.getValue().get(0);
            QFilter filter = new QFilter(row.getFieldName(), cp, value);
            qFilter = qFilter == null ? filter : qFilter.and(filter);
        }
    }

    public QFilter getQFilter() {
        return qFilter;
    }

    public MainEntityType getType() {
        return type;
    }
}
