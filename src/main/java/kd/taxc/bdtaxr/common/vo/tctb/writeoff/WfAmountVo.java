/*
 * Holds a bill with two amounts that start equal: the constructor copies its amount into both
 * fields, and each setter changes only its own. Example: built with 100, then setWfUnAmount(40),
 * leaves ysWfUnAmount at 100 and wfUnAmount at 40.
 */
package kd.taxc.bdtaxr.common.vo.tctb.writeoff;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;

public class WfAmountVo {

    private DynamicObject bill;
    private BigDecimal ysWfUnAmount;
    private BigDecimal wfUnAmount;

    public WfAmountVo(DynamicObject bill, BigDecimal ysWfUnAmount) {
        super();
        this.bill = bill;
        this.ysWfUnAmount = ysWfUnAmount;
        this.wfUnAmount = ysWfUnAmount;
    }

    public BigDecimal getYsWfUnAmount() {
        return ysWfUnAmount;
    }

    public void setYsWfUnAmount(BigDecimal ysWfUnAmount) {
        this.ysWfUnAmount = ysWfUnAmount;
    }


    public DynamicObject getBill() {
        return bill;
    }

    public void setBill(DynamicObject bill) {
        this.bill = bill;
    }

    public BigDecimal getWfUnAmount() {
        return wfUnAmount;
    }

    public void setWfUnAmount(BigDecimal wfUnAmount) {
        this.wfUnAmount = wfUnAmount;
    }
}
