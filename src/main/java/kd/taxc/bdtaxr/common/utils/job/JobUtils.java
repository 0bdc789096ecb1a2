/*
 * Builds job descriptions for the platform scheduler and submits them, either straight to
 * JobClient or through JobForm so that a form view shows the running job. The form path goes
 * through createJobFormInfo, which wraps a REALTIME JobInfo in a JobFormInfo that carries a close
 * callback. The direct path without a form uses createJoInfo. Every job gets a new random UUID as
 * its id, so repeated calls never reuse a job id. No state is kept between calls.
 */
package kd.taxc.bdtaxr.common.utils.job;

import java.util.Map;
import java.util.UUID;

import kd.bos.context.RequestContext;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.executor.JobClient;
import kd.bos.schedule.form.JobForm;
import kd.bos.schedule.form.JobFormInfo;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

public class JobUtils {

    /**
     * 业务任务调度执行
     */
    public static void dispatch(Map<String, Object> params, String appId, String taskName, String taskClassName, Long userId) {
        JobInfo job = new JobInfo();
        job.setRunByLang(RequestContext.get().getLang());
        // The BIZ job type is the only thing that separates this method from dispatchRealTime
        // below; every other field is filled the same way.
        job.setJobType(JobType.BIZ);
        job.setName(taskName);                //调度名称
        job.setRunByUserId(userId);                //执行用户ID
        job.setId(UUID.randomUUID().toString());        //调度任务ID
        job.setTaskClassname(taskClassName);
        job.setParams(params);
        job.setAppId(appId);
        JobClient.dispatch(job);
    }
    /**
     * 实时任务调度执行
     */
    public static void dispatchRealTime(Map<String, Object> params, String appId, String taskName, String taskClassName, Long userId) {
        JobInfo job = new JobInfo();
        job.setRunByLang(RequestContext.get().getLang());
        job.setJobType(JobType.REALTIME);
        job.setName(taskName);                //调度名称
        job.setRunByUserId(userId);                //执行用户ID
        job.setId(UUID.randomUUID().toString());        //调度任务ID
        job.setTaskClassname(taskClassName);
        job.setParams(params);
        job.setAppId(appId);
        JobClient.dispatch(job);
    }

    /**
     * No run-by user is set on this path; the overload below adds one after the same build step.
     */
    public static void dispatch(IFormView formview, Map<String, Object> params, String taskName, String taskClassName, String callbackId, String callBackClassName, String clickClassName){
        JobFormInfo jobFormInfo = createJobFormInfo(formview, params, taskName, taskClassName, callbackId, callBackClassName, clickClassName);
        JobForm.dispatch(jobFormInfo, formview);
    }

    public static void dispatch(IFormView formview, Map<String, Object> params, String taskName, String taskClassName, String callbackId, String callBackClassName, String clickClassName, Long userId){
        JobFormInfo jobFormInfo = createJobFormInfo(formview, params, taskName, taskClassName, callbackId, callBackClassName, clickClassName);
        // Set after createJobFormInfo returns, because that builder never fills the run-by user.
        jobFormInfo.getJobInfo().setRunByUserId(userId);
        JobForm.dispatch(jobFormInfo, formview);
    }

    public static JobFormInfo createJobFormInfo(IFormView formview, Map<String, Object> params, String taskName, String taskClassName, String callbackId, String callBackClassName, String clickClassName){
        JobInfo jobInfo = new JobInfo();
        // The app id comes from the view's show parameter and not from the caller, so formview and
        // its show parameter must be non-null.
        jobInfo.setAppId(formview.getFormShowParameter().getAppId());
        jobInfo.setJobType(JobType.REALTIME);
        jobInfo.setName(taskName);
        jobInfo.setId(UUID.randomUUID().toString());
        jobInfo.setTaskClassname(taskClassName);
        jobInfo.setParams(params);
        jobInfo.setRunByLang(RequestContext.get().getLang());
        // Puts isSync = "1" into the caller's own map after handing that map to the job, so params
        // must be non-null and writable, and the caller sees the extra key.
        params.put("isSync", "1");

        //设置任务完成回调
        CloseCallBack closeCallBack = new CloseCallBack(callBackClassName, callbackId);

        JobFormInfo jobFormInfo = new JobFormInfo(jobInfo);
        jobFormInfo.setCloseCallBack(closeCallBack);
        jobFormInfo.setCanBackground(true);
        jobFormInfo.setCanStop(true);
        // A blank click class is skipped, which leaves JobFormInfo's own value in place.
        if (StringUtil.isNotBlank(clickClassName)) {
            jobFormInfo.setClickClassName(clickClassName);
        }
        return jobFormInfo;
    }

    public static String dispatch(IFormView formview, Map<String, Object> params, String taskName, String taskClassName){
        JobInfo jobInfo = createJoInfo(formview, params, taskName, taskClassName);
        // Returns the value that JobClient.dispatch gives back for the submitted job.
        return JobClient.dispatch(jobInfo);

    }

    public static JobInfo createJoInfo(IFormView formview, Map<String, Object> params, String taskName, String taskClassName){
        JobInfo jobInfo = new JobInfo();
        jobInfo.setAppId(formview.getFormShowParameter().getAppId());
        jobInfo.setJobType(JobType.REALTIME);
        jobInfo.setName(taskName);
        jobInfo.setId(UUID.randomUUID().toString());
        jobInfo.setTaskClassname(taskClassName);
        // Unlike createJobFormInfo, this builder forbids concurrent runs and sets no language, no
        // run-by user and no isSync flag.
        jobInfo.setRunConcurrently(false);
        jobInfo.setParams(params);
        return jobInfo;

    }
}
