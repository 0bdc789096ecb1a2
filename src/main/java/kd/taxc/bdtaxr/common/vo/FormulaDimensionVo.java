/*
 * Plain holder tying a formula id to a type, an index and a list of DimensionVo; it only stores
 * and returns what it is given.
 */
package kd.taxc.bdtaxr.common.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FormulaDimensionVo implements Serializable {
    private String type;
    private Integer index;
    private Long formula;
    /**
     * Starts empty so the no-argument constructor leaves a usable list; the other constructor and
     * the setter store the caller's list object instead, null included.
     */
    private List<DimensionVo> dimensionVoList = new ArrayList<>(8);

    public FormulaDimensionVo() {

    }
    public FormulaDimensionVo(String type, Integer index, Long formula, List<DimensionVo> dimensionVoList) {
        this.type = type;
        this.index = index;
        this.formula = formula;
        this.dimensionVoList = dimensionVoList;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Long getFormula() {
        return formula;
    }

    public void setFormula(Long formula) {
        this.formula = formula;
    }

    public List<DimensionVo> getDimensionVoList() {
        return dimensionVoList;
    }

    public void setDimensionVoList(List<DimensionVo> dimensionVoList) {
        this.dimensionVoList = dimensionVoList;
    }
}
