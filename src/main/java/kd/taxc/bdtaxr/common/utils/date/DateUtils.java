/*
 * Date helpers that format and parse with SimpleDateFormat, guess a text's pattern from an ordered
 * regex table, compute day, month and year boundaries from a Calendar cleared to midnight, and
 * render durations.
 */
package kd.taxc.bdtaxr.common.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 日期工具：格式化、解析与常用日期边界。
 * Day boundaries are built with Calendar in the default time zone.
 */
public class DateUtils {

	public static final String YYYY_MM_DD = "yyyy-MM-dd";

	/**
	 * 已识别的日期文本格式：正则与对应的 pattern，按顺序匹配
	 */
	private static final String[][] DATE_PATTERNS = {
			{"\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}\\.\\d{1,3}", "yyyy-MM-dd HH:mm:ss.SSS"},
			{"\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}", "yyyy-MM-dd HH:mm:ss"},
			{"\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}", "yyyy-MM-dd HH:mm"},
			{"\\d{4}-\\d{1,2}-\\d{1,2}", YYYY_MM_DD},
			{"\\d{4}/\\d{1,2}/\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}", "yyyy/MM/dd HH:mm:ss"},
			{"\\d{4}/\\d{1,2}/\\d{1,2}", "yyyy/MM/dd"},
			{"\\d{14}", "yyyyMMddHHmmss"},
			{"\\d{8}", "yyyyMMdd"},
			{"\\d{4}-\\d{1,2}", "yyyy-MM"}
	};

	public static String format(Date date, String pattern) {
		// A new SimpleDateFormat is made on each call because that class is not thread-safe.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 按 yyyy-MM-dd 解析
	 */
	public static Date stringToDate(String dateStr) {
		return stringToDate(dateStr, YYYY_MM_DD);
	}

	public static Date stringToDate(String dateStr, String pattern) {
		try {
			// Parsing is lenient by default, so a month of 13 rolls into the next year, and
			// trailing text after a matched date is ignored.
			return new SimpleDateFormat(pattern).parse(dateStr);
		} catch (ParseException e) {
			// The checked ParseException becomes an unchecked IllegalArgumentException carrying
			// the text and the pattern.
			throw new IllegalArgumentException("date '" + dateStr + "' does not match pattern " + pattern, e);
		}
	}

	/**
	 * 识别日期文本的格式，无法识别时按 yyyy-MM-dd
	 */
	public static String getDatePattern(String dateStr) {
		for (String[] datePattern : DATE_PATTERNS) {
			if (Pattern.matches(datePattern[0], dateStr)) {
				return datePattern[1];
			}
		}
		// Unrecognised text falls back to yyyy-MM-dd, so a later parse with this pattern can still
		// fail.
		return YYYY_MM_DD;
	}

	/**
	 * 所在月最后一天 00:00:00
	 */
	public static Date getLastDateOfMonth(Date date) {
		Calendar cal = startOfDay(date);
		// getActualMaximum follows month length and leap years, giving 28, 29, 30 or 31.
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		return cal.getTime();
	}

	/**
	 * 所在年1月1日 00:00:00
	 */
	public static Date getFirstDateOfYear(Date date) {
		Calendar cal = startOfDay(date);
		cal.set(Calendar.DAY_OF_YEAR, 1);
		return cal.getTime();
	}

	/**
	 * 当天 23:59:59
	 */
	public static Date getDayLast(Date date) {
		Calendar cal = startOfDay(date);
		// The milliseconds stay 0 from startOfDay, so the result is 23:59:59.000.
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		return cal.getTime();
	}

	/**
	 * 月份 1-12
	 */
	public static int getMonthOfDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar.MONTH counts from 0, hence the +1.
		return cal.get(Calendar.MONTH) + 1;
	}

	/**
	 * 毫秒时长转为 HH:mm:ss.SSS 文本（小时可超过24）
	 */
	public static String formatTime(Long millis) {
		// Unboxing a null millis throws NullPointerException.
		long ms = millis;
		// For 3723004 ms: 1 hour, then 123004 % ... gives 2 minutes, 3723004 % 60000 = 3004 gives
		// 3 seconds and 4 ms, printed as 01:02:03.004.
		long hours = ms / 3600000L;
		long minutes = ms % 3600000L / 60000L;
		long seconds = ms % 60000L / 1000L;
		return String.format("%02d:%02d:%02d.%03d", hours, minutes, seconds, ms % 1000L);
	}

	/**
	 * Truncates to midnight in the default time zone; the boundary methods start from this, so
	 * their time parts are already cleared.
	 */
	private static Calendar startOfDay(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}
}
