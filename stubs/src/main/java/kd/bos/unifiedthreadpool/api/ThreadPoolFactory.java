// Stand-in for the host's factory of unified pools.
package kd.bos.unifiedthreadpool.api;

public class ThreadPoolFactory {

    public static ThreadExecutorService create(String cloudId, String name, ThreadPoolStrategy strategy) {
        return new ThreadExecutorService(name, strategy);
    }
}
