/*
 * Serializable comparison result that holds only the scheme id it belongs to.
 */
package kd.taxc.bdtaxr.common.pojo.comparisonmodel;

import java.io.Serializable;

/**
 * 数据比对结果：比对方案的比对服务给出。
 */
public class DataCompareResult implements Serializable {

    private Long schemeId;

    public Long getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(Long schemeId) {
        this.schemeId = schemeId;
    }
}
