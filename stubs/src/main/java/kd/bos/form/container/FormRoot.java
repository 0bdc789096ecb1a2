// Stand-in for the host's root container of a form: every control of the form.
package kd.bos.form.container;

import kd.bos.form.IFormView;

public class FormRoot extends Container {

    public FormRoot(IFormView view) {
        super(null, view);
    }
}
