// Stand-in for the host's scheduler client: runs a job's task class at once on the calling thread,
// in the caller's request context, and keeps the TaskInfo of every run.
package kd.bos.schedule.executor;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.TaskInfo;

public class JobClient {
    private static final Log LOG = LogFactory.getLog(JobClient.class);
    private static final Map<String, TaskInfo> TASKS = new ConcurrentHashMap<>();
    private static final Set<String> STOPS = ConcurrentHashMap.newKeySet();

    /** Runs the job and returns the id of its task. */
    public static String dispatch(JobInfo job) {
        TaskInfo info = new TaskInfo();
        info.setId(UUID.randomUUID().toString());
        info.setJobId(job.getId());
        TASKS.put(info.getId(), info);
        LOG.info("dispatch job {} ({}) as task {}", job.getName(), job.getTaskClassname(), info.getId());
        try {
            AbstractTask task = (AbstractTask) Class.forName(job.getTaskClassname()).getDeclaredConstructor().newInstance();
            task.taskId = info.getId();
            info.setStatus("RUNNING");
            task.execute(RequestContext.get(), job.getParams());
            if (!"ABORTED".equals(info.getStatus())) {
                info.setStatus("COMPLETED");
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            LOG.error("task " + info.getId() + " failed", e);
            info.setStatus("FAILED");
            info.setDesc(String.valueOf(e.getMessage()));
        }
        return info.getId();
    }

    public static TaskInfo queryTask(String taskId) {
        return taskId == null ? null : TASKS.get(taskId);
    }

    /** What the user's stop button does: the running task sees it through isStop/checkIsStop. */
    public static void stop(String taskId) {
        STOPS.add(taskId);
    }

    static boolean isStopAsked(String taskId) {
        return taskId != null && STOPS.contains(taskId);
    }
}
