/*
 * Declares the device count used for the licence check: the number of enabled attendance devices.
 */
package com.zk.att.biz;

/**
 * 考勤设备许可 Service接口
 */
public interface IAttDeviceLicenseBiz {

	/** 启用的考勤设备数量 */
	int getDeviceCount();
}
