// Stand-in for the host's distributed lock: one in-process lock per key, held by one DLock object at a time.
package kd.bos.dlock;

import java.util.HashMap;
import java.util.Map;

public class DLock implements AutoCloseable {
    private static final Map<String, DLock> HELD = new HashMap<>();
    private final String key;
    private final String desc;

    private DLock(String key, String desc) {
        this.key = key;
        this.desc = desc;
    }

    public static DLock create(String key) {
        return create(key, null);
    }

    public static DLock create(String key, String desc) {
        return new DLock(key, desc);
    }

    /** Who holds the key now, or null when it is free. */
    public static LockInfo getLockInfo(String key) {
        synchronized (HELD) {
            DLock holder = HELD.get(key);
            return holder == null ? null : new LockInfo(holder.desc);
        }
    }

    public boolean tryLock() {
        synchronized (HELD) {
            DLock holder = HELD.get(key);
            if (holder != null && holder != this) {
                return false;
            }
            HELD.put(key, this);
            return true;
        }
    }

    public boolean tryLock(long waitMillis) {
        long until = System.currentTimeMillis() + waitMillis;
        while (!tryLock()) {
            if (System.currentTimeMillis() >= until) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    public void lock() {
        tryLock(Long.MAX_VALUE / 2);
    }

    public void unlock() {
        synchronized (HELD) {
            HELD.remove(key, this);
        }
    }

    @Override
    public void close() {
        unlock();
    }

    public static class LockInfo {
        private final String desc;

        LockInfo(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }

    /** Fast mode (no wait queue) changes nothing in the in-process stand-in. */
    public DLock fastMode() {
        return this;
    }
}
