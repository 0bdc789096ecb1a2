// Stand-in for the host's link entry property (rows tracing a bill's upstream bills).
package kd.bos.entity.property;

public class LinkEntryProp extends EntryProp {
}
