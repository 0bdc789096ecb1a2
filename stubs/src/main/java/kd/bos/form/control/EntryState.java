// Stand-in for the host's state of an entry grid: its focused row.
package kd.bos.form.control;

public class EntryState {
    private final int focusRow;

    EntryState(int focusRow) {
        this.focusRow = focusRow;
    }

    public int getFocusRow() {
        return focusRow;
    }
}
