/* Stand-in for the platform's licence holder (com.zk.common.guard): gives the licence context,
 * which here licenses nothing (see LicenseContext). */
package com.zk.common.guard;

/** 许可 */
public class LicenseUtil {

	private static final LicenseContext CONTEXT = new LicenseContext();

	private LicenseUtil() {
	}

	public static LicenseContext getLicenseContext() {
		return CONTEXT;
	}
}
