/*
 * Publishes stored distributed-transaction record ids to a queue and records each record's send
 * outcome. The list overload loads records by id and passes them to the array overload. That
 * overload publishes each id as a decimal string and collects the ids whose send threw. It then
 * sets each record to SENT, or to FAILED with retrycount raised by one, and writes them all in one
 * update.
 */
package kd.taxc.bdtaxr.business.dtx.mq.publisher;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MQFactory;
import kd.bos.mq.MessagePublisher;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.taxc.bdtaxr.business.dtx.message.DtxMessageBusiness;
import kd.taxc.bdtaxr.common.enums.dtx.MsgStatusEnum;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

public class DtxMessagePublisher {
    private static final Log LOGGER = LogFactory.getLog(DtxMessagePublisher.class);
    public static final String QUEUE_NAME = "taxc.distributedTransaction.dtxMessage";

    /**
     * 发送消息
     *
     * @param msgIds 消息id
     */
    public static void publishDtxMessage(List<Long> msgIds) {
        // Only id, msgstatus and retrycount are loaded, the fields the array overload reads and
        // writes.
        DynamicObject[] msgCollection = DtxMessageBusiness.getDataById(msgIds, "id,msgstatus,retrycount");
        publishDtxMessage(msgCollection);
    }

    /**
     * 发送消息
     *
     * @param msgCollection 消息对象
     */
    public static void publishDtxMessage(DynamicObject[] msgCollection) {
        // Null or empty input returns before a publisher is created, so no update is made.
        if (msgCollection == null || msgCollection.length == 0) {
            return;
        }
        //发送失败id集合
        Set<Long> errorIds = new HashSet<>(16);
        // A publisher is closed after each batch, so each batch opens its own; a failed send marks
        // only its own row as failed.
        MessagePublisher msgPublisher = MQFactory.get().createSimplePublisher("taxc", QUEUE_NAME);
        try {
            for (DynamicObject e : msgCollection) {
                Long id = e.getLong("id");
                try {
                    // Both conditions must hold; a transaction whose written route key is blank
                    // falls through to an immediate publish.
                    if (TX.inTX() && StringUtil.isNotBlank(TX.getWrittenRouteKey())) {
                        //在事务中 发送 在事务提交后发送消息
                        msgPublisher.publishInDbTranscation(String.valueOf(id));
                    } else {
                        msgPublisher.publish(String.valueOf(id));
                    }
                } catch (Exception ex) {
                    // One failed send does not stop the loop; the remaining ids are still
                    // published.
                    errorIds.add(id);
                    LOGGER.error("========id={}消息发送失败，异常：{}", id, ExceptionUtils.getExceptionStackTraceMessage(ex));
                }
            }
        } finally {
            msgPublisher.close();
        }
        // Statuses are set only after every send, e.g. for three records where the second send
        // throws, that one becomes FAILED with retrycount plus one and the other two become SENT.
        for (DynamicObject e : msgCollection) {
            if (errorIds.contains(e.getLong("id"))) {
                e.set("msgstatus", MsgStatusEnum.FAILED.getCode());
                e.set("retrycount", e.getInt("retrycount") + 1);
            } else {
                e.set("msgstatus", MsgStatusEnum.SENT.getCode());
            }
        }
        // A single update writes every record, failed ones included.
        SaveServiceHelper.update(msgCollection);
    }
}
