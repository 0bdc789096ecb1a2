/*
 * Collects the outcome of a run: mappings, per-object results for the primary and secondary sides
 * keyed by DynamicObject, a finished-item counter, a task and a stop threshold.
 */
package kd.taxc.bdtaxr.common.vo.tctb.writeoff;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.schedule.executor.AbstractTask;

public class WfResultVo{
    private AbstractTask task;
    private int finishCount = 0;
    /**
     * Defaults to 100000 and changes only through its setter.
     */
    private int taskStopDatacount = 100000;

    private List<WfAmountMappingVo> mapping = new ArrayList<>();

    private Map<DynamicObject,WfAmountVo> wfPrimaryResult = new HashMap<>();
    private Map<DynamicObject,WfAmountVo> wfSecondaryResult = new HashMap<>();

    public int getTaskStopDatacount() {
        return taskStopDatacount;
    }

    public void setTaskStopDatacount(int taskStopDatacount) {
        this.taskStopDatacount = taskStopDatacount;
    }

    public AbstractTask getTask() {
        return task;
    }

    public void setTask(AbstractTask task) {
        this.task = task;
    }

    public List<WfAmountMappingVo> getMapping() {
        return mapping;
    }

    public void setMapping(List<WfAmountMappingVo> mapping) {
        this.mapping = mapping;
    }

    public Map<DynamicObject, WfAmountVo> getWfPrimaryResult() {
        return wfPrimaryResult;
    }

    public void setWfPrimaryResult(Map<DynamicObject, WfAmountVo> wfPrimaryResult) {
        this.wfPrimaryResult = wfPrimaryResult;
    }

    public Map<DynamicObject, WfAmountVo> getWfSecondaryResult() {
        return wfSecondaryResult;
    }

    public void setWfSecondaryResult(Map<DynamicObject, WfAmountVo> wfSecondaryResult) {
        this.wfSecondaryResult = wfSecondaryResult;
    }

    /**
     * Counts the primary results unless there are none, then the secondary ones. Example: 3
     * primary and 5 secondary give 3; 0 primary and 5 secondary give 5.
     */
    public int getWfSum(){
        if(this.wfPrimaryResult.size()==0){
            return wfSecondaryResult.size();
        }
        return wfPrimaryResult.size();
    }

    public void incrementFinish(){
        this.finishCount++;
    }

    public int getWfFinish(){
        return finishCount;
    }

    /**
     * The sum minus the finished count, e.g. 5 - 2 = 3; nothing caps incrementFinish, so this goes
     * negative once more items are finished than counted.
     */
    public int getWfPartFinish(){
        return getWfSum()-getWfFinish() ;
    }
}
