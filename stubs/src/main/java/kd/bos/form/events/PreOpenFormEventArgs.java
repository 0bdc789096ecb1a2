// Stand-in for the host's event before a form opens.
package kd.bos.form.events;

import java.util.EventObject;

public class PreOpenFormEventArgs extends EventObject {

    public PreOpenFormEventArgs(Object source) {
        super(source);
    }

    /** The parameter of the form about to open (the event's source). */
    public kd.bos.form.FormShowParameter getFormShowParameter() {
        return (kd.bos.form.FormShowParameter) getSource();
    }
}
