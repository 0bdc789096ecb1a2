// Stand-in for the host's handler of a click on a background task entry.
package kd.bos.schedule.form;

import kd.bos.form.IFormView;
import kd.bos.mvc.form.FormView;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.JobClient;
import kd.bos.schedule.form.event.ClickEventArgs;

public abstract class AbstractTaskClick {
    private JobFormInfo jobFormInfo;
    private String taskId;
    private IFormView parentView;
    private IFormView mainView;
    private String progressPageId;

    void init(JobFormInfo jobFormInfo, String taskId, IFormView parentView, IFormView mainView) {
        this.jobFormInfo = jobFormInfo;
        this.taskId = taskId;
        this.parentView = parentView;
        this.mainView = mainView;
    }

    public abstract void click(ClickEventArgs e);

    public TaskInfo queryTask() {
        return JobClient.queryTask(taskId);
    }

    /** The view that started the job, null once it is closed. */
    public IFormView getParentView() {
        return parentView instanceof FormView && ((FormView) parentView).isClosed() ? null : parentView;
    }

    public IFormView getMainView() {
        return mainView;
    }

    public JobFormInfo getJobFormInfo() {
        return jobFormInfo;
    }

    public String getTaskId() {
        return taskId;
    }

    public boolean isExistProgressForm() {
        return progressPageId != null;
    }

    public void setProgressPageId(String progressPageId) {
        this.progressPageId = progressPageId;
    }
}
