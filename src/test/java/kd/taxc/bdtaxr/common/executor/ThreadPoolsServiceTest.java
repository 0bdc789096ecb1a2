/*
 * Checks that ThreadPoolsService and TaxcThreadPoolHelper run a Task's items on pool threads with
 * the caller's RequestContext, and that ThreadPoolJdkBusiness submits by pool code. TASK turns
 * each item into one bd_currency row. The row's number records the org id seen on the worker, and
 * its name records the worker thread.
 */
package kd.taxc.bdtaxr.common.executor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.exception.KDBizException;
import kd.taxc.bdtaxr.business.executor.ThreadPoolEnum;
import kd.taxc.bdtaxr.business.executor.ThreadPoolJdkBusiness;
import kd.taxc.bdtaxr.common.helper.TaxcThreadPoolHelper;

class ThreadPoolsServiceTest {

    /** Each item becomes a currency row numbered item@org, built on a pool thread in the caller's context. */
    private static final Task<Object> TASK = new Task<Object>() {
        public List<Object> getValue() {
            return Arrays.asList("A", "B", "C");
        }

        // RequestContext.get() is read inside the callable, on whichever thread runs it, so the
        // org id in the number shows whether the caller's context reached that thread. The rc
        // argument is not used.
        public Callable<Object> call(RequestContext rc, Object item) {
            return () -> {
                DynamicObject row = BusinessDataServiceHelper.newDynamicObject("bd_currency");
                row.set("number", item + "@" + RequestContext.get().getOrgId());
                row.set("name", Thread.currentThread().getName());
                return new ArrayList<>(Arrays.asList(row));
            };
        }
    };

    @Test
    void fansTheItemsOutOnThePoolsWithTheCallersContext() throws Exception {
        // Org 777 is set before submitting. Every number ending in @777 shows the context was
        // passed on, and a thread name other than the test's shows another thread ran the work.
        RequestContext.get().setOrgId(777L);
        List<DynamicObject> rows = ThreadPoolsService.getInstance().getFutureList(ThreadPoolsService.getInstance().submitReturnFuture(TASK));
        assertEquals(Arrays.asList("A@777", "B@777", "C@777"), Arrays.asList(rows.get(0).getString("number"),
                rows.get(1).getString("number"), rows.get(2).getString("number")));
        assertNotEquals(Thread.currentThread().getName(), rows.get(0).getString("name"));

        // The future from submitFutrue yields 3 for the three items, and submitBlock returns with
        // all three futures already done.
        assertEquals(3, (int) ThreadPoolsService.getInstance().submitFutrue(TASK).get());
        List<Future<Object>> blocked = TaxcThreadPoolHelper.submitBlock(TASK, ThreadPoolEnum.TAXC_TDM);
        assertEquals(3, blocked.stream().filter(Future::isDone).count());
        assertEquals("x@777", TaxcThreadPoolHelper.submit(() -> "x@" + RequestContext.get().getOrgId(), ThreadPoolEnum.DEAFAULT,
                RequestContext.get(), null).get());
        // Sets the org to 100000 once the context checks are over, so 777 does not stay on this
        // thread's context.
        RequestContext.get().setOrgId(100000L);

        assertEquals("jdk", ThreadPoolJdkBusiness.submit(() -> "jdk", ThreadPoolEnum.TAXC_TDM.getCode()).get());
        // An unknown pool code is rejected with KDBizException rather than served by some other
        // pool.
        assertThrows(KDBizException.class, () -> ThreadPoolJdkBusiness.submit(() -> "x", "no-such-pool"));
    }
}
