// Stand-in for the host's unified pool: each registered task type runs on its own daemon threads, at
// most its limit at once, with the submitter's request and operation context set on the worker thread.
package kd.bos.unifiedthreadpool.api;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.OperationContext;
import kd.bos.context.RequestContext;
import kd.bos.unifiedthreadpool.tasktype.TaskType;

public class ThreadExecutorService {
    private final Map<String, ThreadPoolExecutor> pools = new HashMap<>();

    ThreadExecutorService(String name, ThreadPoolStrategy strategy) {
        for (TaskType type : strategy.getTaskTypes()) {
            ThreadPoolExecutor pool = new ThreadPoolExecutor(type.getLimit(), type.getLimit(), strategy.getThreadIdeMinutes(),
                    TimeUnit.MINUTES, new ArrayBlockingQueue<>(type.getQueueSize()));
            pool.allowCoreThreadTimeOut(true);
            AtomicInteger count = new AtomicInteger();
            pool.setThreadFactory(r -> {
                Thread thread = new Thread(r, name + "-" + type.getName() + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            });
            if (strategy.getRejectedExecutionHandler() != null) {
                pool.setRejectedExecutionHandler(strategy.getRejectedExecutionHandler());
            }
            pools.put(type.getName(), pool);
        }
    }

    public <T> Future<T> submit(Callable<T> call, String taskTypeName, RequestContext rc, OperationContext oc) {
        ThreadPoolExecutor pool = pools.get(taskTypeName);
        if (pool == null) {
            throw new IllegalArgumentException("task type " + taskTypeName + " is not registered");
        }
        return pool.submit(() -> {
            RequestContext callerRc = RequestContext.get();
            OperationContext callerOc = OperationContext.get();
            RequestContext.set(rc == null ? callerRc : rc);
            OperationContext.set(oc);
            try {
                return call.call();
            } finally {
                RequestContext.set(callerRc);
                OperationContext.set(callerOc);
            }
        });
    }
}
