/*
 * Date helpers for attendance: shared formats (the SimpleDateFormat fields are public and shared,
 * so parse() locks the format it is given), a parse that returns null instead of throwing and
 * ignores trailing text, minute differences between "yyyy-MM-dd HH:mm:ss" strings, day, month and
 * year bounds (a start is 00:00:00.000, an end 23:59:59.999), "yyyy-MM-dd" day stepping, and
 * calendar fields. Methods named ...OfFirstDay / ...OfLastDay move the date and keep its time of
 * day. Weeks in getWeekOfYear start on Sunday; getLastMonDayOfDay and getLastSunDayOfDay use a
 * week that runs from Monday to Sunday.
 */
package com.zk.att.util;

import com.zk.common.util.PageUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;

/**
 * 考勤日期工具类
 */
public class AttDateUtils {

	/** yyyy-MM-dd */
	public static SimpleDateFormat sdfDateyMd = new SimpleDateFormat("yyyy-MM-dd");

	/** yyyy-MM-dd HH:mm:ss */
	public static SimpleDateFormat sdfDatetimeyMdHms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** yyyyMMddHHmmss */
	public static SimpleDateFormat sdfDatetimeyMdHmsNo = new SimpleDateFormat("yyyyMMddHHmmss");

	/** yyyy-MM-dd HH:mm */
	public static SimpleDateFormat sdfDateyMdHm = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/** HH:mm:ss */
	public static SimpleDateFormat sdfTimeHms = new SimpleDateFormat("HH:mm:ss");

	/**
	 * Message keys indexed by Calendar.DAY_OF_WEEK minus 1, so index 0 is Sunday and index 6 is
	 * Saturday; getDayOfWeekForString turns the chosen key into text through PageUtil.i18n.
	 */
	private static final String[] WEEK_KEYS = { "${common_abb_sunday}", "${common_abb_monday}",
			"${common_abb_tuesday}", "${common_abb_wednesday}", "${common_abb_thursday}", "${common_abb_friday}",
			"${common_abb_saturday}" };

	/**
	 * 按格式解析日期，解析失败返回null；文本末尾多余的内容（如".0"）被忽略
	 */
	public static Date parse(SimpleDateFormat fmt, String text) {
		if (text == null) {
			return null;
		}
		try {
			// A SimpleDateFormat keeps parse state inside the instance, and the public formats
			// above can be shared by threads, so the parse holds the lock of the very instance it
			// was given.
			synchronized (fmt) {
				// DateFormat.parse(String) reads from the start and stops without error at the
				// first character the pattern does not cover, so with sdfDateyMd a text that also
				// carries " 08:30:00.0" gives midnight of that day.
				return fmt.parse(text);
			}
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 两个"yyyy-MM-dd HH:mm:ss"时间相差的分钟数（end - start，不足一分钟舍去）；无法解析时返回0
	 */
	public static int getDiffTime(String start, String end) {
		// A fresh format on each call, so this method shares no state and needs no lock.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			long diff = fmt.parse(end).getTime() - fmt.parse(start).getTime();
			// Integer division drops the part below a minute toward zero: 90 seconds gives 1, and
			// minus 90 seconds gives -1.
			return (int) (diff / 60000L);
		} catch (ParseException e) {
			return 0;
		}
	}

	/** 当天 00:00:00.000 */
	public static Date getMinOfDay(Date date) {
		Calendar c = toCalendar(date);
		setMinTime(c);
		return c.getTime();
	}

	/** 当天 23:59:59.999 */
	public static Date getMaxOfDay(Date date) {
		Calendar c = toCalendar(date);
		setMaxTime(c);
		return c.getTime();
	}

	/** 取字符串开头的yyyy-MM-dd，返回当天 00:00:00.000 */
	public static Date getMinOfDay(String date) {
		// Any time after the date is ignored by parse, so a full "yyyy-MM-dd HH:mm:ss" text works
		// here too; null or unparsable text gives null.
		Date day = parse(sdfDateyMd, date);
		return day == null ? null : getMinOfDay(day);
	}

	/** 取字符串开头的yyyy-MM-dd，返回当天 23:59:59.999 */
	public static Date getMaxOfDay(String date) {
		Date day = parse(sdfDateyMd, date);
		return day == null ? null : getMaxOfDay(day);
	}

	/** yyyy-MM-dd 的前一天 */
	public static String getBeforeDay(String date) {
		// Takes the first 10 characters as an ISO date, so a shorter text throws
		// StringIndexOutOfBoundsException and a badly formed one throws DateTimeParseException;
		// LocalDate carries month and year changes itself.
		return LocalDate.parse(date.substring(0, 10)).minusDays(1).toString();
	}

	/** yyyy-MM-dd 的后一天 */
	public static String getNextDay(String date) {
		return LocalDate.parse(date.substring(0, 10)).plusDays(1).toString();
	}

	/** 某月第一天 00:00:00（month从1开始） */
	public static Date getFirstDayOfMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes every field, so the result is exactly 00:00:00.000 rather than the
		// current time of day; Calendar months count from 0, hence month - 1.
		c.clear();
		c.set(year, month - 1, 1);
		return c.getTime();
	}

	/** 某月最后一天 23:59:59.999（month从1开始） */
	public static Date getLastDayOfMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		// getActualMaximum gives 28, 29, 30 or 31 for the month set above; month 2 of a leap year
		// gives 29.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		setMaxTime(c);
		return c.getTime();
	}

	/** 某年1月1日 00:00:00 */
	public static Date getFirstDayOfYear(int year) {
		return getFirstDayOfMonth(year, 1);
	}

	/** 某年12月31日 23:59:59.999 */
	public static Date getLastDayOfYear(int year) {
		return getLastDayOfMonth(year, 12);
	}

	/** 某月的天数（month从1开始） */
	public static int getMaxDaysOfMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 某天是星期几的简称（国际化） */
	public static String getDayOfWeekForString(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives the array index
		// 0 to 6.
		return PageUtil.i18n(WEEK_KEYS[c.get(Calendar.DAY_OF_WEEK) - 1]);
	}

	/** Calendar.DAY_OF_WEEK：1星期日 ... 7星期六 */
	public static int getDayOfWeek(long millis) {
		return toCalendar(new Date(millis)).get(Calendar.DAY_OF_WEEK);
	}

	/** 一年中的第几周（星期日为一周的第一天） */
	public static int getWeekOfYear(long millis) {
		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.SUNDAY);
		// With a minimum of one day, the week that holds the first day of January is week 1 even
		// when it begins in December; these two settings make the count independent of the default
		// locale.
		c.setMinimalDaysInFirstWeek(1);
		c.setTimeInMillis(millis);
		return c.get(Calendar.WEEK_OF_YEAR);
	}

	/** 一个月中的第几天 */
	public static int getDayOfMonth(long millis) {
		return toCalendar(new Date(millis)).get(Calendar.DAY_OF_MONTH);
	}

	/** 两个时间相差的自然月数：(年2-年1)*12+(月2-月1) */
	public static int getMonth(long startMillis, long endMillis) {
		Calendar start = toCalendar(new Date(startMillis));
		Calendar end = toCalendar(new Date(endMillis));
		// Days are ignored: start month 11, end month 2 of the next year gives 12 + (1 - 10) = 3.
		return (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12
				+ (end.get(Calendar.MONTH) - start.get(Calendar.MONTH));
	}

	/** 星期几："0"星期日 ... "6"星期六 */
	public static String getWeekOfDate(Date date) {
		return String.valueOf(toCalendar(date).get(Calendar.DAY_OF_WEEK) - 1);
	}

	/** 本月第一天（保留时分秒） */
	public static Date getMonthOfFirstDay(Date date) {
		Calendar c = toCalendar(date);
		c.set(Calendar.DAY_OF_MONTH, 1);
		return c.getTime();
	}

	/** 本月最后一天（保留时分秒） */
	public static Date getMonthOfLastDay(Date date) {
		Calendar c = toCalendar(date);
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return c.getTime();
	}

	/** 上个月第一天（保留时分秒） */
	public static Date getLastMonthOfFirstDay(Date date) {
		Calendar c = toCalendar(date);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, -1);
		return c.getTime();
	}

	/** 上个月最后一天（保留时分秒） */
	public static Date getLastMonthOfLastDay(Date date) {
		Calendar c = toCalendar(date);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, -1);
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return c.getTime();
	}

	/** 上个月的同一天（该月没有这一天时取该月最后一天） */
	public static Date getLastMonthOfDay(Date date) {
		Calendar c = toCalendar(date);
		// Calendar.add clamps the day: from the 31st, stepping back into a 30-day month gives the
		// 30th.
		c.add(Calendar.MONTH, -1);
		return c.getTime();
	}

	/** 下个月最后一天（保留时分秒） */
	public static Date getNextMonthOfLastDay(Date date) {
		Calendar c = toCalendar(date);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, 1);
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return c.getTime();
	}

	/** 本周的第一天：星期一（保留时分秒） */
	public static Date getLastMonDayOfDay(Date date) {
		Calendar c = toCalendar(date);
		// Sunday is 6 days past Monday, so a Sunday moves back to the Monday six days earlier.
		c.add(Calendar.DAY_OF_MONTH, -daysSinceMonday(c));
		return c.getTime();
	}

	/** 本周的最后一天：星期日（保留时分秒） */
	public static Date getLastSunDayOfDay(Date date) {
		Calendar c = toCalendar(date);
		// A Monday moves forward 6 days and a Sunday stays where it is.
		c.add(Calendar.DAY_OF_MONTH, 6 - daysSinceMonday(c));
		return c.getTime();
	}

	/** 0 for Monday ... 6 for Sunday. */
	private static int daysSinceMonday(Calendar c) {
		// Sunday is 1 and Saturday 7 in DAY_OF_WEEK: Monday gives (2 + 5) % 7 = 0, Sunday (1 + 5)
		// % 7 = 6, Saturday 12 % 7 = 5.
		return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
	}

	private static Calendar toCalendar(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}

	private static void setMinTime(Calendar c) {
		// HOUR_OF_DAY is the 24-hour field, so the result is midnight whatever the AM/PM field
		// held.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	private static void setMaxTime(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		// Ending at 999 milliseconds makes a "<= end of day" test include every instant of the
		// day's last second.
		c.set(Calendar.MILLISECOND, 999);
	}
}
