/*
 * Divides and formats numbers given either as BigDecimal or as any object whose text parses as a
 * number, converting through toBigDecimal.
 */
package kd.taxc.bdtaxr.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 数值计算与格式化工具。
 */
public class BigDecimalUtil {

	/**
	 * 两个数值（数字或数字文本）相除，按 scale 位四舍五入
	 */
	public static BigDecimal divideObject(Object dividend, Object divisor, int scale) {
		// A zero divisor throws ArithmeticException.
		return toBigDecimal(dividend).divide(toBigDecimal(divisor), scale, RoundingMode.HALF_UP);
	}

	/**
	 * 按 DecimalFormat 模式格式化，例如 "#,##0.00"
	 */
	public static String format(Object value, String pattern) {
		return new DecimalFormat(pattern).format(toBigDecimal(value));
	}

	private static BigDecimal toBigDecimal(Object value) {
		if (value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		// Other types go through toString, so a Double 12.5 becomes 12.5; null or non-numeric text
		// throws.
		return new BigDecimal(value.toString());
	}
}
