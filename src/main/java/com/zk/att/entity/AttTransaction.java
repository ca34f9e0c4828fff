/*
 * One punch (打卡记录) received from a device or another module: the person and department snapshot,
 * the punch time both as a Date and split into "yyyy-MM-dd" and "HH:mm:ss" strings, the state and
 * verify codes, a mark text, and the device, door and area it came from. The date and time strings
 * are not derived from attDatetime here; whoever fills the row keeps them in step. A person has at
 * most one punch per attDatetime (the mapping enforces it).
 */
package com.zk.att.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 考勤记录
 */
public class AttTransaction implements Serializable {

	private static final long serialVersionUID = 1L;

	//主键ID
	private Integer id;
	//人员编号
	private String personPin;
	//人员姓名
	private String personName;
	//人员姓氏
	private String personLastName;
	//部门ID
	private Integer deptId;
	//部门编号
	private String deptNo;
	//部门名称
	private String deptName;
	//考勤时间
	private Date attDatetime;
	//考勤日期
	private String attDate;
	//考勤时刻
	private String attTime;
	//考勤状态
	private String attState;
	//验证方式
	private String attVerify;
	//数据来源
	private String mark;
	//设备ID
	private Integer deviceId;
	//设备序列号
	private String deviceSn;
	//门编号
	private Short doorNo;
	//区域ID
	private Integer areaId;
	//区域编号
	private String areaNo;
	//区域名称
	private String areaName;

	public AttTransaction() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getPersonPin() {
		return personPin;
	}

	public void setPersonPin(String personPin) {
		this.personPin = personPin;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getPersonLastName() {
		return personLastName;
	}

	public void setPersonLastName(String personLastName) {
		this.personLastName = personLastName;
	}

	public Integer getDeptId() {
		return deptId;
	}

	public void setDeptId(Integer deptId) {
		this.deptId = deptId;
	}

	public String getDeptNo() {
		return deptNo;
	}

	public void setDeptNo(String deptNo) {
		this.deptNo = deptNo;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public Date getAttDatetime() {
		return attDatetime;
	}

	public void setAttDatetime(Date attDatetime) {
		this.attDatetime = attDatetime;
	}

	public String getAttDate() {
		return attDate;
	}

	public void setAttDate(String attDate) {
		this.attDate = attDate;
	}

	public String getAttTime() {
		return attTime;
	}

	public void setAttTime(String attTime) {
		this.attTime = attTime;
	}

	public String getAttState() {
		return attState;
	}

	public void setAttState(String attState) {
		this.attState = attState;
	}

	public String getAttVerify() {
		return attVerify;
	}

	public void setAttVerify(String attVerify) {
		this.attVerify = attVerify;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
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

	public String getAreaNo() {
		return areaNo;
	}

	public void setAreaNo(String areaNo) {
		this.areaNo = areaNo;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
}
