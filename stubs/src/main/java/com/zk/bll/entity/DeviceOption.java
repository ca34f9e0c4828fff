/* Stand-in for the platform's device part type DeviceOption (com.zk.bll.entity): only the type is used, as a
 * type argument of Device. */
package com.zk.bll.entity;

/** 设备参数 */
public class DeviceOption<X> {
}
