/*
 * Holds one dimension as a type key, a description and a list of member ids; DimensionCollectionVo
 * builds these and may change the member list in place.
 */
package kd.taxc.bdtaxr.common.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DimensionVo implements Serializable {
    // 维度类型
    private String dimensionType;
    // 维度描述
    private String dimensionDesc;
    // 维度成员id
    private List<Object> dimensionMember = new ArrayList<>(10);

    public DimensionVo() {

    }
    /**
     * Keeps the given list object rather than a copy, so changes made through either reference
     * show in both.
     */
    public DimensionVo(String dimensionType, String dimensionDesc, List<Object> dimensionMember) {
        this.dimensionType = dimensionType;
        this.dimensionDesc = dimensionDesc;
        this.dimensionMember = dimensionMember;
    }

    public String getDimensionType() {
        return dimensionType;
    }

    public void setDimensionType(String dimensionType) {
        this.dimensionType = dimensionType;
    }

    public String getDimensionDesc() {
        return dimensionDesc;
    }

    public void setDimensionDesc(String dimensionDesc) {
        this.dimensionDesc = dimensionDesc;
    }

    public List<Object> getDimensionMember() {
        return dimensionMember;
    }

    public void setDimensionMember(List<Object> dimensionMember) {
        this.dimensionMember = dimensionMember;
    }
}
