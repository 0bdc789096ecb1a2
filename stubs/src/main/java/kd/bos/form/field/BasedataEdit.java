// Stand-in for the host's base-data field editor: selectF7(row) plays the user's F7 click, firing the
// registered listeners on the list parameter the host would show.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;

public class BasedataEdit extends Control {
    private final List<BeforeF7SelectListener> listeners = new ArrayList<>();

    public BasedataEdit(String key, IFormView view) {
        super(key, view);
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        listeners.add(listener);
    }

    /** The F7 list's parameter after the listeners ran; the event tells whether they cancelled it. */
    public BeforeF7SelectEvent selectF7(int row) {
        IDataEntityProperty property = getView().getModel().getProperty(getKey());
        ListShowParameter list = new ListShowParameter();
        list.setFormId("bos_listf7");
        if (property instanceof BasedataProp) {
            list.setBillFormId(((BasedataProp) property).getBaseEntityId());
        }
        BeforeF7SelectEvent evt = new BeforeF7SelectEvent(this, property, row, list);
        for (BeforeF7SelectListener listener : listeners) {
            listener.beforeF7Select(evt);
        }
        return evt;
    }
}
