/*
 * Sends a data comparison request to the service configured for its scheme. A synchronous request
 * runs at once and returns its result. Otherwise the parameters are serialized into a real-time
 * background job, and the task class named by string produces the result later. In that case the
 * caller gets null.
 */
package kd.taxc.bdtaxr.business.comparisonmodel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.executor.JobClient;
import kd.taxc.bdtaxr.business.comparisonmodel.service.IDataCompareService;
import kd.taxc.bdtaxr.common.enums.comparisonmodel.DataCompareEnum;
import kd.taxc.bdtaxr.common.pojo.comparisonmodel.DataCompareConfig;
import kd.taxc.bdtaxr.common.pojo.comparisonmodel.DataCompareParams;
import kd.taxc.bdtaxr.common.pojo.comparisonmodel.DataCompareResult;

public class DataCompareBusiness {
    private static final Log logger = LogFactory.getLog(DataCompareBusiness.class);

    /**
     * 数据比对
     * @param params 参数
     * @return DataCompareResult 比对结果
     */
    public static DataCompareResult doCompare(DataCompareParams params) {
        DataCompareConfig config = DataCompareEnum.getEnum(params.getSchemeId()).getConfig();
        IDataCompareService compareService = config.getCompareService();
        if (params.isSync()) {
            return compareService.compare(params);
        }

        // 组装比对参数
        Map<String, Object> jobParams = new HashMap(16);
        // The whole params object travels as one Base64 string under the key "param", so the task
        // class must read that key and deserialize it back into DataCompareParams.
        jobParams.put("param",SerializationUtils.serializeToBase64(params));
        JobInfo job = new JobInfo();
        job.setRunByLang(RequestContext.get().getLang());
        job.setJobType(JobType.REALTIME);
        job.setName(ResManager.loadKDString("数据比对任务", "DataCompareBusiness_0", "taxc-bdtaxr-base"));
        job.setTaskClassname("kd.taxc.bdtaxr.business.comparisonmodel.task.DataCompareTask");
        job.setRunByUserId(RequestContext.get().getCurrUserId());
        // A fresh random id makes every dispatch a separate job, even when the same params are
        // sent twice.
        job.setId(UUID.randomUUID().toString());
        job.setParams(jobParams);
        // 使用JobClient分发任务
        JobClient.dispatch(job);
        logger.info("【数据比对】doCompare JobClient dispatch");
        // Null here means the job was dispatched, not that no differences were found; callers must
        // not read it as an empty comparison result.
        return null;
    }

}
