// Stand-in for the host's text field control; click() plays a click on it.
package kd.bos.form.field;

import kd.bos.form.IFormView;
import kd.bos.form.control.Button;

public class TextEdit extends Button {
    public TextEdit(String key, IFormView view) {
        super(key, view);
    }
}
