/*
 * Carries the inputs of a manual write-off: one scene id, one scheme id, the primary and secondary
 * bills, organisation ids, data ids per domain, a remark and a free-form parameter map. It can be
 * built empty and filled through setters, or built whole by the eight-argument constructor. Unlike
 * the automatic parameters it holds one scheme id, not a list, and it has no scheduler task.
 */
package kd.taxc.bdtaxr.common.dto.writeoff;

import java.util.List;
import java.util.Map;

public class WfManualParamDto {
    private long wfSceneId; // 核销场景
    /**
     * A single long; both ids default to 0 when the no-arg constructor is used.
     */
    private long wfSchemeId; // 核销方案

    private String primaryBill; //被核销杂账

    private List<String> secondaryBills ; //核销杂账

    private Map<String, List<Long>> dataIds; // 主领域或次领域数据id列表
    private String remark;
    /**
     * Values are plain Object, so readers must know and cast each entry's type; nothing here
     * checks it.
     */
    private Map<String,Object> param;

    /**
     * Declared after param, but the full constructor takes it as its third argument.
     */
    private List<Long> orgids;

    public List<Long> getOrgids() {
        return orgids;
    }

    public void setOrgids(List<Long> orgids) {
        this.orgids = orgids;
    }

    public long getWfSceneId() {
        return wfSceneId;
    }

    public void setWfSceneId(long wfSceneId) {
        this.wfSceneId = wfSceneId;
    }

    public long getWfSchemeId() {
        return wfSchemeId;
    }

    public void setWfSchemeId(long wfSchemeId) {
        this.wfSchemeId = wfSchemeId;
    }

    public String getPrimaryBill() {
        return primaryBill;
    }

    public void setPrimaryBill(String primaryBill) {
        this.primaryBill = primaryBill;
    }

    public List<String> getSecondaryBills() {
        return secondaryBills;
    }

    public void setSecondaryBills(List<String> secondaryBills) {
        this.secondaryBills = secondaryBills;
    }

    public Map<String, List<Long>> getDataIds() {
        return dataIds;
    }

    public void setDataIds(Map<String, List<Long>> dataIds) {
        this.dataIds = dataIds;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Map<String, Object> getParam() {
        return param;
    }

    public void setParam(Map<String, Object> param) {
        this.param = param;
    }

    /**
     * Leaves all references null and both ids at 0.
     */
    public WfManualParamDto() {
    }

    /**
     * The argument order (scene, scheme, orgids, primary bill, ...) differs from the field order,
     * so callers must keep to this signature; lists and maps are stored by reference without
     * copying.
     */
    public WfManualParamDto(long wfSceneId, long wfSchemeId, List<Long> orgids ,String primaryBill, List<String> secondaryBills,
                            Map<String, List<Long>> dataIds, String remark, Map<String, Object> param) {
        this.wfSceneId = wfSceneId;
        this.wfSchemeId = wfSchemeId;
        this.primaryBill = primaryBill;
        this.secondaryBills = secondaryBills;
        this.orgids = orgids;
        this.dataIds = dataIds;
        this.remark = remark;
        this.param = param;
    }
}
