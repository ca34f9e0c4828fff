/*
 * The attendance device as the REST API shows it: serial, name, model, network address, firmware,
 * online and enabled flags, counts of persons and templates, and the id and name of its area. It
 * is a copy made by createAttDevice, so it does not follow later changes of the device, and it
 * carries no links to other entities so that it can be written as JSON without touching lazy data.
 */
package com.zk.att.bean;

import com.zk.att.entity.AttDevice;

public class AttDeviceApiBean {
	//设备ID
	private Integer id;
	//序列号
	private String devSn;
	//设备名称
	private String devName;
	//设备型号
	private String devModel;
	//IP地址
	private String ipAddress;
	//通信端口
	private Integer commPort;
	//固件版本
	private String fwVersion;
	//是否在线
	private Boolean isOnLine;
	//是否启用
	private Boolean status;
	//人员数
	private Integer personCount;
	//指纹数
	private Integer fpCount;
	//面部数
	private Integer faceCount;
	//区域ID
	private Integer areaId;
	//区域名称
	private String areaName;

	public AttDeviceApiBean() {
	}

	/**
	 * Copies the device's fields into a new bean; a null device gives null.
	 */
	public static AttDeviceApiBean createAttDevice(AttDevice attDevice) {
		if (null == attDevice) {
			return null;
		}
		AttDeviceApiBean bean = new AttDeviceApiBean();
		bean.setId(attDevice.getId());
		bean.setDevSn(attDevice.getDevSn());
		bean.setDevName(attDevice.getDevName());
		bean.setDevModel(attDevice.getDevModel());
		bean.setIpAddress(attDevice.getIpAddress());
		bean.setCommPort(attDevice.getCommPort());
		bean.setFwVersion(attDevice.getFwVersion());
		bean.setIsOnLine(attDevice.getIsOnLine());
		bean.setStatus(attDevice.getStatus());
		bean.setPersonCount(attDevice.getPersonCount());
		bean.setFpCount(attDevice.getFpCount());
		bean.setFaceCount(attDevice.getFaceCount());
		if (null != attDevice.getAttArea()) {
			bean.setAreaId(attDevice.getAttArea().getId());
			bean.setAreaName(attDevice.getAttArea().getName());
		}
		return bean;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getDevSn() {
		return devSn;
	}

	public void setDevSn(String devSn) {
		this.devSn = devSn;
	}

	public String getDevName() {
		return devName;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}

	public String getDevModel() {
		return devModel;
	}

	public void setDevModel(String devModel) {
		this.devModel = devModel;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public Integer getCommPort() {
		return commPort;
	}

	public void setCommPort(Integer commPort) {
		this.commPort = commPort;
	}

	public String getFwVersion() {
		return fwVersion;
	}

	public void setFwVersion(String fwVersion) {
		this.fwVersion = fwVersion;
	}

	public Boolean getIsOnLine() {
		return isOnLine;
	}

	public void setIsOnLine(Boolean isOnLine) {
		this.isOnLine = isOnLine;
	}

	public Boolean getStatus() {
		return status;
	}

	public void setStatus(Boolean status) {
		this.status = status;
	}

	public Integer getPersonCount() {
		return personCount;
	}

	public void setPersonCount(Integer personCount) {
		this.personCount = personCount;
	}

	public Integer getFpCount() {
		return fpCount;
	}

	public void setFpCount(Integer fpCount) {
		this.fpCount = fpCount;
	}

	public Integer getFaceCount() {
		return faceCount;
	}

	public void setFaceCount(Integer faceCount) {
		this.faceCount = faceCount;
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
}
