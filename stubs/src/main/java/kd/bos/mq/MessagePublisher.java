// Stand-in for the host's MQ publisher.
package kd.bos.mq;

public interface MessagePublisher {
    void publish(Object message);

    /** Publishes once the current transaction commits (at once outside one); dropped on rollback. */
    void publishInDbTranscation(Object message);

    void close();
}
