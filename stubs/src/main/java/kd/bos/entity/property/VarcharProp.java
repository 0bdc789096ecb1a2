// Stand-in for the host's text primary-key property.
package kd.bos.entity.property;

public class VarcharProp extends TextProp {
}
