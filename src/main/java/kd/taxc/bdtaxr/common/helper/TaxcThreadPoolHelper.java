/*
 * Runs work on a named thread pool and picks the pool implementation at runtime. The Callable
 * overload of submit probes for a unified thread pool class: if the class exists it uses the V6
 * pool with request and operation context, and otherwise a JDK pool. The Task overload fans a Task
 * out into one Callable per value and submits each through that probe. When asked to block, it
 * then waits on each future in turn.
 */
package kd.taxc.bdtaxr.common.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import kd.bos.context.OperationContext;
import kd.bos.context.RequestContext;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.business.executor.ThreadPoolEnum;
import kd.taxc.bdtaxr.business.executor.ThreadPoolJdkBusiness;
import kd.taxc.bdtaxr.business.executor.ThreadPoolV6Business;
import kd.taxc.bdtaxr.common.executor.Task;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * @description 线程池帮助类
 */
public class TaxcThreadPoolHelper {

    private static Log logger = LogFactory.getLog(TaxcThreadPoolHelper.class);

    public static <T> Future<T> submit(Callable<T> call, ThreadPoolEnum poolEnum, RequestContext context, OperationContext oc) {
        try {
            // Only the class's presence matters, and the probe runs on every call. When the class
            // is missing, the JDK pool is used and the context and oc arguments are not passed on.
            Class.forName("kd.bos.unifiedthreadpool.api.ThreadExecutorService");
            return ThreadPoolV6Business.submit(call, poolEnum.getName(), context, oc);
        } catch (ClassNotFoundException e) {
            logger.info("v6.0 notsupport,use jdk threadpool,poolname is" + poolEnum.getName());
            return ThreadPoolJdkBusiness.submit(call, poolEnum.getName());
        }

    }

    /**
     * 阻塞执行
     *
     * @param task
     * @param poolEnum
     * @return
     */
    public static List<Future<Object>> submitBlock(Task task, ThreadPoolEnum poolEnum) {
        // Blocking variant with no OperationContext.
        return submit(task, poolEnum, null, true);
    }

    /**
     * 非阻塞执行任务
     * 结果不需要等待处理
     *
     * @param task
     * @param poolEnum
     * @return
     */
    public static List<Future<Object>> submitNoBlock(Task task, ThreadPoolEnum poolEnum) {
        // Returns as soon as every future is submitted; a task's failure surfaces only if the
        // caller reads its future.
        return submit(task, poolEnum, null, false);
    }


    public static List<Future<Object>> submit(Task task, ThreadPoolEnum poolEnum, boolean block) {
        return submit(task, poolEnum, null, block);
    }

    /**
     * 提交并执行task
     *
     * @param task     参数items的每个元素执行calllable创建任务并被执行器执行
     * @param poolEnum
     * @param block    是否阻塞等待当前任务执行完
     * @return
     */
    public static List<Future<Object>> submit(Task task, ThreadPoolEnum poolEnum, OperationContext oc, boolean block) {
        // One copy of the current request context is made for this call and shared by every task,
        // both as the callable's argument and as the pool context.
        RequestContext rc = RequestContext.copyAndSet(RequestContext.get());
        List<Object> values = task.getValue();
        List<Future<Object>> list = new ArrayList<>(values.size());
        for (Object object : values) {
            // task.call(rc, object) builds the Callable for one value, and the futures keep the
            // order of task.getValue().
            list.add(submit(task.call(rc, object), poolEnum, rc, oc));
        }
        if (block) {
            for (Future f : list) {
                try {
                    // Each future gets its own 600 second limit and they are awaited in order, so
                    // n tasks can block for up to n times ten minutes.
                    f.get(600L, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    String info = "thread has been interrupted:";
                    info += e.getMessage();
                    logger.info(info);
                    // An interrupt stops the waiting at once, and the later futures are returned
                    // without being awaited.
                    return list;
                } catch (ExecutionException e) {
                    String msg = null;
                    if (e.getCause() != null) {
                        msg = ExceptionUtils.getStackTrace(e.getCause());
                    } else {
                        msg = ExceptionUtils.getStackTrace(e);
                    }
                    // A task failure is rethrown as KDBizException carrying the cause's stack
                    // trace, which ends the wait for the remaining futures.
                    throw new KDBizException("get future erro:" + msg);
                } catch (TimeoutException e) {
                    //等待超过10分钟则超时
                    String info = "time out and thread recover";
                    info += e.getMessage();
                    // A timeout is only logged; the future is not cancelled and the loop moves on
                    // to the next one.
                    logger.info(info);
                }
            }
        }

        return list;
    }
}
