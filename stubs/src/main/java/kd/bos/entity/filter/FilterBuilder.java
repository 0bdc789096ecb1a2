// Stand-in for the host's filter builder: turns the rows of a saved filter into one QFilter on an entity.
// Compare type codes are those the module's files name: 67 =, 83 !=, 17 in, 34 not in, 59 contains,
// 58 does not contain, 60 starts with, 211 ends with, 105 (combo) =.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.service.TimeService;
import kd.bos.servicehelper.user.UserService;

public class FilterBuilder {
    private final MainEntityType type;
    private final FilterCondition condition;
    private QFilter qFilter;

    public FilterBuilder(MainEntityType type, FilterCondition condition) {
        this.type = type;
        this.condition = condition;
    }

    /**
     * Both services are ignored in this stub, so no row value is resolved through them.
     */
    public void setUserService(UserService userService) {
    }

    public void setTimeService(TimeService timeService) {
    }

    /** Joins the rows left to right by their logic; brackets group rows. No rows give "1=1". */
    public void buildFilter(boolean ignoreEmptyValue) {
        List<SimpleFilterRow> rows = condition == null ? new ArrayList<>() : condition.getFilterRow();
        List<Object[]> frames = new ArrayList<>();
        frames.add(new Object[]{null, "0"});
        for (SimpleFilterRow row : rows) {
            for (int i = count(row.getLeftBracket(), '('); i > 0; i--) {
                frames.add(new Object[]{null, "0"});
            }
            join(frames.get(frames.size() - 1), row(row));
            // Each ")" folds the top frame into the one below it. Any ")" beyond the open frames
            // is dropped, and any "(" left unclosed is folded in after the loop.
            for (int i = count(row.getRightBracket(), ')'); i > 0 && frames.size() > 1; i--) {
                QFilter group = (QFilter) frames.remove(frames.size() - 1)[0];
                join(frames.get(frames.size() - 1), group);
            }
            // A row's logic sets how the next row joins this frame: "1" means or, and anything
            // else means and.
            frames.get(frames.size() - 1)[1] = row.getLogic();
        }
        while (frames.size() > 1) {
            QFilter group = (QFilter) frames.remove(frames.size() - 1)[0];
            join(frames.get(frames.size() - 1), group);
        }
        qFilter = frames.get(0)[0] == null ? QFilter.of("1=1") : (QFilter) frames.get(0)[0];
    }

    public QFilter getQFilter() {
        return qFilter;
    }

    private FilterObject filterObject;

    /** The built filter with its rows (the same object before and after buildFilter). */
    public FilterObject getFilterObject() {
        if (filterObject == null) {
            filterObject = new FilterObject(qFilter);
            for (SimpleFilterRow row : condition == null ? new ArrayList<SimpleFilterRow>() : condition.getFilterRow()) {
                FilterRow filterRow = new FilterRow(row);
                IDataEntityProperty prop = type.findProperty(row.getFieldName().split("\\.")[0]);
                if (prop != null && prop.getDisplayName() != null) {
                    filterRow.getFilterField().setCaption(prop.getDisplayName().getLocaleValue());
                }
                filterObject.getFilterRows().add(filterRow);
            }
        }
        filterObject.setQFilter(qFilter);
        return filterObject;
    }

    private static void join(Object[] frame, QFilter item) {
        QFilter acc = (QFilter) frame[0];
        frame[0] = acc == null ? item : "1".equals(frame[1]) ? acc.or(item) : acc.and(item);
    }

    private QFilter row(SimpleFilterRow row) {
        List<Object> values = new ArrayList<>();
        row.getValue().forEach(v -> values.add(v.getValue()));
        Object first = values.isEmpty() ? null : values.get(0);
        switch (row.getCompareType()) {
            case "67":
            case "105":
                return new QFilter(row.getFieldName(), "=", first);
            case "83":
                return new QFilter(row.getFieldName(), "!=", first);
            case "17":
                return new QFilter(row.getFieldName(), "in", values);
            case "34":
                return new QFilter(row.getFieldName(), "not in", values);
            case "59":
                return new QFilter(row.getFieldName(), "like", "%" + first + "%");
            case "58":
                return new QFilter(row.getFieldName(), "not like", "%" + first + "%");
            case "60":
                return new QFilter(row.getFieldName(), "like", first + "%");
            case "211":
                return new QFilter(row.getFieldName(), "like", "%" + first);
            default:
                // Any compare type not listed here throws in this stub.
                throw new UnsupportedOperationException("compare type " + row.getCompareType());
        }
    }

    private static int count(String text, char c) {
        return text == null ? 0 : (int) text.chars().filter(ch -> ch == c).count();
    }
}
