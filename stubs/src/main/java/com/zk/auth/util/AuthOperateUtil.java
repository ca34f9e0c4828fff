/*
 * Stand-in for the platform's installed-module check (com.zk.auth.util). Only the attendance module
 * is installed in this host (the access control and parking stand-ins hold data, not modules), so no
 * other module (such as "acc" or "park") exists.
 */
package com.zk.auth.util;

/**
 * 系统模块工具
 */
public final class AuthOperateUtil {

	private AuthOperateUtil() {
	}

	/** whether the module with this code is installed: none besides attendance is */
	public static boolean isExistInSystemModule(String module) {
		return false;
	}
}
