// Stand-in for the host's event after a list bound its rows; the source is the list.
package kd.bos.form.events;

import java.util.EventObject;

public class AfterBindDataEvent extends EventObject {

    public AfterBindDataEvent(Object source) {
        super(source);
    }
}
