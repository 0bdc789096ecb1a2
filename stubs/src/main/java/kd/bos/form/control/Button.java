// Stand-in for the host's button: click() plays the user's click and fires the registered listeners.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.control.events.ClickListener;

public class Button extends Control {
    private final List<ClickListener> listeners = new ArrayList<>();

    public Button(String key, IFormView view) {
        super(key, view);
    }

    public void addClickListener(ClickListener listener) {
        listeners.add(listener);
    }

    public void click() {
        for (ClickListener listener : new ArrayList<>(listeners)) {
            listener.click(new EventObject(this));
        }
    }
}
