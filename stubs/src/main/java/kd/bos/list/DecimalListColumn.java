// Stand-in for the host's list column of a decimal field (whether zero is shown).
package kd.bos.list;

public class DecimalListColumn extends ListColumn {
    private boolean zeroShow;

    public void setZeroShow(boolean zeroShow) {
        this.zeroShow = zeroShow;
    }
}
