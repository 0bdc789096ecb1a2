// Stand-in for the host's workflow service: abandoning a bill's workflow instances is recorded by the
// bill's business key, where a caller can read it.
package kd.bos.servicehelper.workflow;

import java.util.ArrayList;
import java.util.List;

public class WorkflowServiceHelper {
    private static final List<String> ABANDONED = new ArrayList<>();

    public static synchronized void abandonByBusienssKey(String businessKey) {
        ABANDONED.add(businessKey);
    }

    /** The business keys whose workflows were abandoned, oldest first. */
    public static synchronized List<String> getAbandoned() {
        return new ArrayList<>(ABANDONED);
    }

    private static final List<Object[]> FLOWCHARTS = new ArrayList<>();

    /** The flowchart view is not drawn: the call is kept as {pageId, entityNumber, businessKey}. */
    public static synchronized void viewFlowchartWithEntityNumber(String pageId, String entityNumber, Object businessKey) {
        FLOWCHARTS.add(new Object[]{pageId, entityNumber, businessKey});
    }

    /** The flowcharts shown, oldest first. */
    public static synchronized List<Object[]> getShownFlowcharts() {
        return new ArrayList<>(FLOWCHARTS);
    }
}
