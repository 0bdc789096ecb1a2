/*
 * Runs on a schedule to load dtx messages that are still due for publishing, reading only their
 * id, status and retry count. It hands them in one batch to DtxMessagePublisher. A null or empty
 * result ends the run without publishing anything.
 */
package kd.taxc.bdtaxr.business.dtx;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.schedule.executor.AbstractTask;
import kd.taxc.bdtaxr.business.dtx.message.DtxMessageBusiness;
import kd.taxc.bdtaxr.business.dtx.mq.publisher.DtxMessagePublisher;

public class DistributedTransactionScheduledTask extends AbstractTask {

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        // 获取需要发布的消息
        // select字段:消息id，消息状态，重试次数
        DynamicObject[] messageCollection = DtxMessageBusiness.getPublishMessage("id,msgstatus,retrycount");
        // 无消息时结束
        if (messageCollection==null||messageCollection.length==0){
            return;
        }
        // 有消息时发布至MQ
        DtxMessagePublisher.publishDtxMessage(messageCollection);
    }
}
