/*
 * Mutable holder for one write-off scheme. It ties a write-off type ID and a match rule ID to a
 * flag for records that fail the match conditions, and keeps the scheme's entry rows. Values are
 * only set and read, and no field depends on another.
 */
package kd.taxc.bdtaxr.common.vo.tctb.writeoff.config;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 核销方案
 **/
public class WfSchemeVo {


    //方案分录ID
    private long wfSchemeId;

    //核销类型
    private long wfTypeId;

    //匹配规则
    private long wfMatchRuleId;

    //不符合匹配条件是否核销
    private boolean nomatchcondition;

    //方案分录
    private List<WfSchemeEntryVo> entry = new ArrayList<>();


    public long getWfSchemeId() {
        return wfSchemeId;
    }

    public void setWfSchemeId(long wfSchemeId) {
        this.wfSchemeId = wfSchemeId;
    }

    public long getWfTypeId() {
        return wfTypeId;
    }

    public void setWfTypeId(long wfTypeId) {
        this.wfTypeId = wfTypeId;
    }

    public long getWfMatchRuleId() {
        return wfMatchRuleId;
    }

    public void setWfMatchRuleId(long wfMatchRuleId) {
        this.wfMatchRuleId = wfMatchRuleId;
    }

    public boolean isNomatchcondition() {
        return nomatchcondition;
    }

    public void setNomatchcondition(boolean nomatchcondition) {
        this.nomatchcondition = nomatchcondition;
    }

    /**
     * Returns the held list itself, which starts as an empty list, so changes made by the caller
     * alter this scheme.
     */
    public List<WfSchemeEntryVo> getEntry() {
        return entry;
    }

    public void setEntry(List<WfSchemeEntryVo> entry) {
        this.entry = entry;
    }

}
