// Stand-in for the host's entry grid: its focused row is the entry's current row in the model.
package kd.bos.form.control;

import kd.bos.form.IFormView;

public class EntryGrid extends Control {

    public EntryGrid(String key, IFormView view) {
        super(key, view);
    }

    public EntryState getEntryState() {
        return new EntryState(getView().getModel().getEntryCurrentRowIndex(getKey()));
    }
}
