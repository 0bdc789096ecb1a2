// Stand-in for the host's arguments of creating a list's columns: the field columns and the dynamic text columns.
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.list.DynamicTextListColumn;
import kd.bos.list.ListColumn;

/**
 * Getters return copies, so changes to them are lost; addListColumn writes to the very lists the
 * constructor received.
 */
public class BeforeCreateListColumnsArgs extends EventObject {
    private final List<ListColumn> listColumns;
    private final List<DynamicTextListColumn> dynamicTextListColumns;

    public BeforeCreateListColumnsArgs(Object source, List<ListColumn> listColumns, List<DynamicTextListColumn> dynamicTextListColumns) {
        super(source);
        this.listColumns = listColumns;
        this.dynamicTextListColumns = dynamicTextListColumns;
    }

    public List<ListColumn> getListColumns() {
        return new ArrayList<>(listColumns);
    }

    public List<DynamicTextListColumn> getDynamicTextListColumns() {
        return new ArrayList<>(dynamicTextListColumns);
    }

    public void addListColumn(ListColumn column) {
        listColumns.add(column);
    }

    public void addListColumn(DynamicTextListColumn column) {
        dynamicTextListColumns.add(column);
    }
}
