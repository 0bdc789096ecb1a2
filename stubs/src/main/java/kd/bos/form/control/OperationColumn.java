// Stand-in for the host's operation column of an entry grid.
package kd.bos.form.control;

import kd.bos.form.IFormView;

public class OperationColumn extends Control {
    public OperationColumn(String key, IFormView view) {
        super(key, view);
    }
}
