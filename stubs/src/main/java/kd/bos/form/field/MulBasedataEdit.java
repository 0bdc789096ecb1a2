// Stand-in for the host's multi-select base-data field editor (F7 as for a single base-data field).
package kd.bos.form.field;

import kd.bos.form.IFormView;

public class MulBasedataEdit extends BasedataEdit {

    public MulBasedataEdit(String key, IFormView view) {
        super(key, view);
    }
}
