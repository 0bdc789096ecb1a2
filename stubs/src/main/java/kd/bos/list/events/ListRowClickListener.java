// Stand-in for the host's listener of clicks on list rows.
package kd.bos.list.events;

public interface ListRowClickListener {
    void listRowClick(ListRowClickEvent evt);

    void listRowDoubleClick(ListRowClickEvent evt);
}
