/*
 * Runs a single sub-task: the subclass's buildSubTaskParams does the work and returns a result
 * map, which is passed to TaskMonistorService.updateTaskInfo. When anything throws, it reports a
 * failure instead, carrying this task's id, the serial number from the incoming map and the
 * exception message.
 */
package kd.taxc.bdtaxr.business.taskmonitor;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

/**
 * 抽象任务类定义
 */
public abstract class AbstractTaskMonitorDetail extends AbstractTask {

    private static final Log logger = LogFactory.getLog(AbstractTaskMonitorDetail.class);


    public static final String SUCCESS = "success";

    public static final String TASK_ID = "taskId";

    public static final String TASK_SERIAL_NUMBER = "taskSerialNumber";

    public static final String EXECUTE_DETAIL = "executeDetail";

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        try {
            // 设置回调的参数
            logger.info("AbstractSubTaskMonitor execute Thread :{}, starttime:{}", Thread.currentThread().getId(), DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
            // Used only to log the seconds spent in buildSubTaskParams; integer division
            // truncates, e.g. 2500 ms logs 2.
            long currentTimeMillis = System.currentTimeMillis();
            Map<String, Object> params = buildSubTaskParams(requestContext, map);
            logger.info("AbstractSubTaskMonitor execute buildSubTaskParams Thread :{}, endtime:{},cost:{}秒", Thread.currentThread().getId(), DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"), (System.currentTimeMillis() - currentTimeMillis) / 1000);
            //更新任务监控表
            DispatchServiceHelper.invokeBizService("taxc", "tctb", "TaskMonistorService", "updateTaskInfo", new Object[]{params});
        } catch (Exception e) {
            logger.error("AbstractSubTaskMonitor error", e);
            Map<String, Object> params = new HashMap<>();
            params.put(SUCCESS, Boolean.FALSE.toString());
            params.put(TASK_ID, taskId);
            // Copied from the incoming map so the failure report carries the same serial number
            // the sub-task was started with.
            params.put(TASK_SERIAL_NUMBER, map.get(TASK_SERIAL_NUMBER));
            params.put(EXECUTE_DETAIL, e.getMessage());
            // An exception thrown by this report is not caught here and propagates out of execute.
            DispatchServiceHelper.invokeBizService("taxc", "tctb", "TaskMonistorService", "updateTaskInfo", new Object[]{params});
        }
    }

    /**
     * 构建需要传递的参数
     *
     * @param reqContext
     * @param customParam
     * @return
     */
    public abstract Map<String, Object> buildSubTaskParams(RequestContext reqContext, Map<String, Object> customParam);

}
