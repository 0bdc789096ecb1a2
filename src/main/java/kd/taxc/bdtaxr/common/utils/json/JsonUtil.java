/*
 * Thin fastjson wrappers for converting objects to JSON and JSON back to objects.
 */
package kd.taxc.bdtaxr.common.utils.json;

import com.alibaba.fastjson.JSON;

/**
 * JSON 序列化工具，委托 fastjson。
 * toJson gives compact text such as {"k":5}; callers cut off its braces.
 */
public class JsonUtil {

	public static String toJson(Object obj) {
		return JSON.toJSONString(obj);
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		// fastjson binds the text to clazz.
		return JSON.parseObject(json, clazz);
	}
}
