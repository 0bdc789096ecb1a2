// Stand-in for the host's data set: rows read once, in order (copy() gives a fresh reader).
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSet implements Iterable<Row>, Iterator<Row>, AutoCloseable {
    private final RowMeta rowMeta;
    private final List<Row> rows;
    private int next;

    public DataSet(List<String> fieldNames, List<Object[]> values) {
        this.rowMeta = new RowMeta(fieldNames);
        this.rows = new ArrayList<>();
        for (Object[] value : values) {
            rows.add(new Row(rowMeta, value));
        }
    }

    private DataSet(RowMeta rowMeta, List<Row> rows) {
        this.rowMeta = rowMeta;
        this.rows = rows;
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    public boolean hasNext() {
        return next < rows.size();
    }

    public Row next() {
        return rows.get(next++);
    }

    public Iterator<Row> iterator() {
        return this;
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    public DataSet copy() {
        return new DataSet(rowMeta, rows.subList(next, rows.size()));
    }

    public void close() {
        next = rows.size();
    }

    /** The remaining rows for which the expression (over the field names) is true. */
    public DataSet filter(String expression) {
        List<Row> kept = new ArrayList<>();
        while (hasNext()) {
            Row row = next();
            java.util.Map<String, Object> values = new java.util.HashMap<>();
            for (String name : rowMeta.getFieldNames()) {
                values.put(name, row.get(name));
            }
            if (Boolean.TRUE.equals(kd.bos.formula.FormulaEngine.execExcelFormula(expression, values))) {
                kept.add(row);
            }
        }
        return new DataSet(rowMeta, kept);
    }
}
