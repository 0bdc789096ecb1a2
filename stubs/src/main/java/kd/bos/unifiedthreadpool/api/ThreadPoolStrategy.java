// Stand-in for the host's unified-pool settings: thread numbers, rejection policy and task types.
package kd.bos.unifiedthreadpool.api;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionHandler;

import kd.bos.unifiedthreadpool.tasktype.TaskType;

public class ThreadPoolStrategy {
    private int minThreadNum;
    private int maxThreadNum;
    private int overflowThreadNum;
    private long threadIdeMinutes = 1L;
    private RejectedExecutionHandler rejectedExecutionHandler;
    private final List<TaskType> taskTypes = new ArrayList<>();

    public ThreadPoolStrategy setMinThreadNum(int minThreadNum) { this.minThreadNum = minThreadNum; return this; }
    public ThreadPoolStrategy setMaxThreadNum(int maxThreadNum) { this.maxThreadNum = maxThreadNum; return this; }
    public ThreadPoolStrategy setOverflowThreadNum(int overflowThreadNum) { this.overflowThreadNum = overflowThreadNum; return this; }
    public ThreadPoolStrategy setThreadIdeMinutes(long threadIdeMinutes) { this.threadIdeMinutes = threadIdeMinutes; return this; }
    public ThreadPoolStrategy setRejectedExecutionHandler(RejectedExecutionHandler handler) { this.rejectedExecutionHandler = handler; return this; }

    public void register(List<TaskType> types) {
        taskTypes.addAll(types);
    }
    public long getThreadIdeMinutes() { return threadIdeMinutes; }
    public RejectedExecutionHandler getRejectedExecutionHandler() { return rejectedExecutionHandler; }
    public List<TaskType> getTaskTypes() { return taskTypes; }
}
