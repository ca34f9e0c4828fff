/*
 * One attendance point: a door of an access device or a parking device that other modules report
 * punches from. It keeps the point name, the module code ("0" access, "1" parking), the device id,
 * serial and name, the door number, the area id and name, and a channel status. Device and area
 * are plain ids of other modules' rows, not references.
 */
package com.zk.att.entity;

import java.io.Serializable;

/**
 * 考勤点
 */
public class AttPoint implements Serializable {

	private static final long serialVersionUID = 1L;

	//主键ID
	private Integer id;
	//考勤点名称
	private String pointName;
	//设备模块：0门禁，1停车场
	private String deviceModule;
	//设备ID
	private Integer deviceId;
	//设备序列号
	private String deviceSn;
	//设备名称
	private String deviceName;
	//门编号
	private Short doorNo;
	//区域ID
	private Integer areaId;
	//区域名称
	private String areaName;
	//状态
	private Integer status;

	public AttPoint() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public String getDeviceModule() {
		return deviceModule;
	}

	public void setDeviceModule(String deviceModule) {
		this.deviceModule = deviceModule;
	}

	public Integer getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Integer deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceSn() {
		return deviceSn;
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public Short getDoorNo() {
		return doorNo;
	}

	public void setDoorNo(Short doorNo) {
		this.doorNo = doorNo;
	}

	public Integer getAreaId() {
		return areaId;
	}

	public void setAreaId(Integer areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
