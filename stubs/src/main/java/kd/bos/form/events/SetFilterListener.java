// Stand-in for the host's listener that adds filters before a list queries its rows.
package kd.bos.form.events;

public interface SetFilterListener {
    void setFilter(SetFilterEvent event);
}
