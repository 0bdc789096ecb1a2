// Stand-in for the host's LongProp field property.
package kd.bos.entity.property;

public class LongProp extends FieldProp {
}
