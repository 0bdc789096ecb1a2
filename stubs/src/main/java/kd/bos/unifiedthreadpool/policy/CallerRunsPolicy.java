// Stand-in for the host's rejection policy: a task the pool cannot take runs on the caller's thread.
package kd.bos.unifiedthreadpool.policy;

import java.util.concurrent.ThreadPoolExecutor;

public class CallerRunsPolicy extends ThreadPoolExecutor.CallerRunsPolicy {
}
