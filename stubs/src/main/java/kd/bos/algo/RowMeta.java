// Stand-in for the host's row layout of a data set: the fields in order.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;

public class RowMeta {
    private final List<Field> fields = new ArrayList<>();

    public RowMeta(List<String> fieldNames) {
        fieldNames.forEach(name -> fields.add(new Field(name, DataType.AnyType)));
    }

    public RowMeta(Field[] fields) {
        this.fields.addAll(java.util.Arrays.asList(fields));
    }

    public String[] getFieldNames() {
        return fields.stream().map(Field::getName).toArray(String[]::new);
    }

    public Field[] getFields() {
        return fields.toArray(new Field[0]);
    }

    public int getFieldCount() {
        return fields.size();
    }

    public Field getField(int index) {
        return fields.get(index);
    }

    /** The field of that name, or null when the data set has none. */
    public Field getField(String name) {
        int index = indexOf(name);
        return index < 0 ? null : fields.get(index);
    }

    public int getFieldIndex(String name) {
        int index = indexOf(name);
        if (index < 0) {
            throw new IllegalArgumentException("no field " + name + " in " + java.util.Arrays.toString(getFieldNames()));
        }
        return index;
    }

    private int indexOf(String name) {
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }
}
