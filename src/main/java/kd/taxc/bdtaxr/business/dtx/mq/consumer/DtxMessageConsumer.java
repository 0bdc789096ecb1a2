/*
 * Consumes a queued message whose body is the id of a stored distributed-transaction record, and
 * runs that record's business call under a distributed lock keyed by the id. The steps run in
 * order: lock, load the record, skip it if already processed, run the call, acknowledge, then mark
 * it processed. Any exception discards the queue message and marks the record FAILED with its
 * retry count raised by one.
 */
package kd.taxc.bdtaxr.business.dtx.mq.consumer;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dlock.DLock;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MessageAcker;
import kd.bos.mq.MessageConsumer;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.taxc.bdtaxr.business.dtx.DistributedTransactionBusiness;
import kd.taxc.bdtaxr.business.dtx.message.DtxMessageBusiness;
import kd.taxc.bdtaxr.common.enums.dtx.MsgStatusEnum;

public class DtxMessageConsumer implements MessageConsumer {
    private static final Log LOGGER = LogFactory.getLog(DtxMessageConsumer.class);

    @Override
    public void onMessage(Object message, String messageId, boolean resend, MessageAcker acker) {
        // The body must parse as a long; a non-numeric body throws here, outside the try block, so
        // nothing is locked or saved.
        long msgId = Long.parseLong(message.toString());
        // Declared outside the try so the catch block and the final save can tell whether a record
        // was loaded; it stays null when the lock fails or no record exists, and then nothing is
        // saved.
        DynamicObject messageObject = null;
        // The lock key is the record id, so concurrent deliveries of the same id exclude each
        // other; try-with-resources releases the lock on every exit path.
        try (DLock dLock = DLock.create(String.valueOf(msgId))) {
            //尝试获取锁，未获取锁则丢弃
            if (!dLock.tryLock()) {
                acker.discard(messageId);
                return;
            }
            // Only the fields read or written below are loaded; an empty result means no record
            // exists for the id, so the delivery is dropped.
            DynamicObject[] messages = DtxMessageBusiness.getDataById(Stream.of(msgId).collect(Collectors.toList()), "appid,servicename,msgstatus,retrycount,msgparam_tag");
            if (messages == null || messages.length < 1) {
                acker.discard(messageId);
                return;
            }
            messageObject = messages[0];
            //消息已处理掉，不再处理
            if (MsgStatusEnum.PROCESSED.getCode().equals(messageObject.getString("msgstatus"))) {
                acker.discard(messageId);
                return;
            }
            //执行业务逻辑
            DistributedTransactionBusiness.doDistributedTransaction(messageObject.getString("appid"), messageObject.getString("servicename"), messageObject.getString("msgparam_tag"));
            //处理完成，调整消息状态
            acker.ack(messageId);
            // The processed status is saved while the lock is still held; a failure is written
            // back after the try block.
            messageObject.set("msgstatus", MsgStatusEnum.PROCESSED.getCode());
            SaveServiceHelper.save(new DynamicObject[]{messageObject});
            // Returning here skips the save after the try block, which would otherwise write the
            // same record a second time.
            return;
        } catch (Exception e) {
            // Failed deliveries are discarded, not left for redelivery; the record's FAILED status
            // and count carry the retry state instead, e.g. retrycount 2 becomes 3.
            acker.discard(messageId);
            if (messageObject != null) {
                messageObject.set("msgstatus", MsgStatusEnum.FAILED.getCode());
                //调整失败重试次数：已重试+1
                messageObject.set("retrycount", messageObject.getInt("retrycount") + 1);
            }
            LOGGER.error("======kd.taxc.bdtaxr.business.dtx.mq.consumer.DtxMessageConsumer.onMessage==异常：{}", ExceptionUtils.getExceptionStackTraceMessage(e));
        }
        // Reached only through the catch block, since every path without an exception returns
        // inside the try.
        if (messageObject != null) {
            //更新表单
            SaveServiceHelper.save(new DynamicObject[]{messageObject});
        }
    }
}
