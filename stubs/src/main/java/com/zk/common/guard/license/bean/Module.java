/* Stand-in for the platform's licensed module list (com.zk.common.guard.license.bean): each module
 * with the code the licence context is asked about. */
package com.zk.common.guard.license.bean;

/** 许可模块 */
public enum Module {

	MODULE_ATT("att");

	private final String code;

	Module(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
