/*
 * Holds the shared fields of a tsate notification. It can rebuild the JSON element the plugin
 * reads, and parse is the hook that subclasses override to pull their own fields out of data.
 */
package kd.taxc.bdtaxr.business.event.tsate.event;

import java.util.Date;

import com.alibaba.fastjson.JSONObject;

import kd.taxc.bdtaxr.common.utils.date.DateUtils;

/**
 * A tsate notification as TsateNotifyEventServicePlugin receives it: one element of the event source,
 * with number, time, customParams and data (a JSON object sent as text). Subclasses read their own
 * fields out of data in parse.
 */
public class TsateEvent {

	private Date time;

	private String number;

	private String customParams;

	/**
	 * The payload as an object. On the wire it travels as text, see toEventString.
	 */
	private JSONObject data;

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getCustomParams() {
		return customParams;
	}

	public void setCustomParams(String customParams) {
		this.customParams = customParams;
	}

	public JSONObject getData() {
		return data;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

	/**
	 * The element of the event source this event travels as, in the shape the plugin reads.
	 */
	public String toEventString() {
		JSONObject json = new JSONObject();
		json.put("number", number);
		// The time is formatted to whole seconds, so milliseconds are lost on the round trip. A
		// null time stays null.
		json.put("time", time == null ? null : DateUtils.format(time, "yyyy-MM-dd HH:mm:ss"));
		json.put("customParams", customParams);
		// Data is nested as JSON text rather than as an object, matching the element shape. A null
		// data stays null.
		json.put("data", data == null ? null : data.toJSONString());
		return json.toJSONString();
	}

	/**
	 * Hook run after the shared fields are set; the base event keeps them as they are.
	 */
	public void parse() {
	}
}
