/*
 * Runs JobUtils.dispatch once without a form and twice over an opened form, recording every effect
 * in the static RUNS list. Task appends the parameter map it receives, and ParentPlugin appends
 * actionId=returnData when the job form closes. The indexes checked (0, 2, 3) depend on that order
 * of appends across the three dispatches, so RUNS must start empty.
 */
package kd.taxc.bdtaxr.common.utils.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.schedule.executor.AbstractTask;

class JobUtilsTest {
    /**
     * Shared by the whole class and never cleared, so a second test appending here would shift the
     * indexes asserted below.
     */
    static final List<Object> RUNS = new ArrayList<>();

    /** A task of the calling app. */
    public static class Task extends AbstractTask {
        @Override
        public void execute(RequestContext context, Map<String, Object> params) {
            RUNS.add(params);
        }
    }

    /** The calling form's plug-in: hears that the job form closed. */
    public static class ParentPlugin extends AbstractFormPlugin {
        @Override
        public void closedCallBack(ClosedCallBackEvent e) {
            RUNS.add(e.getActionId() + "=" + e.getReturnData());
        }
    }

    @Test
    void jobsRunTheirTaskAndTheFormHearsTheEnd() {
        Map<String, Object> params = new HashMap<>();
        params.put("org", 1L);
        JobUtils.dispatch(params, "bdtaxr", "job", Task.class.getName(), 1L);
        assertEquals("{org=1}", RUNS.get(0).toString());

        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("test_jobparent");
        parameter.setAppId("bdtaxr");
        FormView view = FormView.open(parameter);
        String jobId = JobUtils.dispatch(view, params, "job", Task.class.getName());
        JobUtils.dispatch(view, params, "job", Task.class.getName(), "done", ParentPlugin.class.getName(), null);
        // Index 1 holds the run of the first form-bound dispatch; the form-bound path adds
        // isSync=1 to the map the task receives.
        assertEquals("{org=1, isSync=1}", RUNS.get(2).toString());
        // 36 characters is the length of a hyphenated UUID string.
        assertEquals(36, jobId.length());
        assertTrue(RUNS.get(3).toString().startsWith("done={"), RUNS.get(3).toString());
        assertTrue(RUNS.get(3).toString().contains("taskend=true"), RUNS.get(3).toString());
        assertEquals(4, RUNS.size());
    }
}
