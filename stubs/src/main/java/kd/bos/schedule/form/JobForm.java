// Stand-in for the host's job form: runs the job behind a progress dialog; when the dialog closes at
// the end of the run it returns {"taskinfo": TaskInfo JSON, "taskend": "true"/"false"} to the close
// callback (a plug-in of the view, or a class named in the callback).
package kd.bos.schedule.form;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;

import kd.bos.form.CloseCallBack;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.mvc.form.FormView;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.JobClient;
import kd.bos.schedule.form.event.ClickEventArgs;

public class JobForm {
    private static final Map<String, Object[]> FORMS = new ConcurrentHashMap<>();

    /** Runs the job and returns the id of its task. */
    public static String dispatch(JobFormInfo jobFormInfo, IFormView view) {
        String taskId = JobClient.dispatch(jobFormInfo.getJobInfo());
        FORMS.put(taskId, new Object[]{jobFormInfo, view});
        TaskInfo task = JobClient.queryTask(taskId);
        HashMap<String, Object> returnData = new HashMap<>();
        returnData.put("taskinfo", JSON.toJSONString(task));
        returnData.put("taskend", String.valueOf(task.isTaskEnd()));
        CloseCallBack callBack = jobFormInfo.getCloseCallBack();
        if (callBack != null && !(view instanceof FormView && ((FormView) view).fireClosedCallBack(callBack, returnData))) {
            try {
                Object handler = Class.forName(callBack.getClassName()).getDeclaredConstructor().newInstance();
                if (handler instanceof ICloseCallBack) {
                    ((ICloseCallBack) handler).closedCallBack(new ClosedCallBackEvent(view, callBack.getActionId(), returnData));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return taskId;
    }

    /** What a click on the task's background entry does: the job form's click class handles it. */
    public static ClickEventArgs click(String taskId, IFormView mainView) {
        Object[] form = FORMS.get(taskId);
        JobFormInfo info = (JobFormInfo) form[0];
        ClickEventArgs args = new ClickEventArgs();
        try {
            AbstractTaskClick click = (AbstractTaskClick) Class.forName(info.getClickClassName()).getDeclaredConstructor().newInstance();
            click.init(info, taskId, (IFormView) form[1], mainView);
            click.click(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return args;
    }

    /** The tasks a view started through the job form (the user's background task entries). */
    public static java.util.List<String> getTaskIds(IFormView view) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        FORMS.forEach((id, form) -> {
            if (form[1] == view) {
                ids.add(id);
            }
        });
        return ids;
    }
}
