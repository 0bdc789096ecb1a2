// Stand-in for the host's built filter row: the row and its field.
package kd.bos.entity.filter;

public class FilterRow {
    private final SimpleFilterRow row;
    private final FilterField filterField;

    public FilterRow(SimpleFilterRow row) {
        this.row = row;
        this.filterField = new FilterField(row.getFieldName());
    }

    public SimpleFilterRow getRow() {
        return row;
    }

    public FilterField getFilterField() {
        return filterField;
    }
}
