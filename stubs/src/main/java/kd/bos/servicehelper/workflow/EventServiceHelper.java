// Stand-in for the host's business-event service: raised events are kept, in order, where a caller can read them.
package kd.bos.servicehelper.workflow;

import java.util.ArrayList;
import java.util.List;

public class EventServiceHelper {
    private static final List<String[]> TRIGGERED = new ArrayList<>();

    public static void triggerEventSubscribe(String eventNumber, String variables) {
        TRIGGERED.add(new String[]{eventNumber, variables});
    }

    /** Events raised so far as {number, json}. */
    public static List<String[]> triggered() {
        return TRIGGERED;
    }
}
