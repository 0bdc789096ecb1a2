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
}
