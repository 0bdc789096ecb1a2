// Stand-in for the host's design-metadata DecimalField.
package kd.bos.metadata.entity.commonfield;

public class DecimalField extends Field {
}
