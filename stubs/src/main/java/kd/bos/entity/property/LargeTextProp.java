// Stand-in for the host's large-text field: its full text is kept in a twin property named <key>_tag.
package kd.bos.entity.property;

public class LargeTextProp extends TextProp {
}
