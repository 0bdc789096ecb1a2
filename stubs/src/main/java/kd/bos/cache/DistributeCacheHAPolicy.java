// Stand-in for the host's cache availability settings (kept, not acted on: the cache is in-process).
package kd.bos.cache;

public class DistributeCacheHAPolicy {
    private final boolean enable;
    private final boolean keepAlive;

    public DistributeCacheHAPolicy(boolean enable, boolean keepAlive) {
        this.enable = enable;
        this.keepAlive = keepAlive;
    }
}
