/*
 * Groups records for one write-off scene, scheme, primary bill and secondary bill into a mutable
 * list of platform DynamicObject records. The constructor sets the four keys and leaves the list
 * empty, ready for records to be appended through getData.
 */
package kd.taxc.bdtaxr.common.dto.writeoff;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class WfRecordTplDto {
    private long wfSceneId; // 核销场景
    private long wfSchemeId; // 核销方案

    private String primaryBill; //被核销杂账

    private String secondaryBill ; //核销杂账

    /**
     * Starts as an empty ArrayList, so getData is non-null unless setData(null) is called; it
     * returns this same list, so appending to the result adds records here.
     */
    private List<DynamicObject> data = new ArrayList<>();

    /**
     * The records list is not a parameter; every new instance starts with its own empty list.
     */
    public WfRecordTplDto(long wfSceneId, long wfSchemeId, String primaryBill, String secondaryBill) {
        this.wfSceneId = wfSceneId;
        this.wfSchemeId = wfSchemeId;
        this.primaryBill = primaryBill;
        this.secondaryBill = secondaryBill;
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

    public String getSecondaryBill() {
        return secondaryBill;
    }

    public void setSecondaryBill(String secondaryBill) {
        this.secondaryBill = secondaryBill;
    }

    public List<DynamicObject> getData() {
        return data;
    }

    public void setData(List<DynamicObject> data) {
        this.data = data;
    }
}
