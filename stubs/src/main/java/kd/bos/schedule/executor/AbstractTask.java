// Stand-in for the host's scheduled-task base: the scheduler calls execute; the task feeds back
// progress and custom data to its TaskInfo and can see whether a stop was asked for.
package kd.bos.schedule.executor;

import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.schedule.api.TaskInfo;

public abstract class AbstractTask {
    protected String taskId;

    public abstract void execute(RequestContext requestContext, Map<String, Object> map) throws KDException;

    public void feedbackProgress(int progress) {
        feedbackProgress(progress, null, null);
    }

    public void feedbackProgress(int progress, String desc, Map<String, Object> customData) {
        TaskInfo info = JobClient.queryTask(taskId);
        if (info != null) {
            info.setProgress(progress);
            if (desc != null) {
                info.setDesc(desc);
            }
            if (customData != null) {
                info.setData(JSON.toJSONString(customData));
            }
        }
    }

    public void feedbackCustomdata(Map<String, Object> customData) {
        TaskInfo info = JobClient.queryTask(taskId);
        if (info != null) {
            info.setData(JSON.toJSONString(customData));
        }
    }

    /** Whether a stop of this run was asked for. */
    public boolean isStop() {
        return JobClient.isStopAsked(taskId);
    }

    /** Marks the run aborted when a stop was asked for. */
    public void checkIsStop() {
        TaskInfo info = JobClient.queryTask(taskId);
        if (info != null && isStop()) {
            info.setStatus("ABORTED");
        }
    }
}
