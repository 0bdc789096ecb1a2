// Stand-in for the host's entity tracer: spans and tags are written to the log.
package kd.bos.dataentity.trace;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class EntityTracer {
    static final Log LOG = LogFactory.getLog(EntityTracer.class);

    public static EntityTraceSpan create(String type, String name, EntityTraceHint hint) {
        return new EntityTraceSpan(type + "." + name);
    }

    public static void addLocaleTag(String key, Object value) {
        LOG.info("trace tag {}={}", key, value);
    }
}
