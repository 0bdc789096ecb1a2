/*
 * Lists every named thread pool as an enum constant that carries a name, a code, a priority and
 * two thread counts. ThreadPoolJdkBusiness builds one JDK executor per code from the core and max
 * counts. ThreadPoolV6Business registers each code as a task type in one shared pool, using the
 * priority and the core count. In both classes the code is the pool name that callers pass to
 * submit, so adding a constant is what makes a new pool name accepted.
 */
package kd.taxc.bdtaxr.business.executor;

/**
 * 线程池Enum
 *
 */
public enum ThreadPoolEnum {

    //系统默认
    DEAFAULT("taxc-deafault","taxc-deafault",2,10,20),
    //高级设置
    TAXC_TDM("taxc-tdm","taxc-tdm",2,10,20),
    //查数工具
    TAXC_DATACOMPARE("taxc-datacompare","taxc-datacompare",2,10,20),
    //税源一户式
    TAXC_TSATE_TASK("taxc-tsate","taxc-tsate",2,5,20),
    //核心底层数据同步
    TAXC_TCTB_TASK_HX("taxc-tctb-hx","taxc-tctb-hx",2,10,20),
    //核心底层数据同步-请求
    TAXC_TCTB_TASK_HX_AUTODATA("taxc-tctb-hx-auto","taxc-tctb-hx-auto",2,10,20),
    //预填任务
    TAXC_TAM_TASK("taxc-tam","taxc-tam",2,5,20),
    //税源调度
    TAXC_BDTAXR_DISPATCH_TASK("taxc-bdtaxr-dispatch","taxc-bdtaxr-dispatch",2,10,20),

    //税务处理引擎-计算解析报文-调度
    TAXC_TCVAT_ENGINE_DISPATCH_TASK("taxc-tcvat-engine-dispatch","taxc-tcvat-engine-dispatch",2,10,50),
    //税务处理引擎-计算解析报文-执行
    TAXC_TCVAT_RULE_DISPATCH_TASK("taxc-tcvat-rule-dispatch","taxc-tcvat-rule-dispatch",2,60,80),
    //税务处理引擎-计算解析报文-执行-数据量大，放到数据处理线程池
    TAXC_TCVAT_RULE_EX_TASK("taxc-tcvat-rule-ex","taxc-tcvat-rule-ex",2,40,80),
    //税务处理引擎-保存填报报文-调度
    TAXC_TCVAT_ENGINE_SAVE_DISPATCH_TASK("taxc-tcvat-engine-save-dispatch","taxc-tcvat-engine-save-dispatch",2,10,20),
    //税务处理引擎-保存填报报文-执行
    TAXC_TCVAT_ENGINE_SAVE_EX_TASK("taxc-tcvat-engine-save-ex","taxc-tcvat-engine-save-ex",2,10,20),

    //底稿规则库-相关任务
    TAXC_BDTAXR_EX_TASK("taxc-bdtaxr-ex","taxc-bdtaxr-ex",2,20,40),

    //直录调度
    TAXC_DECLARE_DISPATCH_TASK("taxc-declare-dispatch","taxc-declare-dispatch",2,10,20),
    //直录执行
    TAXC_DECLARE_EX_TASK("taxc-declare-ex","taxc-declare-ex",2,10,20),

    //风控调度线程
    TAXC_TCTRC_DISPATCH_TASK("taxc-tctrc-dispatch","taxc-tctrc-dispatch",2,5,20),
    //风控执行线程
    TAXC_TCTRC_EXECUTOR_TASK("taxc-tctrc-executor","taxc-tctrc-executor",2,5,20),
    /**
     * Every constant above goes through the five-argument constructor with priority 2, and each
     * one uses the same string for name and code.
     */
    ;

    private String name;

    /**
     * Key under which both executor classes register the pool, and the value callers must pass as
     * poolName.
     */
    private String code;

    /**
     * Level handed to Priority.getByLevel when the V6 pool registers this code as a task type.
     */
    private int priority;

    /**
     * Core size of the JDK executor, and also the per-type thread limit in the V6 pool.
     */
    private int coreThread;

    /**
     * Read only by the JDK executor as its maximum size; the V6 pool uses its own global bounds
     * instead.
     */
    private int maxThread;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getPriority() {
        return priority;
    }

    public int getCoreThread() {
        return coreThread;
    }

    public int getMaxThread() {
        return maxThread;
    }

    ThreadPoolEnum(String name,String code,int coreThread,int maxThread){
        this(name,code,1,4,8);
    }

    ThreadPoolEnum(String name,String code,int priority){
        // Keeps the given priority and fixes the pool at 4 core and 8 max threads.
        this(name,code,priority,4,8);
    }

    /**
     *
     * @param name
     * @param code
     * @param priority 优先级
     * @param coreThread 核心线程数
     * @param maxThread 最大线程数
     */
    ThreadPoolEnum(String name,String code,int priority,int coreThread,int maxThread){
        this.name = name;
        this.code = code;
        this.priority = priority;
        this.coreThread = coreThread;
        this.maxThread = maxThread;
    }
}
