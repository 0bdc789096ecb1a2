/*
 * Abandons the workflow instances for a list of business IDs, and picks the path from the current
 * transaction state. If TX.getWrittenRouteKey() returns null, each ID is abandoned directly.
 * Otherwise the request is turned into JSON and passed to DistributedTransactionHelper.
 */
package kd.taxc.bdtaxr.common.helper.bd.wf;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.db.tx.TX;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.taxc.bdtaxr.common.helper.dtx.DistributedTransactionHelper;

/**
 * @Description 工作流相关的分布式事务-Helper类
 **/
public class WorkflowDtxServiceHelper {

    private static Log logger = LogFactory.getLog(WorkflowDtxServiceHelper.class);

    /**
     * 废弃工作流实例（将工作流实例的状态改为已废弃）
     * 无写事务时直接废弃，否则通过分布式事务处理
     * @param entityId
     * @param sbbids
     */
    public static void abandonByBusienssKey(String entityId , List<Long> sbbids) {

        if (TX.getWrittenRouteKey() == null){
            try {
                // IDs are abandoned one at a time by their string form. An exception stops the
                // loop at the failing ID and is logged, not rethrown. IDs before it stay abandoned
                // and IDs after it are skipped.
                sbbids.stream().forEach(
                        s -> WorkflowServiceHelper.abandonByBusienssKey(s.toString())
                );
            }catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        }else {
            // The payload gives the operation as operateKey, next to entityId and sbbids. The IDs
            // and the entity's metadata type are also passed as separate arguments.
            JSONObject object =new JSONObject();
            object.put("operateKey", "abandonByBusienssKey");
            object.put("entityId", entityId);
            object.put("sbbids" , sbbids);
            DistributedTransactionHelper.openDistributedTransaction("bdtaxr", "WorkflowServiceDtxMService", JSONObject.toJSONString(object), "wf", EntityMetadataCache.getDataEntityType(entityId), sbbids);
        }
    }
}
