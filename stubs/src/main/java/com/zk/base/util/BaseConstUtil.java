/* Stand-in for the platform's shared constants (com.zk.base.util): FAILED is the result code of a
 * failed device operation (-1; a timeout is -2 in the callers). */
package com.zk.base.util;

/** 基础常量 */
public class BaseConstUtil {

	public static final Integer FAILED = -1;

	private BaseConstUtil() {
	}
}
