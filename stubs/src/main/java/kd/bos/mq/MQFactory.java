// Stand-in for the host's MQ: publishers put messages on a queue; deliver() hands the queued messages,
// in order, to the consumer registered for each queue in the files mq/consumers.properties
// (queue = consumer class) and records how each delivery was acknowledged.
package kd.bos.mq;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import kd.bos.db.tx.TX;

public class MQFactory {
    private static final MQFactory INSTANCE = new MQFactory();
    private final Deque<String[]> queued = new ArrayDeque<>();
    private final Map<String, MessageConsumer> consumers = new HashMap<>();
    private final Map<String, String> acks = new LinkedHashMap<>();
    private Properties registrations;

    public static MQFactory get() {
        return INSTANCE;
    }

    public MessagePublisher createSimplePublisher(String region, String queue) {
        return new MessagePublisher() {
            private boolean closed;

            public void publish(Object message) {
                checkOpen();
                enqueue(queue, message);
            }

            public void publishInDbTranscation(Object message) {
                checkOpen();
                TX.afterCommit(() -> enqueue(queue, message));
            }

            private void checkOpen() {
                if (closed) {
                    throw new IllegalStateException("publisher of " + queue + " is closed");
                }
            }

            public void close() {
                closed = true;
            }
        };
    }

    private void enqueue(String queue, Object message) {
        synchronized (queued) {
            queued.add(new String[]{queue, String.valueOf(message)});
        }
    }

    /** Delivers every queued message, those published meanwhile included; returns how many. */
    public int deliver() {
        int count = 0;
        while (true) {
            String[] message;
            synchronized (queued) {
                message = queued.poll();
            }
            if (message == null) {
                return count;
            }
            String messageId = UUID.randomUUID().toString();
            consumer(message[0]).onMessage(message[1], messageId, false, new MessageAcker() {
                public void ack(String id) {
                    acks.put(id, "ack");
                }

                public void discard(String id) {
                    acks.put(id, "discard");
                }
            });
            count++;
        }
    }

    /** How each delivery was acknowledged ("ack" or "discard"), by message id, oldest first. */
    public Map<String, String> getAcks() {
        return acks;
    }

    private synchronized MessageConsumer consumer(String queue) {
        return consumers.computeIfAbsent(queue, q -> {
            String className = registrations().getProperty(q);
            if (className == null) {
                throw new IllegalStateException("no consumer registered for queue " + q);
            }
            try {
                return (MessageConsumer) Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private Properties registrations() {
        if (registrations == null) {
            registrations = new Properties();
            try {
                Enumeration<URL> files = MQFactory.class.getClassLoader().getResources("mq/consumers.properties");
                while (files.hasMoreElements()) {
                    try (InputStream in = files.nextElement().openStream()) {
                        registrations.load(in);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return registrations;
    }
}
