/*
 * Converts a String, Long or Integer to Long; any other type or null gives null, and non-numeric
 * text throws NumberFormatException.
 */
package kd.taxc.bdtaxr.common.utils;

public class LongUtil {

	public static Long getLong (Object o) {
		if(o instanceof String) {
			return Long.parseLong(o.toString());
		} else if(o instanceof Long) {
			return (long)o;
		} else if(o instanceof Integer) {
			return Long.parseLong(o.toString());
		} else {
			return null;
		}
	}

}
