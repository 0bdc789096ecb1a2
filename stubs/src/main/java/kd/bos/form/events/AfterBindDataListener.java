// Stand-in for the host's listener of a list's data binding.
package kd.bos.form.events;

public interface AfterBindDataListener {
    void afterBindData(AfterBindDataEvent event);
}
