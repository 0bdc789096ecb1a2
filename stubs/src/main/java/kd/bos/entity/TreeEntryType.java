// Stand-in for the host's tree entry type: entry rows linked to a parent row of the same entry by "pid".
package kd.bos.entity;

public class TreeEntryType extends EntryType {

    public TreeEntryType(String name) {
        super(name);
    }
}
