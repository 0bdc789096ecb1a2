package kd.taxc.bdtaxr.common.utils;

/**
 * 判空工具：与 ObjectUtils.isEmpty/isNotEmpty 是同一套规则（null、空字符串、空数组、空集合、空Map 为空），直接沿用。
 */
public class EmptyCheckUtils extends ObjectUtils {
}
