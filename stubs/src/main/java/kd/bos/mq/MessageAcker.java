// Stand-in for the host's MQ acknowledgement: a consumer acks or discards each delivery.
package kd.bos.mq;

public interface MessageAcker {
    void ack(String messageId);

    void discard(String messageId);
}
