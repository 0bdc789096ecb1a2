/*
 * Helpers for events: copying a generic event's common fields into a more specific event type, and
 * building a JSON trigger description.
 */
package kd.taxc.bdtaxr.business.event.tsate;

import com.alibaba.fastjson.JSONObject;

import kd.taxc.bdtaxr.business.event.tsate.event.TsateEvent;

/**
 * 
 * 事件帮助类
 */
public class TsateEventHelper {
	
    /**
     * Copies data, custom params, number and time from the origin, then calls parse so the target
     * fills its own fields from the copied data; it returns the same target instance.
     */
    public static <T extends TsateEvent> T wrapper(T targetEvent, TsateEvent originEvent) {

    	targetEvent.setData(originEvent.getData());
    	targetEvent.setCustomParams(originEvent.getCustomParams());
    	targetEvent.setNumber(originEvent.getNumber());
    	targetEvent.setTime(originEvent.getTime());
    	targetEvent.parse();
    	return targetEvent;
    }
    
    /**
     * The JSON holds exactly the keys triggerNumber, triggerRule and customParams.
     */
    public static String getQcDownloadTriggerInfo(String triggerNumber, String triggerRule,String customParams) {
    	JSONObject j = new JSONObject();
    	j.put("triggerNumber", triggerNumber);
    	j.put("triggerRule", triggerRule);
    	j.put("customParams", customParams);
    	return j.toJSONString();
    }

}
