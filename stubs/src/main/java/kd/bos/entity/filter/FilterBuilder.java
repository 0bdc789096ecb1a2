// Stand-in for the host's filter builder: turns the rows of a filter condition into a QFilter, using the
// compare type codes the module names (67 =, 83 !=, 17 in, 34 not in, 60 starts with, 211 ends with,
// 59 contains, 58 does not contain; 105, which the module sets on a one-value status row, as =).
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.service.TimeService;
import kd.bos.servicehelper.user.UserService;

public class FilterBuilder {
    private final FilterObject filterObject;

    public FilterBuilder(MainEntityType type, FilterCondition condition) {
        List<FilterRow> rows = new ArrayList<>();
        condition.getFilterRow().forEach(row -> rows.add(new FilterRow(row)));
        this.filterObject = new FilterObject(rows);
    }

    public void setUserService(UserService userService) {
    }

    public void setTimeService(TimeService timeService) {
    }

    public void buildFilter(boolean ignoreError) {
        QFilter result = new QFilter("1", "=", 1);
        StringBuilder text = new StringBuilder();
        for (FilterRow filterRow : filterObject.getFilterRows()) {
            SimpleFilterRow row = filterRow.getRow();
            List<Object> values = new ArrayList<>();
            row.getValue().forEach(v -> values.add(v.getValue()));
            Object one = values.isEmpty() ? null : values.get(0);
            QFilter filter;
            switch (row.getCompareType()) {
                case "67":
                case "105":
                    filter = new QFilter(row.getFieldName(), "=", one);
                    break;
                case "83":
                    filter = new QFilter(row.getFieldName(), "!=", one);
                    break;
                case "17":
                    filter = new QFilter(row.getFieldName(), "in", values);
                    break;
                case "34":
                    filter = new QFilter(row.getFieldName(), "not in", values);
                    break;
                case "60":
                    filter = new QFilter(row.getFieldName(), "like", one + "%");
                    break;
                case "211":
                    filter = new QFilter(row.getFieldName(), "like", "%" + one);
                    break;
                case "59":
                    filter = new QFilter(row.getFieldName(), "like", "%" + one + "%");
                    break;
                case "58":
                    filter = new QFilter(row.getFieldName(), "not like", "%" + one + "%");
                    break;
                default:
                    throw new UnsupportedOperationException("compare type " + row.getCompareType());
            }
            boolean or = "1".equals(row.getLogic()) && text.length() > 0;
            result = or ? result.or(filter) : result.and(filter);
            text.append(text.length() == 0 ? "" : or ? " or " : " and ").append(filter.getProperty()).append(' ')
                    .append(filter.getCP()).append(' ').append(filter.getValue());
        }
        filterObject.set(result, text.toString());
    }

    public QFilter getQFilter() {
        return filterObject.getQFilter();
    }

    public FilterObject getFilterObject() {
        return filterObject;
    }
}
