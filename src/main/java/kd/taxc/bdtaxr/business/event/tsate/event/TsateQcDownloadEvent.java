/*
 * An event that carries three result fields, a declare record id, an execute status and an execute
 * message, held in the event's JSON data under fixed keys. toEventString writes the three fields
 * into the data and then delegates to the parent's serialization. parse reads the fields back
 * after the parent has parsed.
 */
package kd.taxc.bdtaxr.business.event.tsate.event;

import com.alibaba.fastjson.JSONObject;

import kd.taxc.bdtaxr.common.utils.LongUtil;

public class TsateQcDownloadEvent extends TsateEvent{
	
	private static final String KEY_DECLARE_RECORD_ID = "declareRecordId";
	
	private static final String KEY_EXECUTE_STATUS = "executeStatus";
	
	private static final String KEY_EXECUTE_MSG = "executeMsg";
	
	//纳税申报记录id
	private Long declareRecordId;
	
	//执行状态
	private String executeStatus;
	
	//执行信息
	private String executeMsg;
	
	

	
	public String getExecuteMsg() {
		return executeMsg;
	}

	public void setExecuteMsg(String executeMsg) {
		this.executeMsg = executeMsg;
	}

	public String getExecuteStatus() {
		return executeStatus;
	}

	public void setExecuteStatus(String executeStatus) {
		this.executeStatus = executeStatus;
	}

	public Long getDeclareRecordId() {
		return declareRecordId;
	}

	public void setDeclareRecordId(Long declareRecordId) {
		this.declareRecordId = declareRecordId;
	}



	@Override
	public String toEventString() {
        JSONObject json = new JSONObject();
        json.put(KEY_DECLARE_RECORD_ID, this.declareRecordId);
        json.put(KEY_EXECUTE_STATUS, this.executeStatus);
        json.put(KEY_EXECUTE_MSG, this.executeMsg);
        // The data is set to a new object holding only these three keys before the parent
        // serializes.
        this.setData(json);
		return super.toEventString();
	}



	@Override
	public void parse() {
		// The parent parse runs first; the three fields are then read from getData.
		super.parse();
		JSONObject originData = this.getData();
		// Without data, the three fields keep their current values.
		if(originData == null) {
			return;
		}
		// Each key is copied only when present; the record id is converted with LongUtil.getLong,
		// and status and message use toString, so a numeric status 1 becomes "1".
		Object recordid = originData.get(KEY_DECLARE_RECORD_ID);
		if(recordid!=null) {
			this.setDeclareRecordId(LongUtil.getLong(recordid));
		}
		Object status = originData.get(KEY_EXECUTE_STATUS);
		if(status != null) {
			this.setExecuteStatus(status.toString());
		}
		Object msg = originData.get(KEY_EXECUTE_MSG);
		if(msg != null) {
			this.setExecuteMsg(msg.toString());
		}
	}

}
