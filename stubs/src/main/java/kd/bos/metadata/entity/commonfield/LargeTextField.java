// Stand-in for the host's design-metadata LargeTextField.
package kd.bos.metadata.entity.commonfield;

public class LargeTextField extends TextField {
}
