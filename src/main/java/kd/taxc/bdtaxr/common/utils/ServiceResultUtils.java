/*
 * Builds the plain result map with success, code, message and data entries.
 */
package kd.taxc.bdtaxr.common.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务返回结果处理：组装成 ServiceInvokeUtils.createTaxResult 读取的 map。
 */
public class ServiceResultUtils {

	/**
	 * @return map with the keys "success", "code", "message" and "data"
	 */
	public static Map<String, Object> returnResultHandler(boolean success, String code, String message, Object data) {
		// A capacity of 8 holds the four entries without resizing at the default load factor.
		Map<String, Object> result = new HashMap<>(8);
		result.put("success", success);
		result.put("code", code);
		result.put("message", message);
		result.put("data", data);
		return result;
	}
}
