// Stand-in for the host's AmountProp field property.
package kd.bos.entity.property;

public class AmountProp extends DecimalProp {
}
