/*
 * A contract for handlers that take one event and return a result object.
 */
package kd.taxc.bdtaxr.business.event.tsate.handler;

import kd.taxc.bdtaxr.business.event.tsate.event.TsateEvent;

/**
 * 事件处理接口
 * 
 */
public interface ITsateEventHandle {
	
	public Object handleEvent(TsateEvent event);

}
