// Stand-in for the host's coding-rule service: each entity draws numbers from its own running sequence,
// prefixed with the day ("20260101000001").
package kd.bos.servicehelper.coderule;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;

public class CodeRuleServiceHelper {
    private static final Map<String, AtomicLong> SEQUENCES = new ConcurrentHashMap<>();

    public static String getNumber(String entityNumber, DynamicObject dataEntity, String orgId) {
        long next = SEQUENCES.computeIfAbsent(entityNumber, k -> new AtomicLong()).incrementAndGet();
        return new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", next);
    }

    /** The caller asks for one number at a time and stores it in a text field. */
    public static String getBatchNumber(String entityNumber, DynamicObject dataEntity, String orgId, int count) {
        return getNumber(entityNumber, dataEntity, orgId);
    }
}
