// Stand-in for the host's row layout of a data set: the field names in order.
package kd.bos.algo;

import java.util.List;

public class RowMeta {
    private final List<String> fieldNames;

    public RowMeta(List<String> fieldNames) {
        this.fieldNames = fieldNames;
    }

    public String[] getFieldNames() {
        return fieldNames.toArray(new String[0]);
    }

    public int getFieldIndex(String name) {
        for (int i = 0; i < fieldNames.size(); i++) {
            if (fieldNames.get(i).equalsIgnoreCase(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException("no field " + name + " in " + fieldNames);
    }
}
