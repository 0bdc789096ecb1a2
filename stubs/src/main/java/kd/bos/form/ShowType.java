// Stand-in for the host's ways to show a form.
package kd.bos.form;

public enum ShowType {
    MainNewTabPage, Modal, NonModal, InContainer, Floating
// Stand-in for the host's ways of showing a form.
package kd.bos.form;

public enum ShowType {
    Modal, NonModal, MainNewTabPage, InContainer
}
