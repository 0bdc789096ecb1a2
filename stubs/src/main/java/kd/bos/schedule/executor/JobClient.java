// Stand-in for the host's schedule client: runs the job's task class at once, in this thread, through its
// execute(RequestContext, Map) method, and answers the job id.
package kd.bos.schedule.executor;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.api.JobInfo;

public class JobClient {
    private static final Log LOG = LogFactory.getLog(JobClient.class);

    public static String dispatch(JobInfo job) {
        LOG.info("run job {} ({}) task {} with {}", job.getId(), job.getJobType(), job.getTaskClassname(), job.getParams());
        try {
            Object task = Class.forName(job.getTaskClassname()).getDeclaredConstructor().newInstance();
            task.getClass().getMethod("execute", RequestContext.class, Map.class).invoke(task, RequestContext.get(), job.getParams());
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return job.getId();
    }
}
