// Stand-in for the host's close-callback class interface: a class named in a CloseCallBack that is not a plug-in.
package kd.bos.form;

import kd.bos.form.events.ClosedCallBackEvent;

public interface ICloseCallBack {
    void closedCallBack(ClosedCallBackEvent event);
}
