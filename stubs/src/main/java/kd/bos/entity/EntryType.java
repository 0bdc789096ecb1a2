// Stand-in for the host's entry type: rows of an entry, stored in their own table keyed to the parent.
package kd.bos.entity;

public class EntryType extends EntityType {

    public EntryType(String name) {
        super(name);
    }
}
