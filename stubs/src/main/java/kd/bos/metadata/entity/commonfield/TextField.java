// Stand-in for the host's design-metadata TextField.
package kd.bos.metadata.entity.commonfield;

public class TextField extends Field {
}
