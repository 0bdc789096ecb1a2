/*
 * Holds a comparison operator code and its operand values, parsed from a filter description.
 */
package kd.taxc.bdtaxr.common.dto;

import java.util.List;

import kd.bos.entity.filter.FilterValue;

/**
 * 过滤条件描述中解析出的比较符编码与取值。
 */
public class CompareTypeAndValDto {

    private String compareType;

    /**
     * One or more operands, since some operators take several values.
     */
    private List<FilterValue> value;

    public String getCompareType() {
        return compareType;
    }

    public void setCompareType(String compareType) {
        this.compareType = compareType;
    }

    public List<FilterValue> getValue() {
        return value;
    }

    public void setValue(List<FilterValue> value) {
        this.value = value;
    }
}
