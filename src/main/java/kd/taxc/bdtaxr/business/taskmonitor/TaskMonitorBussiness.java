/*
 * Decides whether a task batch may be dispatched again, and reads task configuration for batch
 * sizes and cache keys. A cached value is read from a distributed cache that is scoped to the
 * current account. That value is used both as a batch number for querying monitor detail rows and
 * as a millisecond timestamp, so it must be a numeric string. The share of rows that are COMPLETED
 * or FAILED is compared with 0.75, and the age of the timestamp is compared with a time window.
 * The configuration helpers fall back to a "default" row, or to 100, when no matching row exists.
 */
package kd.taxc.bdtaxr.business.taskmonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeCacheHAPolicy;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.utils.BigDecimalUtil;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.utils.ObjectUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 监控统计
 */
public class TaskMonitorBussiness {

    /**
     * Bare value is the shared key for default or unassigned tasks; per-definition keys append "_"
     * plus the task definition number, e.g. "task_branch_number_key_abc".
     */
    public static final String TASK_BRANCH_NUMBER_KEY = "task_branch_number_key";
    public static final Log logger = LogFactory.getLog(TaskMonitorBussiness.class);

    /**
     * 获取缓存
     *
     * @return 缓存
     */
    public static DistributeSessionlessCache getDistributeSessionlessCache() {
        // The region name is the account id plus a fixed suffix, so each account reads separate
        // entries; the factory is asked again on every call.
        return CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache(RequestContext.get().getAccountId() + "_tctb_SubtaskDispatchTask", new DistributeCacheHAPolicy(true, true));
    }

    /**
     * 通过批次号判断某子任务执行是否超过75%,并且15分钟内无重试无数据变更
     *
     * @param taskBranchNumber 批次号key
     * @return 判断结果
     */
    public static boolean isRateLimitByTaskType(String taskBranchNumber) {
        // The value stored under the key is the batch number, which is also parsed below as the
        // time of the last data change or retry.
        String cacheBranchNumber = (String) TaskMonitorBussiness.getDistributeSessionlessCache().get(taskBranchNumber);
        // A missing or blank cache value skips all checks and allows the batch (true).
        if (StringUtils.isNotBlank(cacheBranchNumber)) {
            QFilter filter = new QFilter("batchnumber", QCP.equals, cacheBranchNumber);
            List<DynamicObject> branchDetails = QueryServiceHelper.query("tctb_task_monitor_detail", "taskid,status", new QFilter[]{filter});
            if (EmptyCheckUtils.isNotEmpty(branchDetails)) {
                // 判断是否有至少75%的子线程已经完成或已经失败
                List<DynamicObject> endList = branchDetails.stream().filter(x -> Objects.equals(x.get("status"), "COMPLETED") || Objects.equals(x.get("status"), "FAILED")).collect(Collectors.toList());
                // The ratio is rounded to two decimals: 3 finished of 4 gives 0.75, which is not
                // below the threshold; 2 of 3 gives 0.67.
                double calResult = BigDecimalUtil.divideObject(endList.size(), branchDetails.size(), 2).doubleValue();
                //已完成或失败的占比小于75%，且距离上次检测到数据变更/子任务重试小于15分钟
                long currentTime = System.currentTimeMillis();
                // A non-numeric cached value makes parseLong throw NumberFormatException out of
                // this method.
                long cacheTime = Long.parseLong(cacheBranchNumber);
                // The batch is held (false) only when both conditions hold; 15 minutes is 900000
                // ms. For example, 1 of 4 finished (0.25) with a value cached 10 minutes ago gives
                // false, while the same ratio after 20 minutes gives true.
                if (calResult < 0.75 && (currentTime - cacheTime <= 1000 * 60 * 15)) {
                    logger.info("TaskMonitorBussiness rateLimitByTaskType execute cacheBranchNumber ={},calResult ={}", cacheBranchNumber, calResult);
                    return false;
                }
            }
        }
        // Also reached when no detail rows match the batch number.
        return true;
    }

    /**
     * 通过批次号判断某子任务执行是否超过75%,并且25分钟内无重试无数据变更
     *
     * @param taskBranchNumberList 批次号key
     * @return 判断结果
     */
    public static Map<String, Boolean> isRateLimitByTaskType(List<String> taskBranchNumberList, Map<String, String> taskBranchNumberAndIdMap) {

        // Batch variant with a 25-minute window; results are keyed by the id that
        // taskBranchNumberAndIdMap gives for each branch key, not by the key itself.
        Map<String, Boolean> resultMap = new HashMap<>(16);
        Map<String, String> tempMap = new HashMap<>(16);
        for (String taskBranchNumber : taskBranchNumberList) {
            // A key with no cache entry is still stored, with a null value, so it appears in the
            // logged map.
            String cacheBranchNumber = (String) TaskMonitorBussiness.getDistributeSessionlessCache().get(taskBranchNumber);
            tempMap.put(taskBranchNumber, cacheBranchNumber);
        }
        logger.info("TaskMonitorBussiness rateLimitByTaskType execute cacheBranchNumber ={}", tempMap);
        // One query covers every cached batch number, and each batch's rows are then picked from
        // that single result.
        QFilter filter = new QFilter("batchnumber", QCP.in, new ArrayList<>(tempMap.values()));
        List<DynamicObject> branchDetails = QueryServiceHelper.query("tctb_task_monitor_detail", "taskid,status,batchnumber,taskdefine", new QFilter[]{filter});
        // When no rows come back at all, the returned map is empty, so no key gets a verdict.
        if (EmptyCheckUtils.isNotEmpty(branchDetails)) {
            logger.info("TaskMonitorBussiness rateLimitByTaskType execute branchDetails ={}", branchDetails.size());
            // 判断是否有至少75%的子线程已经完成或已经失败
            tempMap.entrySet().forEach(entry -> {
                String cacheBranchNumber = ObjectUtils.isNotEmpty(entry.getValue()) ? entry.getValue() : "";
                // Keys without a cached batch number get no entry in the result map.
                if (ObjectUtils.isEmpty(cacheBranchNumber)) {
                    return;
                }
                List<DynamicObject> allList = branchDetails.stream().filter(x -> cacheBranchNumber.equals(x.getString("batchnumber"))).collect(Collectors.toList());
                List<DynamicObject> endList = branchDetails.stream().filter(x -> cacheBranchNumber.equals(x.getString("batchnumber"))).filter(x -> Objects.equals(x.get("status"), "COMPLETED") || Objects.equals(x.get("status"), "FAILED")).collect(Collectors.toList());
                // A batch number with no detail rows is allowed (true).
                if (ObjectUtils.isEmpty(allList) || allList.size() == 0) {
                    // If taskBranchNumberAndIdMap lacks the key, the entry is stored under a null
                    // key.
                    resultMap.put(taskBranchNumberAndIdMap.get(entry.getKey()), true);
                    return;
                }
                double calResult = BigDecimalUtil.divideObject(endList.size(), allList.size(), 2).doubleValue();
                //已完成或失败的占比小于75%，且距离上次检测到数据变更/子任务重试小于25分钟
                long currentTime = System.currentTimeMillis();
                long cacheTime = Long.parseLong(cacheBranchNumber);
                // 25 minutes is 1500000 ms; e.g. 5 of 10 finished (0.5) and cached 20 minutes ago
                // gives false, and after 30 minutes it gives true.
                if (calResult < 0.75 && (currentTime - cacheTime <= 1000 * 60 * 25)) {
                    resultMap.put(taskBranchNumberAndIdMap.get(entry.getKey()), false);
                } else {
                    resultMap.put(taskBranchNumberAndIdMap.get(entry.getKey()), true);
                }
            });
        }
        logger.info("TaskMonitorBussiness isRateLimitByTaskType execute resultMap ={}", resultMap);
        return resultMap;
    }

    /**
     * 获取批量任务
     */
    public static int getBatchJobSize(String taskId) {
        // Looks up the config row by task definition id; 100 is used when there is none.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("tctb_task_config", "id,taskdefine,batchsize,priority", new QFilter[]{new QFilter("taskdefine.id", QCP.equals, taskId)});
        if (ObjectUtils.isNotEmpty(dynamicObject)) {
            return dynamicObject.getInt("batchsize");
        }
        return 100;
    }

    /**
     * 获取总任务数
     */
    public static int getTotalBatchJobSize() {
        DynamicObject[] allBatchJob = getAllBatchJob();
        if (ObjectUtils.isEmpty(allBatchJob)) {
            return 100;
        }
        // The total starts at 100 and adds every row's batchsize: rows of 50 and 30 give 180, and
        // no rows give 100.
        int total = 100;
        for (DynamicObject job : allBatchJob) {
            total = total + job.getInt("batchsize");
        }
        return total;
    }

    /**
     * 获取批量任务
     */
    public static int getBatchJobSizeByClassname(String classname) {
        // Tries the row whose task definition has this classname, then the row numbered "default",
        // then 100.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("tctb_task_config", "id,taskdefine,batchsize,priority", new QFilter[]{new QFilter("taskdefine.classname", QCP.equals, classname)});
        if (ObjectUtils.isNotEmpty(dynamicObject)) {
            return dynamicObject.getInt("batchsize");
        }
        DynamicObject dynamicObject1 = BusinessDataServiceHelper.loadSingle("tctb_task_config", "id,taskdefine,batchsize,priority", new QFilter[]{new QFilter("number", QCP.equals, "default")});
        if (ObjectUtils.isNotEmpty(dynamicObject1)) {
            return dynamicObject1.getInt("batchsize");
        }
        return 100;
    }

    public static DynamicObject[] getAllBatchJob() {
        // Loads all config rows with no filter, ordered by ascending priority.
        return BusinessDataServiceHelper.load("tctb_task_config", "id,number,taskdefine,batchsize,priority", null, "priority asc");
    }

    /**
     * Builds a map from "priority_number" to an inner map of taskBranchNumber, taskdefineId and
     * batchsize.
     */
    public static Map<String, Map<String, String>> getAllTaskBranchNumber() {
        Map<String, Map<String, String>> resultMap = new HashMap<>(16);
        DynamicObject[] allBatchJob = getAllBatchJob();
        boolean containsDefault = false;
        if (ObjectUtils.isNotEmpty(allBatchJob)) {
            for (DynamicObject dynamicObject : allBatchJob) {
                String taskdefineNumber = dynamicObject.getString("taskdefine.number");
                //default类型或者都为空时，用公共批次号
                String taskBranchNumber = TASK_BRANCH_NUMBER_KEY;
                if (!ObjectUtils.isEmpty(taskdefineNumber)) {
                    taskBranchNumber = TASK_BRANCH_NUMBER_KEY + "_" + taskdefineNumber;
                }
                String priority = dynamicObject.getString("priority");
                String number = dynamicObject.getString("number");
                // E.g. priority 1 and number "default" give "1_default"; rows that share a key
                // write into the same inner map, and later rows overwrite earlier values.
                String taskKey = priority + "_" + number;
                if (!resultMap.containsKey(taskKey)) {
                    resultMap.put(taskKey, new HashMap<>(16));
                }
                String taskId = dynamicObject.getString("taskdefine.id");
                // A row with no task definition that is not numbered "default" keeps an empty
                // inner map.
                if (ObjectUtils.isEmpty(taskId)) {
                    if ("default".equals(dynamicObject.getString("number"))) {
                        resultMap.get(taskKey).put("taskBranchNumber", TASK_BRANCH_NUMBER_KEY);
                        resultMap.get(taskKey).put("batchsize", dynamicObject.getString("batchsize"));
                        // "all" marks the shared entry that is not bound to a single task
                        // definition.
                        resultMap.get(taskKey).put("taskdefineId", "all");
                        containsDefault = true;
                    }
                } else {
                    resultMap.get(taskKey).put("taskBranchNumber", taskBranchNumber);
                    resultMap.get(taskKey).put("taskdefineId", taskId);
                    resultMap.get(taskKey).put("batchsize", dynamicObject.getString("batchsize"));
                }
            }
        }
        // Without a default row, an entry is added under the plain key "default", with no priority
        // prefix, using the shared cache key and batch size 100.
        if (!containsDefault){
            resultMap.put("default", new HashMap<>(16));
            resultMap.get("default").put("taskBranchNumber", TASK_BRANCH_NUMBER_KEY);
            resultMap.get("default").put("batchsize", "100");
            resultMap.get("default").put("taskdefineId", "all");
        }
        return resultMap;
    }

    public static String getTaskBranchNumberByTaskId(String taskId) {
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("tctb_task_config", "id,taskdefine,batchsize,priority", new QFilter[]{new QFilter("taskdefine.id", QCP.equals, taskId)});
        if (ObjectUtils.isNotEmpty(dynamicObject)) {
            // When no config row matches, the bare shared key is returned.
            return TASK_BRANCH_NUMBER_KEY + "_" + dynamicObject.getString("taskdefine.number");
        }
        return TASK_BRANCH_NUMBER_KEY;
    }
}
