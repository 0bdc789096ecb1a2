package kd.taxc.bdtaxr.common.helper.tctb.taxcmonitor;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 *   TaxcTaskMonitor服务调用
 */

public class TaxcTaskMonitorDataServiceHelper {

    /**
     * 提交子任务
     * @param Ids 实体id
     * @return 子任务id list
     */

    public static TaxResult<List<String>> submitSubJob(List<Long> Ids) {
        return ServiceInvokeUtils.invokeTaxcTctbService(String.class,"TaxcTaskMonitorMService","submitSubJob",Ids);
    }

    /**
     * 提交子任务
     * @param Ids 实体id
     * @param batchNumber 批次号
     * @return 子任务id list
     */
    public static TaxResult<List<String>> submitSubJob(List<Long> Ids,String batchNumber) {
        // Same as the single-argument overload, but also passes a batch number to the monitor
        // service.
        return ServiceInvokeUtils.invokeTaxcTctbService(String.class,"TaxcTaskMonitorMService","submitSubJob",Ids,batchNumber);
    }

    /**
     * 更新子任务
     * @param params 子任务进度等信息
     */

    public static TaxResult<Boolean> updateTaskMonitor(Map<String, Object> params) {
        // Progress and other details go in the params map. The service returns whether the update
        // succeeded.
        return ServiceInvokeUtils.invokeTaxcTctbService(Boolean.class,"TaxcTaskMonitorMService","updateTaskMonitor",params);
    }
}
