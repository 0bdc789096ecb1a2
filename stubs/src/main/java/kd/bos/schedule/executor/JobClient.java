// Stand-in for the host's job dispatcher: runs the job's task class at once, in this thread, and keeps
// the resulting task state.
package kd.bos.schedule.executor;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.TypesContainer;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.TaskInfo;

public class JobClient {
    private static final Log LOG = LogFactory.getLog(JobClient.class);
    private static final Map<String, TaskInfo> TASKS = new ConcurrentHashMap<>();

    /** Runs the job and returns its task id. */
    public static String dispatch(JobInfo jobInfo) {
        TaskInfo info = new TaskInfo();
        info.setId(UUID.randomUUID().toString());
        info.setJobId(jobInfo.getId());
        AbstractTask task = TypesContainer.createInstance(jobInfo.getTaskClassname());
        task.taskId = info.getId();
        try {
            task.execute(RequestContext.get(), jobInfo.getParams());
            info.setStatus("COMPLETED");
        } catch (RuntimeException e) {
            LOG.error("task " + jobInfo.getTaskClassname() + " failed", e);
            info.setStatus("FAILED");
        }
        info.setProgress(task.getProgress());
        info.setData(task.getCustomData() == null ? null : JSON.toJSONString(task.getCustomData()));
        info.setTaskEnd(true);
        TASKS.put(info.getId(), info);
        return info.getId();
    }

    public static TaskInfo queryTask(String taskId) {
        return TASKS.get(taskId);
    }
}
