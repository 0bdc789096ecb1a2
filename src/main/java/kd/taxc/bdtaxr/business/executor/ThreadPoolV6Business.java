/*
 * Routes Callable tasks into one shared platform thread pool named taxc, created on the first
 * submit and reused after that. The pool's strategy sets the overall thread bounds. It also
 * registers each ThreadPoolEnum code as a task type, with that constant's priority and its core
 * count as the type's thread limit, so the poolName given to submit selects one of those types.
 * Unlike the JDK variant, submit forwards the caller's RequestContext and OperationContext along
 * with the task.
 */
package kd.taxc.bdtaxr.business.executor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import kd.bos.context.OperationContext;
import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.unifiedthreadpool.api.ThreadExecutorService;
import kd.bos.unifiedthreadpool.api.ThreadPoolFactory;
import kd.bos.unifiedthreadpool.api.ThreadPoolStrategy;
import kd.bos.unifiedthreadpool.api.ThreadPoolStrategyFactory;
import kd.bos.unifiedthreadpool.policy.CallerRunsPolicy;
import kd.bos.unifiedthreadpool.tasktype.Priority;
import kd.bos.unifiedthreadpool.tasktype.TaskType;
import kd.bos.unifiedthreadpool.tasktype.ThreadLimitedModel;

/**
 * 提交v6线程池-业务层
 *
 */
public class ThreadPoolV6Business {

    private static Log logger = LogFactory.getLog(ThreadPoolV6Business.class);

    /**
     * Single shared instance, assigned only inside the synchronized getService.
     */
    private static volatile ThreadExecutorService threadExecutorService;

    private synchronized static ThreadExecutorService getService(){
        if(threadExecutorService == null){
            threadExecutorService = create();
        }
        return threadExecutorService;
    }

    private static ThreadExecutorService create(){
        ThreadPoolStrategy strategy = ThreadPoolStrategyFactory.create();
        // These bounds cover all task types together: 60 minimum, 120 maximum and 30 overflow
        // threads, a one-minute idle setting, and CallerRunsPolicy as the handler for rejected
        // tasks.
        strategy.setMinThreadNum(60).setMaxThreadNum(120).
                setOverflowThreadNum(30).setThreadIdeMinutes(1L).setRejectedExecutionHandler(new CallerRunsPolicy());
        List<TaskType> taskTypeList = new ArrayList<>(ThreadPoolEnum.values().length);
        for (ThreadPoolEnum poolEnum : ThreadPoolEnum.values()){
            // maxThread is not used here. For example, TAXC_TCVAT_RULE_DISPATCH_TASK becomes the
            // type taxc-tcvat-rule-dispatch with priority level 2 and a NUMBER limit of 60.
            taskTypeList.add(new TaskType(poolEnum.getCode(), Priority.getByLevel(poolEnum.getPriority()),
                    ThreadLimitedModel.NUMBER, poolEnum.getCoreThread(), 20000));
        }
        strategy.register(taskTypeList);
        // 创建自定义线程池
        ThreadExecutorService threadExecutorService = ThreadPoolFactory.create("taxc", "taxc-threadpool", strategy);
        return threadExecutorService;
    }

    public static <T> Future<T> submit(Callable<T> call, String poolName,RequestContext context,OperationContext oc){
        ThreadExecutorService service = getService();
        // poolName must be one of the codes registered in create for the task to map to a task
        // type.
        return service.submit(call,poolName,context,oc);
    }
}
