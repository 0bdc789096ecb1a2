// Stand-in for the host's large-text field.
package kd.bos.entity.property;

public class LargeTextProp extends TextProp {
}
