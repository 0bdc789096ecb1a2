/*
 * Holds only the WfEnum result of an undo, which starts as success until setCode is called.
 */
package kd.taxc.bdtaxr.common.dto.writeoff;

import kd.taxc.bdtaxr.common.enums.tctb.writeoff.WfEnum;

public class WfUndoDto {
    private WfEnum code = WfEnum.success;//核销返回结果

    public WfEnum getCode() {
        return code;
    }

    public void setCode(WfEnum code) {
        this.code = code;
    }
}
