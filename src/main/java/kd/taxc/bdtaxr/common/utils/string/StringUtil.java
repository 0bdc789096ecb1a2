/*
 * Null-safe string checks and trimming, each delegating one to one to commons-lang3 StringUtils.
 */
package kd.taxc.bdtaxr.common.utils.string;

import org.apache.commons.lang3.StringUtils;

/**
 * 字符串工具，委托 commons-lang3 StringUtils。
 */
public class StringUtil {

	public static boolean isEmpty(CharSequence cs) {
		return StringUtils.isEmpty(cs);
	}

	public static boolean isNotEmpty(CharSequence cs) {
		return StringUtils.isNotEmpty(cs);
	}

	/**
	 * Blank also covers whitespace-only text, unlike isEmpty: "  " is blank but not empty.
	 */
	public static boolean isBlank(CharSequence cs) {
		return StringUtils.isBlank(cs);
	}

	public static boolean isNotBlank(CharSequence cs) {
		return StringUtils.isNotBlank(cs);
	}

	/**
	 * True only when every argument is non-blank.
	 */
	public static boolean isNoneBlank(CharSequence... css) {
		return StringUtils.isNoneBlank(css);
	}

	public static boolean equals(CharSequence cs1, CharSequence cs2) {
		return StringUtils.equals(cs1, cs2);
	}

	/**
	 * Only digits count: "-1", "1.5" and "" are all false.
	 */
	public static boolean isNumeric(CharSequence cs) {
		return StringUtils.isNumeric(cs);
	}

	/**
	 * Null stays null.
	 */
	public static String trim(String str) {
		return StringUtils.trim(str);
	}
}
