/*
 * Scheduled task that deserializes the comparison parameters from its job map and runs the
 * comparison.
 */
package kd.taxc.bdtaxr.business.comparisonmodel.task;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDException;
import kd.bos.schedule.executor.AbstractTask;
import kd.taxc.bdtaxr.common.enums.comparisonmodel.DataCompareEnum;
import kd.taxc.bdtaxr.common.pojo.comparisonmodel.DataCompareParams;

/**
 * 数据比对任务：DataCompareBusiness 异步比对时分发，读取任务参数 param（Base64 序列化的 DataCompareParams），
 * 用参数中方案的比对服务执行比对。
 */
public class DataCompareTask extends AbstractTask {

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        // The param entry must be a Base64 string of a serialized DataCompareParams; a missing
        // entry or another type fails here.
        DataCompareParams params = SerializationUtils.deSerializeFromBase64((String) map.get("param"));
        // Goes through the scheme's compare service rather than the sub-service, and the returned
        // result is discarded.
        DataCompareEnum.getEnum(params.getSchemeId()).getConfig().getCompareService().compare(params);
    }
}
