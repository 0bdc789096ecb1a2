// Stand-in for the host's item of an operation column cell.
package kd.bos.form.operatecol;

public class OperationColItem {
    private boolean visible = true;
    private boolean locked;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
