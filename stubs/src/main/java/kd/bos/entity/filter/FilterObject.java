// Stand-in for the host's built filter of a FilterBuilder.
package kd.bos.entity.filter;

import kd.bos.orm.query.QFilter;

public class FilterObject {
    private QFilter qFilter;

    FilterObject(QFilter qFilter) {
        this.qFilter = qFilter;
    }

    public QFilter getQFilter() {
        return qFilter;
    }

    private final java.util.List<FilterRow> filterRows = new java.util.ArrayList<>();

    public java.util.List<FilterRow> getFilterRows() {
        return filterRows;
    }

    void setQFilter(QFilter qFilter) {
        this.qFilter = qFilter;
    }

    private static final java.util.Map<String, String> CP_NAMES = new java.util.HashMap<>();

    static {
        String[][] names = {{"67", " 等于"}, {"105", " 等于"}, {"83", " 不等于"}, {"17", " 在……中"}, {"34", " 不在……中"},
                {"59", " 包含"}, {"58", " 不包含"}, {"60", " 以……开始"}, {"211", " 以……结束"}};
        for (String[] name : names) {
            CP_NAMES.put(name[0], name[1]);
        }
    }

    /** The condition in words: per row "(caption cp values)" with values joined by ";", rows joined by 并且/或者. */
    public String getFilter() {
        StringBuilder text = new StringBuilder();
        String logic = null;
        for (FilterRow filterRow : filterRows) {
            SimpleFilterRow row = filterRow.getRow();
            if (logic != null) {
                text.append("1".equals(logic) ? " 或者 " : " 并且 ");
            }
            java.util.List<String> values = new java.util.ArrayList<>();
            row.getValue().forEach(v -> values.add(String.valueOf(v.getValue())));
            text.append(row.getLeftBracket() == null ? "" : row.getLeftBracket()).append(filterRow.getFilterField().getCaption())
                    .append(CP_NAMES.get(row.getCompareType())).append(' ').append(String.join(";", values))
                    .append(row.getRightBracket() == null ? "" : row.getRightBracket());
            logic = row.getLogic();
        }
        return text.toString();
    }
}
