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
}
