/*
 * Holds a list of WfAmountMappingVo that starts empty; the setter replaces the list object without
 * copying it.
 */
package kd.taxc.bdtaxr.common.vo.tctb.writeoff;

import java.util.ArrayList;
import java.util.List;

public class WfGroupAmountMappingVo {

    private List<WfAmountMappingVo> amountList = new ArrayList<>();

    public List<WfAmountMappingVo> getAmountList() {
        return amountList;
    }

    public void setAmountList(List<WfAmountMappingVo> amountList) {
        this.amountList = amountList;
    }



}
