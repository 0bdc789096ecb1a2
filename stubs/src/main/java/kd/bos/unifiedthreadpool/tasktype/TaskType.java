// Stand-in for the host's task type of the unified pool: a name, its thread limit and queue size.
package kd.bos.unifiedthreadpool.tasktype;

public class TaskType {
    private final String name;
    private final Priority priority;
    private final ThreadLimitedModel limitedModel;
    private final int limit;
    private final int queueSize;

    public TaskType(String name, Priority priority, ThreadLimitedModel limitedModel, int limit, int queueSize) {
        this.name = name;
        this.priority = priority;
        this.limitedModel = limitedModel;
        this.limit = limit;
        this.queueSize = queueSize;
    }

    public String getName() { return name; }
    public Priority getPriority() { return priority; }
    public int getLimit() { return limit; }
    public int getQueueSize() { return queueSize; }
}
