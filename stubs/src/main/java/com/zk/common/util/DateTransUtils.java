/* Stand-in for the platform's calendar conversion (com.zk.common.util): turns a date text of the
 * local calendar into the Gregorian one. This installation only uses the Gregorian calendar, so the
 * text comes back unchanged. */
package com.zk.common.util;

/** 日期转换工具 */
public class DateTransUtils {

	private DateTransUtils() {
	}

	public static String any2Gregorian(String dateTime) {
		return dateTime;
	}
}
