/*
 * Receives a business event whose source is a JSON list of maps, builds an event from each map and
 * hands it to the handler registered for its number. It returns "finish" once every entry has been
 * dispatched.
 */
package kd.taxc.bdtaxr.business.event.tsate;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.List;

import kd.bos.bec.api.IEventServicePlugin;
import kd.bos.bec.model.KDBizEvent;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.util.StringUtils;
import kd.taxc.bdtaxr.business.event.tsate.event.TsateEvent;
import kd.taxc.bdtaxr.business.event.tsate.handler.ITsateEventHandle;
import kd.taxc.bdtaxr.business.event.tsate.handler.TsateEventHandleEnum;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

/**
 * 接收事件通知并分发给对应处理器的插件
 * 
 */
public class TsateNotifyEventServicePlugin implements IEventServicePlugin {


	public Object handleEvent(KDBizEvent evt) {
        // Each entry is read for the keys number, time, customParams and data; all four are cast
        // to String.
        List<LinkedHashMap> paramList = SerializationUtils.fromJsonString(evt.getSource(), List.class);
        for (LinkedHashMap map : paramList) {
        	String number = (String)map.get("number");
        	TsateEventHandleEnum handlerEnum = TsateEventHandleEnum.valueOfNumber(number);
        	// An unknown number or a missing handler returns null at once, so the later entries in
        	// the list are not dispatched.
        	if(handlerEnum == null) {
        		return null;
        	}
        	ITsateEventHandle handler = handlerEnum.getHandle();
        	if(handler == null) {
        		return null;
        	}
			TsateEvent event = new TsateEvent();
			event.setTime(DateUtils.stringToDate((String)map.get("time")));
			event.setNumber((String)map.get("number"));
			event.setCustomParams((String)map.get("customParams"));
			String dataStr = (String)map.get("data");
			// The data value is JSON text parsed into an object; when it is empty, setData is not
			// called.
			if(StringUtils.isNotEmpty(dataStr)) {
				event.setData(JSON.parseObject(dataStr));
			}
			// The handler's return value is ignored.
			handler.handleEvent(event);
        }
		return "finish";
	}

}
