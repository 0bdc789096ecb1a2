// Stand-in for the host's join of two data sets: equal keys, inner or left.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;

public class JoinDataSet {
    private final DataSet left;
    private final DataSet right;
    private final boolean keepLeft;
    private String leftKey;
    private String rightKey;
    private String[] leftFields;
    private String[] rightFields;

    JoinDataSet(DataSet left, DataSet right, boolean keepLeft) {
        this.left = left;
        this.right = right;
        this.keepLeft = keepLeft;
    }

    public JoinDataSet on(String leftKey, String rightKey) {
        this.leftKey = leftKey;
        this.rightKey = rightKey;
        return this;
    }

    public JoinDataSet select(String[] leftFields, String[] rightFields) {
        this.leftFields = leftFields;
        this.rightFields = rightFields;
        return this;
    }

    public DataSet finish() {
        List<Field> fields = new ArrayList<>();
        for (String name : leftFields) {
            fields.add(new Field(name.trim(), left.getRowMeta().getField(name.trim()).getDataType()));
        }
        for (String name : rightFields) {
            fields.add(new Field(name.trim(), right.getRowMeta().getField(name.trim()).getDataType()));
        }
        List<Object[]> rows = new ArrayList<>();
        List<Row> rightRows = right.rows();
        for (Row l : left.rows()) {
            boolean found = false;
            for (Row r : rightRows) {
                Object a = l.get(leftKey);
                Object b = r.get(rightKey);
                if (a != null && b != null && a.toString().equals(b.toString())) {
                    found = true;
                    rows.add(values(l, r));
                }
            }
            if (!found && keepLeft) {
                rows.add(values(l, null));
            }
        }
        return new DataSet(new RowMeta(fields.toArray(new Field[0])), rows, true);
    }

    private Object[] values(Row l, Row r) {
        Object[] values = new Object[leftFields.length + rightFields.length];
        for (int i = 0; i < leftFields.length; i++) {
            values[i] = l.get(leftFields[i].trim());
        }
        for (int i = 0; i < rightFields.length; i++) {
            values[leftFields.length + i] = r == null ? null : r.get(rightFields[i].trim());
        }
        return values;
    }
}
