// Stand-in for the host's kind of a confirm box.
package kd.bos.form;

public enum ConfirmTypes {
    Default, Save, Delete
}
