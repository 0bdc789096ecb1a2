// Stand-in for the host's design-metadata MuliLangTextField.
package kd.bos.metadata.entity.commonfield;

public class MuliLangTextField extends TextField {
}
