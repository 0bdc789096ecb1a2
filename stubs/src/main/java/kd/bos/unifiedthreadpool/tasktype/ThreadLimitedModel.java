// Stand-in for the host's way of limiting a task type's threads: by a number of threads.
package kd.bos.unifiedthreadpool.tasktype;

public enum ThreadLimitedModel {
    NUMBER
}
