/*
 * Deploys preset scripts on a schedule, picking rows from the job parameters. An "ids" list is
 * loaded and deployed directly. Otherwise the rows matching "number", or all undeployed rows when
 * no number is given, are marked deploying and have their deploy count raised. Those rows are
 * saved, then deployed one at a time.
 */
package kd.taxc.bdtaxr.business.prescripted.task;

import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.prescripted.PreScriptedBusiness;
import kd.taxc.bdtaxr.common.enums.prescripted.DeployStatusEnum;

/**
 * 预置脚本定时任务
 */
public class PreScriptedScheduleTask extends AbstractTask {

    private static Log logger = LogFactory.getLog(PreScriptedScheduleTask.class);

    @SuppressWarnings("unchecked")
    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        DynamicObject[] coll;
        // "ids" comes from PreScriptedBusiness.deployPreScriptedWithJob, which has already set
        // those rows deploying and raised their count.
        if (map.get("ids") != null) {
            // This branch skips the status update and the save, and returns before the completion
            // log line.
            for (DynamicObject obj : PreScriptedBusiness.queryPreScriptedByIds((List<Long>) map.get("ids"))) {
                PreScriptedBusiness.deployPreScripted(obj);
            }
            return;
        }
        // A "number" key mapped to null falls through to querying every undeployed row.
        if (map.containsKey("number") && map.get("number") != null) {
            coll = PreScriptedBusiness.queryPreScriptedByNumber((String) map.get("number"));
        } else {
            coll = PreScriptedBusiness.queryAllUnDepolyScripted();
        }
        for (DynamicObject obj : coll) {
            obj.set("deploystatus", DeployStatusEnum.DEPLOYING.getValue());
            // The count is read from the loaded row, so a stored count of 2 is saved as 3.
            obj.set("deploycount", obj.getInt("deploycount") + 1);
        }
        // 状态更新为“部署中”，次数+1
        SaveServiceHelper.save(coll);
        // 逐条部署脚本
        for (DynamicObject obj : coll) {
            // The status save has already happened, so every selected row is recorded as deploying
            // before any deployment runs, even one that throws.
            PreScriptedBusiness.deployPreScripted(obj);
        }
        logger.info("PreScriptedScheduleTask done。");
    }

}
