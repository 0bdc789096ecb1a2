// Stand-in for the host's job progress form: shows the form (sch_jobform) over the view, runs the job, and
// closes the form, so the plug-in named in the close callback hears the job id.
package kd.bos.schedule.form;

import java.util.List;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.mvc.form.FormView;
import kd.bos.schedule.executor.JobClient;

public class JobForm {

    public static void dispatch(JobFormInfo info, IFormView view) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("sch_jobform");
        parameter.setCloseCallBack(info.getCloseCallBack());
        parameter.setCustomParam("taskclassname", info.getJobInfo().getTaskClassname());
        view.showForm(parameter);
        String jobId = JobClient.dispatch(info.getJobInfo());
        List<FormView> shown = ((FormView) view).getShownForms();
        FormView jobView = shown.get(shown.size() - 1);
        jobView.returnDataToParent(jobId);
        jobView.close();
    }
}
