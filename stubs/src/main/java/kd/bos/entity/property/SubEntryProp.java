// Stand-in for the host's sub-entry property of an entry.
package kd.bos.entity.property;

public class SubEntryProp extends EntryProp {
}
