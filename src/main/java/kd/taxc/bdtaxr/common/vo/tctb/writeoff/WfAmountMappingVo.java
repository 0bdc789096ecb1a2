/*
 * Pairs a primary and a secondary DynamicObject with one BigDecimal amount; it only stores and
 * returns them.
 */
package kd.taxc.bdtaxr.common.vo.tctb.writeoff;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;

public class WfAmountMappingVo {

    /**
     * The two objects are public fields besides having accessors, so callers can change them
     * directly; the amount is reachable only through its getter and setter.
     */
    public DynamicObject primary;
    public DynamicObject secondary;
    private BigDecimal wfBcAmount;

    public WfAmountMappingVo(DynamicObject primary, DynamicObject secondary, BigDecimal wfBcAmount) {
        super();
        this.primary = primary;
        this.secondary = secondary;
        this.wfBcAmount = wfBcAmount;
    }

    public DynamicObject getPrimary() {
        return primary;
    }

    public void setPrimary(DynamicObject primary) {
        this.primary = primary;
    }

    public DynamicObject getSecondary() {
        return secondary;
    }

    public void setSecondary(DynamicObject secondary) {
        this.secondary = secondary;
    }

    public BigDecimal getWfBcAmount() {
        return wfBcAmount;
    }

    public void setWfBcAmount(BigDecimal wfBcAmount) {
        this.wfBcAmount = wfBcAmount;
    }



}
