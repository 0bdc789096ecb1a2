// Stand-in for the host's cache factory: in-process caches.
package kd.bos.cache;

public class CacheFactory {
    private static final CacheFactory COMMON = new CacheFactory();

    public static CacheFactory getCommonCacheFactory() {
        return COMMON;
    }

    /**
     * The policy argument is ignored in this stub, and a region's cache is shared only by callers
     * within this process. The host's distributed cache is shared between servers instead.
     */
    public DistributeSessionlessCache getDistributeSessionlessCache(String region, DistributeCacheHAPolicy policy) {
        return DistributeSessionlessCache.of(region);
    }

    private final TempFileCache tempFileCache = new kd.bos.cache.tempfile.TempFileCacheDownloadable.Memory();

    public TempFileCache getTempFileCache() {
        return tempFileCache;
    }
}
