// Stand-in for the host's shared cache: one in-process map per region.
package kd.bos.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DistributeSessionlessCache {
    private static final Map<String, DistributeSessionlessCache> REGIONS = new ConcurrentHashMap<>();
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    static DistributeSessionlessCache of(String region) {
        return REGIONS.computeIfAbsent(region, r -> new DistributeSessionlessCache());
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public void remove(String key) {
        values.remove(key);
    }
}
