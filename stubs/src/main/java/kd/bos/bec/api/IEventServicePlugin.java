// Stand-in for the host's business-event subscriber interface.
package kd.bos.bec.api;

import kd.bos.bec.model.KDBizEvent;

public interface IEventServicePlugin {
    default Object handleEvent(KDBizEvent evt) {
        return null;
    }
}
