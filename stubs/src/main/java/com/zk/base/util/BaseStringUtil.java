/* Stand-in for the platform's string helpers (com.zk.base.util): join writes the list's elements
 * separated by sep ([1, 2] and "," give "1,2"). */
package com.zk.base.util;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/** 字符串工具 */
public class BaseStringUtil {

	private BaseStringUtil() {
	}

	public static String join(List<?> values, String sep) {
		return StringUtils.join(values, sep);
	}
}
