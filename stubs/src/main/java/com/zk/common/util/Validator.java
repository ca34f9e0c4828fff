/* Stand-in for the platform's emptiness checks (com.zk.common.util): null, a blank text and an
 * empty collection, map or array all count as "null". */
package com.zk.common.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/** 校验工具 */
public class Validator {

	private Validator() {
	}

	public static boolean isNull(Object value) {
		if (value == null) {
			return true;
		}
		if (value instanceof CharSequence) {
			return value.toString().trim().isEmpty();
		}
		if (value instanceof Collection) {
			return ((Collection<?>) value).isEmpty();
		}
		if (value instanceof Map) {
			return ((Map<?, ?>) value).isEmpty();
		}
		if (value.getClass().isArray()) {
			return Array.getLength(value) == 0;
		}
		return false;
	}

	public static boolean isNotNull(Object value) {
		return !isNull(value);
	}
}
