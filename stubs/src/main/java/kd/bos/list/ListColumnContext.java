// Stand-in for the host's list column context: the field keys the column reads.
package kd.bos.list;

import java.util.List;

public class ListColumnContext {
    private final List<String> fieldKeys;

    public ListColumnContext(List<String> fieldKeys, boolean isEntryField) {
        this.fieldKeys = fieldKeys;
    }

    public List<String> getFieldKeys() {
        return fieldKeys;
    }
}
