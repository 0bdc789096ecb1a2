// Stand-in for the host's DecimalProp field property.
package kd.bos.entity.property;

public class DecimalProp extends FieldProp {
}
