// Stand-in for the host's task base: execute() is the job's work; progress and custom data it feeds
// back are kept for the scheduler stand-in to read.
package kd.bos.schedule.executor;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;

public abstract class AbstractTask {
    protected String taskId;
    private int progress;
    private Map<String, Object> customData;

    public abstract void execute(RequestContext requestContext, Map<String, Object> map) throws KDException;

    public void feedbackProgress(int progress) {
        this.progress = progress;
    }

    public void feedbackProgress(int progress, String desc, Map<String, Object> customData) {
        this.progress = progress;
        if (customData != null) {
            this.customData = customData;
        }
    }

    public void feedbackCustomdata(Map<String, Object> customData) {
        this.customData = customData;
    }

    public boolean isStop() {
        return false;
    }

    public int getProgress() {
        return progress;
    }

    public Map<String, Object> getCustomData() {
        return customData;
    }
}
