/*
 * Bundles the inputs of an automatic write-off: the primary bill and the secondary bills that
 * offset it, organisation ids, one scene id, several scheme ids, data ids per bill type, date
 * filters and user filter strings. The eight-argument constructor sets everything except the
 * scheduler task, which can only be attached through setTask. Every collection is held by
 * reference, so a caller that changes its list or map afterwards changes what this object returns.
 */
package kd.taxc.bdtaxr.common.dto.writeoff;

import java.util.List;
import java.util.Map;

import kd.bos.schedule.executor.AbstractTask;

public class WfAutoParamDto {
    /**
     * A task from the platform's schedule executor; no constructor sets it, so it stays null
     * unless setTask is called.
     */
    private AbstractTask task;
    private String primaryBill; //被核销杂账

    private List<String> secondaryBills ; //核销杂账

    private List<Long> orgids; // 作用组织
    /**
     * A primitive long, so the no-arg constructor leaves it at 0 rather than null.
     */
    private long wfSceneId; // 核销场景
    private List<Long>  wfSchemeIds;//核销标准核销方案,可以有多个
    /**
     * Keyed by bill type string, each key giving the ids of the source records of that type.
     */
    private Map<String, List<Long>> dataIds; // 数据源：各单据类型对应的数据id
    private Map<String,String> dates; // 过滤日期
    private Map<String,String> userQFilter; // 用户设置过滤条件

    /**
     * Leaves every reference field null and wfSceneId at 0; callers fill them through the setters.
     */
    public WfAutoParamDto() {
    }
    /**
     * Stores each argument as given, without copying, and takes no task, so getTask returns null
     * until setTask is called.
     */
    public WfAutoParamDto(String primaryBill, List<String> secondaryBills,
                          List<Long> orgids, long wfSceneId, List<Long> wfSchemeIds, Map<String, List<Long>> dataIds,
                          Map<String, String> dates, Map<String, String> userQFilter) {
        this.primaryBill = primaryBill;
        this.secondaryBills = secondaryBills;
        this.orgids = orgids;
        this.wfSceneId = wfSceneId;
        this.wfSchemeIds = wfSchemeIds;
        this.dataIds = dataIds;
        this.dates = dates;
        this.userQFilter = userQFilter;
    }

    public AbstractTask getTask() {
        return task;
    }

    public void setTask(AbstractTask task) {
        this.task = task;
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

    public List<Long> getWfSchemeIds() {
        return wfSchemeIds;
    }

    public void setWfSchemeIds(List<Long> wfSchemeIds) {
        this.wfSchemeIds = wfSchemeIds;
    }

    public Map<String, List<Long>> getDataIds() {
        return dataIds;
    }

    public void setDataIds(Map<String, List<Long>> dataIds) {
        this.dataIds = dataIds;
    }

    public Map<String, String> getDates() {
        return dates;
    }

    public void setDates(Map<String, String> dates) {
        this.dates = dates;
    }

    public Map<String, String> getUserQFilter() {
        return userQFilter;
    }

    public void setUserQFilter(Map<String, String> userQFilter) {
        this.userQFilter = userQFilter;
    }
}
