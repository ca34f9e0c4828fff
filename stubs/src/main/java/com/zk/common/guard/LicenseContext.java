/* Stand-in for the platform's licence context (com.zk.common.guard), the type LicenseUtil returns.
 * No licence exists here, so the licensed control count of every module is 0, always. */
package com.zk.common.guard;

/** 许可上下文 */
public class LicenseContext {

	/** Licensed number of controlled points for the module code; always 0. */
	public int getControlCount(String moduleCode) {
		return 0;
	}
}
