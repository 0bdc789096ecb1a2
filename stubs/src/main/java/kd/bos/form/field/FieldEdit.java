// Stand-in for the host's editor of a plain field (the control key is the field key).
package kd.bos.form.field;

import kd.bos.form.IFormView;
import kd.bos.form.control.Control;

public class FieldEdit extends Control {

    public FieldEdit(String key, IFormView view) {
        super(key, view);
    }
}
