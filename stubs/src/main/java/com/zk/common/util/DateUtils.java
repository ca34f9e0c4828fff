/* Stand-in for the platform's date helpers (com.zk.common.util): isSameDay says whether two dates
 * fall on the same calendar day in the default time zone (false if either is null). */
package com.zk.common.util;

import java.util.Calendar;
import java.util.Date;

/** 日期工具 */
public class DateUtils {

	private DateUtils() {
	}

	public static boolean isSameDay(Date first, Date second) {
		if (first == null || second == null) {
			return false;
		}
		Calendar a = Calendar.getInstance();
		a.setTime(first);
		Calendar b = Calendar.getInstance();
		b.setTime(second);
		return a.get(Calendar.ERA) == b.get(Calendar.ERA) && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
