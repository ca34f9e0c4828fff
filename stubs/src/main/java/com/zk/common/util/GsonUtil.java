/* Stand-in for the platform's JSON writer (com.zk.common.util): serialises an object with Gson. */
package com.zk.common.util;

import com.google.gson.Gson;

/** JSON工具 */
public class GsonUtil {

	private static final Gson GSON = new Gson();

	private GsonUtil() {
	}

	public static String toJson(Object value) {
		return GSON.toJson(value);
	}
}
