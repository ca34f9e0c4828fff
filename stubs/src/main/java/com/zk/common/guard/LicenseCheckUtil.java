/* Stand-in for the platform's licence checks (com.zk.common.guard). No licence exists here, so
 * every check refuses, always: no device type is permitted (empty permit map), no module is
 * licensed (null), and every count check answers UNLICENSED, never SUCCESS. Nothing (key, setting
 * or switch) makes it pass. */
package com.zk.common.guard;

import com.zk.common.guard.license.bean.ModuleBean;

import java.util.HashMap;
import java.util.Map;

/** 许可校验 */
public class LicenseCheckUtil {

	/** Licensed modules the checks are asked about. */
	public enum LicenseModule {
		ATT, ACCESSCONTROLDOOR, PARKINGLPRCAMERA
	}

	/** Answer of a count check; only SUCCESS would allow the count. */
	public enum ResultCode {
		SUCCESS, UNLICENSED
	}

	private LicenseCheckUtil() {
	}

	/** Device type code to permit; always empty: no device type is permitted. */
	public static Map<String, Object> getDeviceRegisterType(LicenseModule module) {
		return new HashMap<String, Object>();
	}

	/** The licensed module's details; always null: the module is not licensed. */
	public static ModuleBean getModuleInfo(LicenseModule module) {
		return null;
	}

	public static ResultCode isCountOutAccessControlDoor(int count) {
		return ResultCode.UNLICENSED;
	}

	public static ResultCode isCountOutParkingLprCamera(int count) {
		return ResultCode.UNLICENSED;
	}
}
