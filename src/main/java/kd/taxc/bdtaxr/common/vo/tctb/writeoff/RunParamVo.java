/*
 * Carries the settings of one run: template type, batch number, primary and secondary bill names,
 * an org field key, scene and scheme ids, a remark and a mode, plus a scheduled task attached
 * after construction. It only stores values, each with a getter and setter.
 */
package kd.taxc.bdtaxr.common.vo.tctb.writeoff;

import kd.bos.schedule.executor.AbstractTask;

public class RunParamVo{

    private String wfTemplateType;
    private String batchNo;
    private String primaryBill;
    private String secondaryBill;
    private String orgfieldkey;
    /**
     * Primitive long, so these ids cannot be null; a null Long handed to the constructor fails on
     * unboxing.
     */
    private long wfSceneId;
    private long wfSchemeId;
    private String remark;
    private String wfmode;
    /**
     * Not set by the constructor: it stays null until setTask is called, so code reading it must
     * allow for null.
     */
    private AbstractTask task;


    /**
     * Takes every field except the task, and there is no shorter constructor, so all nine values
     * must be given.
     */
    public RunParamVo(String wfTemplateType, String batchNo, String primaryBill, String secondaryBill,
                      String orgfieldkey, long wfSceneId, long wfSchemeId, String remark, String wfmode) {
        super();
        this.wfTemplateType = wfTemplateType;
        this.batchNo = batchNo;
        this.primaryBill = primaryBill;
        this.secondaryBill = secondaryBill;
        this.orgfieldkey = orgfieldkey;
        this.wfSceneId = wfSceneId;
        this.wfSchemeId = wfSchemeId;
        this.wfmode = wfmode;
        this.remark = remark;
    }

    public AbstractTask getTask() {
        return task;
    }

    public void setTask(AbstractTask task) {
        this.task = task;
    }


    public String getOrgfieldkey() {
        return orgfieldkey;
    }

    public void setOrgfieldkey(String orgfieldkey) {
        this.orgfieldkey = orgfieldkey;
    }

    public String getWfTemplateType() {
        return wfTemplateType;
    }

    public void setWfTemplateType(String wfTemplateType) {
        this.wfTemplateType = wfTemplateType;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getWfmode() {
        return wfmode;
    }

    public void setWfmode(String wfmode) {
        this.wfmode = wfmode;
    }



}
