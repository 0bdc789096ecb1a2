// Stand-in for the host's form configuration: which list form shows a bill's records.
package kd.bos.form;

public class FormConfig {
    private final String listFormId;

    public FormConfig(String listFormId) {
        this.listFormId = listFormId;
    }

    public String getListFormId() {
        return listFormId;
    }
}
