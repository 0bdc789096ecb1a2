/*
 * Hands Callable tasks to plain JDK executors, one per ThreadPoolEnum code. The executors are
 * created lazily on the first lookup and kept in a static map for the life of the class. submit
 * finds the executor by pool name and throws KDBizException for any name that is not an enum code.
 * Tasks run without the caller's request context.
 */
package kd.taxc.bdtaxr.business.executor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.threads.ThreadPools;

/**
 * 提交jdk线程池-业务层
 *
 */
public class ThreadPoolJdkBusiness {

    private static Log logger = LogFactory.getLog(ThreadPoolJdkBusiness.class);

    /**
     * Keyed by enum code. The map is filled and read only inside the synchronized getService, so
     * the plain HashMap is never touched by two threads at once.
     */
    private static volatile Map<String,ExecutorService> EXECUTOR_MAP = new HashMap<>(32);

    private synchronized static ExecutorService getService(String poolName){
        // An empty map means this is the first call; init adds an entry for every constant, so
        // later calls skip it as long as the enum has constants.
        if(EXECUTOR_MAP.size() == 0){
            init();
        }
        return EXECUTOR_MAP.get(poolName);
    }

    private static void init(){
        for (ThreadPoolEnum poolEnum : ThreadPoolEnum.values()){
            // If two constants share a code, the first one's executor is kept and the later counts
            // are ignored.
            if(!EXECUTOR_MAP.containsKey(poolEnum.getCode())){
                EXECUTOR_MAP.put(poolEnum.getCode(), ThreadPools.newCachedExecutorService(poolEnum.getCode(), poolEnum.getCoreThread(), poolEnum.getMaxThread()));
            }
        }
    }

    /**
     * 使用需要注意，这个线程池没有传递上下文，需要开发者在提交的Callable内部传递上下文
     */
    public static <T> Future<T> submit(Callable<T> call, String poolName){
        ExecutorService service = getService(poolName);
        // The lookup is null when poolName matches no enum code, for example a misspelled code.
        if(service == null) {
            throw new KDBizException("threadpool with name " + poolName + " is not exist,check if already regist");
        }
        return service.submit(call);
    }
}
