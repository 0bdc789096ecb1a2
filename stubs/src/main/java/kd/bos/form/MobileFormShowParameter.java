// Stand-in for the host's parameter of a mobile form to show.
package kd.bos.form;

public class MobileFormShowParameter extends FormShowParameter {
}
