// Stand-in for the host's tree sub-entry type: sub-entry rows linked to a parent row of the same sub-entry by "pid".
package kd.bos.entity;

public class TreeSubEntryType extends SubEntryType {

    public TreeSubEntryType(String name) {
        super(name);
    }
}
