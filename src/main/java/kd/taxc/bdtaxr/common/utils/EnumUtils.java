/*
 * Generic first-match search over an array supplied lazily, for example an enum's values method
 * reference.
 */
package kd.taxc.bdtaxr.common.utils;

import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * 枚举查找工具。
 */
public class EnumUtils {

	/**
	 * 返回第一个满足条件的枚举值，没有则返回 null
	 */
	public static <E> E getEnumByPredicate(Predicate<E> predicate, Supplier<E[]> values) {
		// The supplier is called once per search.
		for (E e : values.get()) {
			if (predicate.test(e)) {
				return e;
			}
		}
		return null;
	}
}
