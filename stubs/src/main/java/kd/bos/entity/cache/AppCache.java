// Stand-in for the host's per-app cache: in-process values that expire after the given seconds.
package kd.bos.entity.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppCache {
    private static final Map<String, AppCache> APPS = new ConcurrentHashMap<>();
    private final Map<String, Object[]> values = new ConcurrentHashMap<>();

    public static AppCache get(String appId) {
        return APPS.computeIfAbsent(appId, a -> new AppCache());
    }

    public void put(String key, Object value, int timeoutSeconds) {
        values.put(key, new Object[]{value, System.currentTimeMillis() + timeoutSeconds * 1000L});
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> cls) {
        Object[] entry = values.get(key);
        // Expired entries read as null but stay stored, and cls is never checked.
        return entry == null || (Long) entry[1] < System.currentTimeMillis() ? null : (T) entry[0];
    }
}
