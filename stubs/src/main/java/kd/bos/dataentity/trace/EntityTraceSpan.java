// Stand-in for the host's trace span: tags and the failure are written to the log.
package kd.bos.dataentity.trace;

public class EntityTraceSpan implements AutoCloseable {
    private final String name;

    EntityTraceSpan(String name) {
        this.name = name;
    }

    public void addLocaleTag(String key, Object value) {
        EntityTracer.LOG.info("trace {} tag {}={}", name, key, value);
    }

    public void throwException(Throwable e) {
        EntityTracer.LOG.error("trace " + name + " failed", e);
    }

    /**
     * Closing does nothing in this stub, whereas the host finishes the span and reports it when it
     * is closed.
     */
    public void close() {
    }
}
