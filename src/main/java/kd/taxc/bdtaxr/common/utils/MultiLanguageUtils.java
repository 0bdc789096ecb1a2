/*
 * Picks display text from a localized string: the current-locale value, else the English value,
 * else its toString(), where an empty value counts as missing.
 */
package kd.taxc.bdtaxr.common.utils;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.utils.StringUtils;

/**
 * @Description 多语言工具类
 */
public class MultiLanguageUtils {
	
	/**
	 * 功能描述：取多语言文本，当前语言为空时取英文，仍为空时取toString
	 * @param localeString
	 * @return String
	 */
	public static String getMultiLanguageValue(ILocaleString localeString) {
		String text;
		String zh = localeString.getLocaleValue();
		if(StringUtils.isEmpty(zh)) {
			text=localeString.getLocaleValue_en();
			if(StringUtils.isEmpty(text)) {
				text=localeString.toString();
			}
		}else {
			text=zh;
		}
		return text;
	}
}
