// Stand-in for the host's concurrency limiter: one holder per key at a time; closing releases it.
package kd.bos.limiter.impl;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.limiter.exception.AcquireFailedException;

public class ConcurrencyLimiter implements AutoCloseable {
    private static final Set<String> HELD = ConcurrentHashMap.newKeySet();
    private final String key;

    private ConcurrencyLimiter(String key) {
        this.key = key;
    }

    public static ConcurrencyLimiter acquire(String key, String name) {
        if (!HELD.add(key)) {
            throw new AcquireFailedException(name + " of " + key + " is already running");
        }
        return new ConcurrencyLimiter(key);
    }

    @Override
    public void close() {
        HELD.remove(key);
    }
}
