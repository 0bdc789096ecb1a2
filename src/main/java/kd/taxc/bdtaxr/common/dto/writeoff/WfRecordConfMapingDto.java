/*
 * Pairs a target object column name with a source bill column name, read and written only through
 * plain accessors.
 */
package kd.taxc.bdtaxr.common.dto.writeoff;

public class WfRecordConfMapingDto {
    private String targetobjcol;
    private String sourcebillcol;

    public String getTargetobjcol() {
        return targetobjcol;
    }

    public void setTargetobjcol(String targetobjcol) {
        this.targetobjcol = targetobjcol;
    }

    public String getSourcebillcol() {
        return sourcebillcol;
    }

    public void setSourcebillcol(String sourcebillcol) {
        this.sourcebillcol = sourcebillcol;
    }
}
