/* Stand-in for the platform's string helpers (com.zk.common.util): stringToList parses a comma list
 * of integer ids ("1, 2,3" gives [1, 2, 3]; blank items are skipped; null gives an empty list). */
package com.zk.common.util;

import java.util.ArrayList;
import java.util.List;

/** 字符串工具 */
public class StringUtil {

	private StringUtil() {
	}

	public static List<Integer> stringToList(String csv) {
		List<Integer> ids = new ArrayList<Integer>();
		if (csv != null) {
			for (String item : csv.split(",")) {
				if (!item.trim().isEmpty()) {
					ids.add(Integer.valueOf(item.trim()));
				}
			}
		}
		return ids;
	}
}
