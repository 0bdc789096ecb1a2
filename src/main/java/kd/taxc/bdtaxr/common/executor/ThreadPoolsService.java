/*
 * Runs a Task's per-value work on pooled threads in two stages. Each public method captures the
 * caller's RequestContext and OperationContext, wraps the Task in a dispatcher Callable and
 * submits it to the dispatch pool. The dispatcher reads Task.getValue() and submits sub-tasks
 * built by Task.call to the execution pool, passing the captured contexts along. The variants
 * differ in what they wait for and return: a row count, a single result, a success flag, the
 * sub-task futures, or nothing. The deprecated overloads fill in the default bdtaxr dispatch and
 * execution pools.
 */
package kd.taxc.bdtaxr.common.executor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import kd.bos.context.OperationContext;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.taxc.bdtaxr.business.executor.ThreadPoolEnum;
import kd.taxc.bdtaxr.common.helper.TaxcThreadPoolHelper;

public class ThreadPoolsService {

    private static Log logger = LogFactory.getLog(ThreadPoolsService.class);

    /**
     * Created eagerly when the class loads; together with the private constructor, getInstance
     * always hands out this one instance.
     */
    private static ThreadPoolsService threadPoolsService = new ThreadPoolsService();

    private ThreadPoolsService() {

    }

    public static ThreadPoolsService getInstance() {
        return threadPoolsService;
    }

    /**
     * Returns as soon as the dispatcher is queued, so the logged time covers submission only. The
     * future yields the total number of DynamicObject rows returned by all sub-tasks.
     */
    public Future<Integer> submitFutrue(Task call, ThreadPoolEnum dispatchPoolEnum, ThreadPoolEnum exPoolEnum) {
        long time = System.currentTimeMillis();
        // The contexts are read here on the calling thread and passed to both stages, so the
        // pooled work runs with the caller's request and operation context.
        RequestContext context = RequestContext.getOrCreate();
        OperationContext oc = OperationContext.get();
        Future<Integer> future = TaxcThreadPoolHelper.submit(new ExecutorTaskInteger(call, exPoolEnum, context, oc), dispatchPoolEnum, context, oc);
        logger.info("执行任务花费时间:" + (System.currentTimeMillis() - time));
        return future;
    }

    /**
     * The dispatcher resubmits this single Callable to the execution pool and waits for it, so the
     * future yields the Callable's own result.
     */
    public Future<Object> submitFutrue(Callable call, ThreadPoolEnum dispatchPoolEnum, ThreadPoolEnum exPoolEnum) {
        long time = System.currentTimeMillis();
        RequestContext context = RequestContext.getOrCreate();
        OperationContext oc = OperationContext.get();
        Future<Object> future = TaxcThreadPoolHelper.submit(new SingleExecutorTask(call, exPoolEnum, context, oc), dispatchPoolEnum, context, oc);
        logger.info("执行任务花费时间:" + (System.currentTimeMillis() - time));
        return future;
    }


    /**
     * Returns true only after every sub-task has finished within its timeout; a sub-task exception
     * reaches this thread through future.get.
     */
    public boolean submit(Task call, ThreadPoolEnum dispatchPoolEnum, ThreadPoolEnum exPoolEnum) {
        long time = System.currentTimeMillis();
        RequestContext context = RequestContext.getOrCreate();
        OperationContext oc = OperationContext.get();
        Future<Boolean> future = TaxcThreadPoolHelper.submit(new ExecutorTask(call, exPoolEnum, context, oc), dispatchPoolEnum, context, oc);
        // Blocks until the dispatch wrapper finishes. Any failure or timeout is logged and
        // the method returns false.
        try {
            future.get();
        } catch (Exception e) {
            logger.error("ThreadPoolsService submit", e);
            return false;
        }
        logger.info("执行任务花费时间:" + (System.currentTimeMillis() - time));
        return true;
    }


    /**
     * The dispatcher's future is discarded, so sub-task failures never reach the caller and the
     * result is true whatever happens.
     */
    public boolean submitAsync(Task call, ThreadPoolEnum dispatchPoolEnum, ThreadPoolEnum exPoolEnum) {
        RequestContext context = RequestContext.getOrCreate();
        OperationContext oc = OperationContext.get();
        TaxcThreadPoolHelper.submit(new ExecutorTask(call, exPoolEnum, context, oc), dispatchPoolEnum, context, oc);
        return true;
    }

    /**
     * The dispatcher returns once all sub-tasks are submitted, not finished, so the returned
     * futures may still be running. A failure yields an empty list, the same result as a Task with
     * no values.
     */
    public List<Future<Object>> submitReturnFuture(Task call, ThreadPoolEnum dispatchPoolEnum, ThreadPoolEnum exPoolEnum) {
        RequestContext context = RequestContext.getOrCreate();
        OperationContext oc = OperationContext.get();
        Future<List<Future<Object>>> future = TaxcThreadPoolHelper.submit(new FutureTask(call, exPoolEnum, context, oc), dispatchPoolEnum, context, oc);
        try {
            return future.get();
        } catch (Exception e) {
            logger.error("ThreadPoolsService submit", e);
            return new ArrayList<>();
        }
    }

    /**
     * Non-blocking form of submitReturnFuture: the outer future completes when every sub-task has
     * been queued.
     */
    public Future<List<Future<Object>>> submitReturnFutureList(Task call, ThreadPoolEnum dispatchPoolEnum, ThreadPoolEnum exPoolEnum) {
        RequestContext context = RequestContext.getOrCreate();
        OperationContext oc = OperationContext.get();
        Future<List<Future<Object>>> future = TaxcThreadPoolHelper.submit(new FutureTask(call, exPoolEnum, context, oc), dispatchPoolEnum, context, oc);
        return future;
    }

    /**
     * Both log lines run on the calling thread around the submission only, so "end" does not mean
     * the work has finished.
     */
    public Future<Future<Map<String, Object>>> submitCountFuture(Task call, ThreadPoolEnum dispatchPoolEnum, ThreadPoolEnum exPoolEnum) {
        logger.info("线程开始执行:" + Thread.currentThread().getName());
        RequestContext context = RequestContext.getOrCreate();
        OperationContext oc = OperationContext.get();
        long time = System.currentTimeMillis();
        Future<Future<Map<String, Object>>> future = TaxcThreadPoolHelper.submit(new ExecutorTaskCount(call, exPoolEnum, context, oc), dispatchPoolEnum, context, oc);
        logger.info("线程结束执行:" + Thread.currentThread().getName());
        logger.info("执行任务花费时间:" + (System.currentTimeMillis() - time));
        return future;
    }

    /**
     * The deprecated overloads below all default to the TAXC_BDTAXR_DISPATCH_TASK and
     * TAXC_BDTAXR_EX_TASK pools.
     */
    @Deprecated
    public Future<Integer> submitFutrue(Task call) {
        return submitFutrue(call, ThreadPoolEnum.TAXC_BDTAXR_DISPATCH_TASK, ThreadPoolEnum.TAXC_BDTAXR_EX_TASK);
    }

    @Deprecated
    public Future<Object> submitFutrue(Callable call) {
        return submitFutrue(call, ThreadPoolEnum.TAXC_BDTAXR_DISPATCH_TASK, ThreadPoolEnum.TAXC_BDTAXR_EX_TASK);
    }

    @Deprecated
    public boolean submitAsync(Task call) {
        return submitAsync(call, ThreadPoolEnum.TAXC_BDTAXR_DISPATCH_TASK, ThreadPoolEnum.TAXC_BDTAXR_EX_TASK);
    }

    @Deprecated
    public boolean submit(Task call) {
        return submit(call, ThreadPoolEnum.TAXC_BDTAXR_DISPATCH_TASK, ThreadPoolEnum.TAXC_BDTAXR_EX_TASK);
    }

    @Deprecated
    public List<Future<Object>> submitReturnFuture(Task call) {
        return submitReturnFuture(call, ThreadPoolEnum.TAXC_BDTAXR_DISPATCH_TASK, ThreadPoolEnum.TAXC_BDTAXR_EX_TASK);
    }

    @Deprecated
    public Future<List<Future<Object>>> submitReturnFutureList(Task call) {
        return submitReturnFutureList(call, ThreadPoolEnum.TAXC_BDTAXR_DISPATCH_TASK, ThreadPoolEnum.TAXC_BDTAXR_EX_TASK);
    }

    @Deprecated
    public Future<Future<Map<String, Object>>> submitCountFuture(Task call) {
        return submitCountFuture(call, ThreadPoolEnum.TAXC_BDTAXR_DISPATCH_TASK, ThreadPoolEnum.TAXC_BDTAXR_EX_TASK);
    }

    static class SingleExecutorTask implements Callable<Object> {
        private Callable call;
        private ThreadPoolEnum poolEnum = null;
        private RequestContext context = null;
        private OperationContext oc = null;
        public SingleExecutorTask(Callable call, ThreadPoolEnum poolEnum, RequestContext context, OperationContext oc) {
            this.call = call;
            this.poolEnum = poolEnum;
            this.context = context;
            this.oc = oc;
        }
        @Override
        public Object call() throws Exception {
            Future<Object> f = TaxcThreadPoolHelper.submit(call, poolEnum, context, oc);
            // The timeout is 5000 seconds, about 83 minutes; a TimeoutException or the Callable's
            // own exception propagates out of this dispatcher into the outer future.
            Object object = f.get(5000L, TimeUnit.SECONDS);
            return object;
        }
    }

    static class ExecutorTaskInteger implements Callable<Integer> {

        private Task call;
        private ThreadPoolEnum poolEnum = null;
        private RequestContext context = null;
        private OperationContext oc = null;
        public ExecutorTaskInteger(Task call, ThreadPoolEnum poolEnum, RequestContext context, OperationContext oc) {
            this.call = call;
            this.poolEnum = poolEnum;
            this.context = context;
            this.oc = oc;
        }

        @Override
        public Integer call() throws Exception {
            List<Object> values = call.getValue();
            // All sub-tasks are submitted before any is awaited, so they run in parallel on the
            // execution pool.
            List<Future<Object>> list = new ArrayList<Future<Object>>(values.size());
            for (Object object : values) {
                list.add(TaxcThreadPoolHelper.submit(call.call(context, object), poolEnum, context, oc));
            }
            Integer size = 0;
            for (Future<?> f : list) {
                // Each result is cast to List<DynamicObject>; a null or empty list adds nothing.
                // For example, results of sizes 3, null and 2 give 5. A result that is not a List
                // throws ClassCastException.
                List<DynamicObject> resList = (List<DynamicObject>) f.get(5000L, TimeUnit.SECONDS);
                if (CollectionUtils.isEmpty(resList)) {
                    continue;
                }
                size += resList.size();
            }
            return size;
        }
    }

    static class ExecutorTask implements Callable<Boolean> {

        private Task call;
        private ThreadPoolEnum poolEnum = null;
        private RequestContext context = null;
        private OperationContext oc = null;
        public ExecutorTask(Task call, ThreadPoolEnum poolEnum, RequestContext context, OperationContext oc) {
            this.call = call;
            this.poolEnum = poolEnum;
            this.context = context;
            this.oc = oc;
        }

        @Override
        public Boolean call() throws Exception {
            List<Object> values = call.getValue();
            List<Future<Object>> list = new ArrayList<Future<Object>>(values.size());
            for (Object object : values) {
                list.add(TaxcThreadPoolHelper.submit(call.call(context, object), poolEnum, context, oc));
            }
            // Waits in submission order; the first failure or timeout ends this loop, and the
            // remaining sub-tasks are not cancelled here.
            for (Future<?> f : list) {
               f.get(5000L, TimeUnit.SECONDS);
            }
            return true;
        }
    }

    static class FutureTask<T> implements Callable<List<Future<T>>> {

        private Task<T> call;
        private ThreadPoolEnum poolEnum = null;
        private RequestContext context = null;
        private OperationContext oc = null;
        public FutureTask(Task<T> call, ThreadPoolEnum poolEnum, RequestContext context, OperationContext oc) {
            this.call = call;
            this.poolEnum = poolEnum;
            this.context = context;
            this.oc = oc;
        }

        @Override
        public List<Future<T>> call() throws Exception {
            List<T> values = call.getValue();
            List<Future<T>> list = new ArrayList<Future<T>>(values.size());
            for (T object : values) {
                // The context handed to call.call is the one current on the dispatcher thread,
                // while the pool submission still uses the captured contexts.
                list.add(TaxcThreadPoolHelper.submit(call.call(RequestContext.getOrCreate(), object), poolEnum, context, oc));
            }
            return list;
        }
    }

    static class ExecutorTaskCount implements Callable<Future<Map<String, Object>>> {

        private Task call;
        private ThreadPoolEnum poolEnum = null;
        private RequestContext context = null;
        private OperationContext oc = null;

        public ExecutorTaskCount(Task call, ThreadPoolEnum poolEnum, RequestContext context, OperationContext oc) {
            this.call = call;
            this.poolEnum = poolEnum;
            this.context = context;
            this.oc = oc;
        }

        @Override
        public Future<Map<String, Object>> call() throws Exception {
            // Submits exactly one sub-task with a null value, so the Task must accept null;
            // getValue is never read on this path.
            Future<Map<String, Object>> resultFuture = TaxcThreadPoolHelper.submit(call.call(context, null), poolEnum, context, oc);
            return resultFuture;
        }
    }

    /**
     * Each future must yield a Collection of DynamicObject. The first failure stops collection and
     * is rethrown to the caller.
     */
    public List<DynamicObject> getFutureList(List<Future<Object>> futures) {
        List<DynamicObject> list = new ArrayList<>();
        try {
            for (Future<Object> future : futures) {
                // future.get has no timeout here, so an unfinished future blocks indefinitely. A
                // null result makes addAll throw, and that exception is rethrown like any other
                // failure.
                list.addAll((Collection<? extends DynamicObject>) future.get());
            }
        } catch (Exception e) {
            logger.error("RuleTask getFutureList error", e);
            throw new RuntimeException(e);
        }
        return list;
    }

}
