// Stand-in for the host's task priority (a level; lower runs first in the host, ignored here).
package kd.bos.unifiedthreadpool.tasktype;

public class Priority {
    private final int level;

    private Priority(int level) {
        this.level = level;
    }

    public static Priority getByLevel(int level) {
        return new Priority(level);
    }
}
