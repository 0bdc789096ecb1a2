/*
 * Bundles an app id, a microservice name, a JSON parameter string and a database route key as the
 * parameter of a kdtx transaction, and stamps each instance with its creation time in
 * milliseconds. There are no setters, so the values stay as they were constructed.
 */
package kd.taxc.bdtaxr.common.dto;

import kd.bos.kdtx.common.Param;

/**
 * kdtx事务参数
 */
public class TaxcParamDto implements Param {
	private String appId;
    
    private String mServiceName;
    
	private String paramJson;

    private String dbRouteKey;
    public TaxcParamDto(String appId,String mServiceName,String paramJson,String dbRouteKey) {
    	this.appId=appId;
        this.mServiceName=mServiceName;
        this.paramJson=paramJson;
        this.dbRouteKey=dbRouteKey;
    }
    
    /**
     * 创建时的时间戳，单位毫秒
     */
    private Long time = System.currentTimeMillis();
    
	public String getAppId() {
		return appId;
	}

	public String getMServiceName() {
		return mServiceName;
	}

	public String getParamJson() {
		return paramJson;
	}

	public String getDbRouteKey() {
		return dbRouteKey;
	}

	public Long getTime() {
		return time;
	}
}
