// Stand-in for the host's container control: the controls placed in it.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.control.Control;

public class Container extends Control {
    private final List<Control> items = new ArrayList<>();

    public Container(String key, IFormView view) {
        super(key, view);
    }

    public List<Control> getItems() {
        return items;
    }
}
