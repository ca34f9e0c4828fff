/* Stand-in for the platform's JSON helper (com.zk.base.util): setToJson puts a value into a
 * jettison JSONObject; the JSONException jettison declares (a null key or a non-finite number) is
 * logged instead of thrown. */
package com.zk.base.util;

import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/** JSON工具 */
public class JSONObjectUtil {

	private static final Logger LOGGER = Logger.getLogger(JSONObjectUtil.class);

	private JSONObjectUtil() {
	}

	public static void setToJson(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			LOGGER.error("cannot put " + key, e);
		}
	}
}
