/*
 * Registers a deferred cross-service call by saving its app ID, service name and JSON parameters
 * as a bdtaxr_dtx_message record and then publishing the saved record through DtxMessagePublisher.
 * The call is only accepted inside an active database transaction; otherwise it throws a
 * KDException before anything is written. The route key, business entity type and business IDs
 * received from the caller are not used by this implementation.
 */
package kd.taxc.bdtaxr.common.helper.dtx;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.exception.KDException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.dtx.mq.publisher.DtxMessagePublisher;

public class TaxcDistributedTransactionServiceImpl implements DistributedTransactionService {

    @Override
    public void open(String appId, String mServiceName, String paramJson,String dbRouteKey,IDataEntityType businessEntityType, List<Long> businessIds) {

        // Rejects registration outside an active transaction, so the message row is always saved
        // within the caller's transaction.
        if(!TX.inTX()){
            throw  new KDException(ResManager.loadKDString("最终一致性服务必须在事务内注册。", "TaxcDistributedTransactionServiceImpl_0","taxc-bdtaxr-base", new Object[0]));
        }
        DynamicObject dtxMessage = BusinessDataServiceHelper.newDynamicObject("bdtaxr_dtx_message");
        dtxMessage.set("msgparam_tag", paramJson);
        dtxMessage.set("appid", appId);
        dtxMessage.set("servicename", mServiceName);
        dtxMessage.set("creator", RequestContext.get().getCurrUserId());
        dtxMessage.set("creator", RequestContext.get().getCurrUserId());
        // Publishes the array returned by save rather than the object built above.
        DynamicObject[] dtxMessages = (DynamicObject[]) SaveServiceHelper.save(new DynamicObject[]{ dtxMessage });
        DtxMessagePublisher.publishDtxMessage(dtxMessages);
    }
}
