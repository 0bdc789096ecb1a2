/*
 * Runs a parent scheduled task that builds parameters for a set of sub-tasks, fills in each task
 * definition's app id and class name, and asks the tctb TaskMonistorService to create them. In
 * synchronous mode (isSync "1"), when the branch is rate limited, it submits a batch of the
 * created sub-task ids. It then polls the detail records and the scheduler once a second,
 * reporting a percentage and a finished count until all finish, a stop is requested or an hour
 * passes. Outcomes and failures go to the task monitor table as maps built by buildParams, and a
 * per-class concurrency limiter wraps the whole run. Otherwise the creation call is made and its
 * result ignored.
 */
package kd.taxc.bdtaxr.business.taskmonitor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.KDException;
import kd.bos.limiter.exception.AcquireFailedException;
import kd.bos.limiter.impl.ConcurrencyLimiter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmonitor.TaxcTaskMonitorDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.BigDecimalUtil;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.utils.ObjectUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 抽象任务类定义
 */
public abstract class AbstractTaskMonitor extends AbstractTask {

    private static final Log logger = LogFactory.getLog(AbstractTaskMonitor.class);

    private static final String YES = "YES";

    /**
     * Written as the dispatchflag of every sub-task when the run is synchronous.
     */
    private static final String NO = "NO";

    /**
     * Keys used in the parameter maps sent to the monitor service and in the task definition
     * fields read back from sch_taskdefine.
     */
    public static final String TASK_CLASS_NAME = "taskClassName";

    public static final String TASK_NAME = "taskName";

    public static final String TASKDEFINE_ID = "taskdefineId";

    public static final String APPID = "appid";

    public static final String CLASSNAME = "classname";

    public static final String DISPATCHFLAG = "dispatchflag";

    public static final String ID = "id";

    public static final String TASK_ID = "taskId";

    public static final String EXECUTE_DETAIL = "executeDetail";

    public static final String SUCCESS = "success";

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        // The limiter key is the subclass's simple name plus "EXECUTE", and it is held until the
        // polling loop ends; a failed acquire lands in the catch below as AcquireFailedException.
        try (ConcurrencyLimiter limiter = ConcurrencyLimiter.acquire(this.getClass().getSimpleName() + "EXECUTE", "execute")) {
            logger.info("AbstractTaskMonitor task : {} satrttime :{}", this.getClass().getName(), DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
            // 设置回调的参数
            Map<String, Object> paramsMap = buildTaskParams(requestContext, map);
            logger.info("AbstractTaskMonitor task : {} buildTaskParamstime :{}", this.getClass().getName(), DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
            // Mutates paramsMap in place, adding appid, taskClassName and taskName, so it must run
            // before paramsMap is sent to branchCreateTask.
            dealTaskParam(paramsMap, map);
            logger.info("AbstractTaskMonitor task : {} dealTaskParamtime :{}", this.getClass().getName(), DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
            // isSync goes through String.valueOf, so both the string "1" and the integer 1 match;
            // a null paramsMap falls to the else branch.
            if (paramsMap != null && StringUtils.equals(String.valueOf(map.get("isSync")), "1")) {
                // 创建任务
                // 提供任务id，执行中
                feedbackProgress(0);
                Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("taxc", "tctb", "TaskMonistorService", "branchCreateTask", new Object[]{paramsMap});
                logger.info("AbstractTaskMonitor task : {} branchCreateTaskParamtime :{}", this.getClass().getName(), DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
                // success also goes through String.valueOf, so either Boolean true or the string
                // "true" counts as created.
                if (result != null && StringUtils.equals(String.valueOf(result.get(SUCCESS)), "true")) {
                    if (result.get("subIds") != null) {
                        List<Long> subIds = (List<Long>) result.get("subIds");
                        List<Long> subIdsBatchList = new ArrayList<>(12);
                        if (!CollectionUtils.isEmpty(subIds)) {
                            // Only the first batchJobSize ids are submitted, e.g. 30 ids with a
                            // batch size of 10 submits ids 0 to 9, while progress below is still
                            // measured over all 30.
                            int batchJobSize = TaskMonitorBussiness.getBatchJobSizeByClassname(this.getClass().getName());
                            if (subIds.size() > batchJobSize) {
                                subIdsBatchList.addAll(subIds.subList(0, batchJobSize));
                            } else {
                                subIdsBatchList.addAll(subIds);
                            }
                        }
                        // 判断是否需要限流
                        List<Map<String, Object>> subTasks = ObjectUtils.isEmpty(paramsMap.get("subTasks")) ? new ArrayList<>() : (List<Map<String, Object>>) paramsMap.get("subTasks");
                        // The branch is looked up from the first sub-task's definition id only,
                        // and becomes the empty string when there is no such id.
                        String taskdefineId = ObjectUtils.isNotEmpty(subTasks)
                                && ObjectUtils.isNotEmpty(subTasks.get(0))
                                && ObjectUtils.isNotEmpty(subTasks.get(0).get("taskdefineId"))
                                ? subTasks.get(0).get("taskdefineId").toString():"";
                        String taskBranchNumber = TaskMonitorBussiness.getTaskBranchNumberByTaskId(taskdefineId);
                        // The same millisecond timestamp is used for the submission and is cached
                        // under the branch number.
                        String batchNumber = String.valueOf(System.currentTimeMillis());
                        //是否需要做限流
                        boolean rateLimitByTaskType = TaskMonitorBussiness.isRateLimitByTaskType(taskBranchNumber);
                        TaxResult<List<String>> taxResult = null;
                        if (rateLimitByTaskType) {
                            taxResult =  TaxcTaskMonitorDataServiceHelper.submitSubJob(subIdsBatchList, batchNumber);
                        }
                        // When the branch is not rate limited taxResult stays null, so the task
                        // reports 100 and returns without polling, as it also does when submission
                        // returns no data.
                        if (taxResult == null || EmptyCheckUtils.isEmpty(taxResult.getData())) {
                            feedbackProgress(100);
                            return;
                        }
                        // 缓存当前分支的批次号
                        TaskMonitorBussiness.getDistributeSessionlessCache().put(taskBranchNumber,batchNumber);
                        // msg is the prefix of the progress text, shown as e.g. "已执行完成数量：3/10".
                        String msg = buildNotification();
                        if (org.apache.commons.lang3.StringUtils.isEmpty(msg)) {
                            msg = ResManager.loadKDString("已执行完成数量：", "AbstractTaskMonitor_0", "taxc-bdtaxr-base", new Object[0]);
                        }
                        long startTime = System.currentTimeMillis();
                        while (true) {
                            //判断是否手动停止
                            checkIsStop();
                            boolean stop = isStop();
                            boolean isCompleted = false;
                            if (!stop) {
                                // Detail rows are reloaded on every pass; rows with an empty
                                // taskid are not yet scheduled and are left out of the scheduler
                                // queries.
                                DynamicObject[] subTaskList = BusinessDataServiceHelper.load(subIds.toArray(), EntityMetadataCache.getDataEntityType("tctb_task_monitor_detail"));
                                List<String> subTaskIds = Arrays.stream(subTaskList)
                                        .filter(o -> ObjectUtils.isNotEmpty(o.getString("taskid")))
                                        .map(o -> o.getString("taskid")).collect(Collectors.toList());
                                // The percentage counts finished sub-tasks only, so the loop ends
                                // once every sub-task has finished.
                                int progress = handleTaskProcess(subIds, subTaskIds);
                                // Queries the scheduler again rather than reusing the result from
                                // handleTaskProcess.
                                int completeNums = handleEndTaskProcess(subIds, subTaskIds);
                                feedbackProgress(progress, msg + completeNums + "/" + subIds.size(), null);
                                isCompleted = progress == 100;
                                if (isCompleted) {
                                    logger.info("执行完成+", taskId);
                                    // Success is recorded only when progress reaches 100; a run
                                    // that times out writes no monitor update.
                                    Map<String, Object> params = buildParams(Boolean.TRUE, taskId, ResManager.loadKDString("执行完成",  "AbstractTaskMonitor_1", "taxc-bdtaxr-base", new Object[0]));
                                    //更新任务监控表
                                    TaxcTaskMonitorDataServiceHelper.updateTaskMonitor(params);
                                }
                            } else {
                                // A requested stop ends the loop after this pass and records
                                // success false with isstop set.
                                isCompleted = true;
                                Map<String, Object> params = buildParams(Boolean.FALSE, taskId, ResManager.loadKDString("执行完成",  "AbstractTaskMonitor_1", "taxc-bdtaxr-base", new Object[0]));
                                params.put("isstop", true);
                                //更新任务监控表
                                TaxcTaskMonitorDataServiceHelper.updateTaskMonitor(params);
                            }
                            // The sleep also runs after completion, so every exit waits one extra
                            // second; an interrupt is handled by the catch block.
                            Thread.sleep(1000);
                            // 3600000 ms is one hour from the start of polling.
                            if (isCompleted || (System.currentTimeMillis() - startTime) >= 3600000) {
                                break;
                            }
                        }
                    } else {
                        // Creation succeeded but returned no sub-task ids, so the task finishes at
                        // once without a monitor update.
                        feedbackProgress(100);
                    }
                } else {
                    feedbackProgress(100);
                    // Creation failed or returned no result: progress is closed at 100 and the
                    // failure is recorded.
                    Map<String, Object> params = buildParams(Boolean.FALSE, taskId, ResManager.loadKDString("创建任务失败", "AbstractTaskMonitor_2", "taxc-bdtaxr-base", new Object[0]));
                    //更新任务监控表
                    TaxcTaskMonitorDataServiceHelper.updateTaskMonitor(params);
                }
            } else {
                DispatchServiceHelper.invokeBizService("taxc", "tctb", "TaskMonistorService", "branchCreateTask", new Object[]{paramsMap});
            }
        }catch (Exception e) {
            logger.error("AbstarctTaskMonitor error", e);
            // Any failure, including an interrupted sleep, is recorded as success false with the
            // exception message as detail.
            Map<String, Object> params = buildParams(Boolean.FALSE, taskId, e.getMessage());
            if (e instanceof AcquireFailedException) {
                feedbackProgress(100);
                // A busy limiter is recorded as a stopped run with the creation-failed text
                // replacing the exception message.
                params.put("isstop", true);
                params.put(EXECUTE_DETAIL, ResManager.loadKDString("创建任务失败", "AbstractTaskMonitor_2", "taxc-bdtaxr-base", new Object[0]));
            }
            //更新任务监控表
            TaxcTaskMonitorDataServiceHelper.updateTaskMonitor(params);
        }
    }

    /**
     * 构建需要传递的参数
     *
     * @param reqContext
     * @param customParam
     * @return
     */
    public abstract Map<String, Object> buildTaskParams(RequestContext reqContext, Map<String, Object> customParam);

    /**
     * 构建该任务需要处理的数据量文本，方便在任务中心中显示进度
     *
     * @return
     */
    public abstract String buildNotification();

    /**
     * 构建参数
     *
     * @param success
     * @param taskId
     * @param message
     * @return
     */
    private static Map<String, Object> buildParams(Boolean success, String taskId, String message) {
        Map<String, Object> params = new HashMap<>();
        // Success is stored as the string "true" or "false".
        params.put(SUCCESS, success.toString());
        params.put(TASK_ID, taskId);
        params.put(EXECUTE_DETAIL, message);
        return params;
    }

    private void dealTaskParam(Map<String, Object> paramsMap, Map<String, Object> map) {
        // Without sub-tasks nothing is enriched and paramsMap is sent as built by the subclass.
        if (paramsMap == null || paramsMap.get("subTasks") == null) {
            return;
        }
        List<String> taskdefineIds = ((List<Map<String, Object>>) paramsMap.get("subTasks")).stream().
                map(o -> String.valueOf(o.get(TASKDEFINE_ID))).collect(Collectors.toList());
        // The parent's own definition id is added so that one cached query covers the parent and
        // every sub-task.
        taskdefineIds.add(String.valueOf(paramsMap.get(TASKDEFINE_ID)));
        QFilter idFilter = new QFilter(ID, "in", taskdefineIds);
        Map<Object, DynamicObject> taskdefineData = BusinessDataServiceHelper.loadFromCache("sch_taskdefine", "id,number,appid,name,classname", new QFilter[]{idFilter});
        if (taskdefineData != null) {
            Map<String, DynamicObject> taskdefineMap = taskdefineData.values().stream()
                    .collect(Collectors.toMap(d -> d.getString(ID), v -> v));
            paramsMap.put(APPID, taskdefineMap.get(paramsMap.get(TASKDEFINE_ID)).getString(APPID));
            String className = taskdefineMap.get(paramsMap.get(TASKDEFINE_ID)).getString(CLASSNAME);
            paramsMap.put(TASK_CLASS_NAME, className);
            // Keeps the text after the last dot, e.g. "a.b.FooTask" gives "FooTask"; with no dot
            // lastIndexOf returns -1 and the whole name is kept.
            paramsMap.put(TASK_NAME, className.substring(className.lastIndexOf('.') + 1));
            List<Map<String, Object>> subTasks = (List<Map<String, Object>>) paramsMap.get("subTasks");
            subTasks.stream().forEach(o -> {
                o.put(APPID, taskdefineMap.get(o.get(TASKDEFINE_ID)).getString(APPID));
                String subClassName = taskdefineMap.get(o.get(TASKDEFINE_ID)).getString(CLASSNAME);
                o.put(TASK_CLASS_NAME, subClassName);
                o.put(TASK_NAME, subClassName.substring(subClassName.lastIndexOf('.') + 1));
                // dispatchflag is set only in synchronous mode.
                if (StringUtils.equals(String.valueOf(map.get("isSync")), "1")) {
                    o.put(DISPATCHFLAG, NO);
                }
            });
        }
    }

    /**
     * 处理各子任务的执行进度
     *
     * @param subTasksList
     * @param subTaskIds
     */
    private int handleTaskProcess(List<Long> subTasksList, List<String> subTaskIds) {
        // With no scheduled ids yet this returns 100, which ends polling on the first pass.
        if (CollectionUtils.isNotEmpty(subTaskIds)) {
            List<TaskInfo> subTaskDbList = ScheduleServiceHelper.queryTask(subTaskIds);
            long totalCount = subTasksList.size();
            // COMPLETED, FAILED and ABORTED all count as finished, so failed sub-tasks still move
            // progress forward.
            List<TaskInfo> completeList = subTaskDbList.stream()
                    .filter(x -> (x.getStatus().equals("COMPLETED") || x.getStatus().equals("FAILED") || x.getStatus().equals("ABORTED")))
                    .collect(Collectors.toList());
            // The divisor is all subIds, including ids not yet scheduled. For example, 10 ids with
            // 4 finished gives 0.40, reported as 40.
            return BigDecimalUtil.divideObject(completeList.size(), totalCount, 2).multiply(new BigDecimal(100)).intValue();
        } else {
            return 100;
        }
    }

    /**
     * 统计已结束的子任务数量
     *
     * @param subTasksList
     * @param subTaskIds
     */
    private int handleEndTaskProcess(List<Long> subTasksList, List<String> subTaskIds) {
        // Uses the same finished-state filter as handleTaskProcess but returns a count, and 0 when
        // nothing is scheduled yet.
        if (CollectionUtils.isNotEmpty(subTaskIds)) {
            List<TaskInfo> subTaskDbList = ScheduleServiceHelper.queryTask(subTaskIds);
            List<TaskInfo> completeList = subTaskDbList.stream()
                    .filter(x -> (x.getStatus().equals("COMPLETED") || x.getStatus().equals("FAILED") || x.getStatus().equals("ABORTED")))
                    .collect(Collectors.toList());
            return completeList.isEmpty() ? 0 : completeList.size();
        } else {
            return 0;
        }
    }

}
