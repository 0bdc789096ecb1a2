// Stand-in for the host's toolbar: clicking an item fires the item-click listeners.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;

public class Toolbar extends Control {
    private final List<ItemClickListener> listeners = new ArrayList<>();

    public Toolbar(String key, IFormView view) {
        super(key, view);
    }

    public void addItemClickListener(ItemClickListener listener) {
        listeners.add(listener);
    }

    /** Plays the user's click on a toolbar item. */
    public void itemClick(String itemKey) {
        for (ItemClickListener listener : new ArrayList<>(listeners)) {
            listener.itemClick(new ItemClickEvent(this, itemKey, itemKey));
        }
    }
}
