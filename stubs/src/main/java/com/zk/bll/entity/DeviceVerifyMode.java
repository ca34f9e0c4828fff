/* Stand-in for the platform's device part type DeviceVerifyMode (com.zk.bll.entity): only the type is used, as a
 * type argument of Device. */
package com.zk.bll.entity;

/** 设备验证方式 */
public class DeviceVerifyMode<X> {
}
