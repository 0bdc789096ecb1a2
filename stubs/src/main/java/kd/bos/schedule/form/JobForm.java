// Stand-in for the host's job progress dialog: runs the job, then closes the dialog, which hands
// {"taskinfo": task state JSON} to the close callback.
package kd.bos.schedule.form;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.form.IFormView;
import kd.bos.mvc.form.FormView;
import kd.bos.schedule.executor.JobClient;

public class JobForm {
    public static void dispatch(JobFormInfo jobFormInfo, IFormView view) {
        String taskId = JobClient.dispatch(jobFormInfo.getJobInfo());
        Map<String, String> returnData = new HashMap<>();
        returnData.put("taskinfo", JSON.toJSONString(JobClient.queryTask(taskId)));
        if (jobFormInfo.getCloseCallBack() != null) {
            ((FormView) view).fireClosedCallBack(jobFormInfo.getCloseCallBack(), returnData);
        }
    }
}
