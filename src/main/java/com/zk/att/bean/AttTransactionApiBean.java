/*
 * One punch as the REST API shows it: the person and department snapshot, the punch time as a Date
 * and as date and time strings, the state, verify and mark values, and the device and area it came
 * from. It is a copy made by createTransaction and does not follow later changes of the punch.
 */
package com.zk.att.bean;

import com.zk.att.entity.AttTransaction;

import java.util.Date;

public class AttTransactionApiBean {
	//主键ID
	private Integer id;
	//人员编号
	private String personPin;
	//人员姓名
	private String personName;
	//人员姓氏
	private String personLastName;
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
	//区域名称
	private String areaName;

	public AttTransactionApiBean() {
	}

	/**
	 * Copies the punch's fields into a new bean; a null punch gives null.
	 */
	public static AttTransactionApiBean createTransaction(AttTransaction attTransaction) {
		if (null == attTransaction) {
			return null;
		}
		AttTransactionApiBean bean = new AttTransactionApiBean();
		bean.setId(attTransaction.getId());
		bean.setPersonPin(attTransaction.getPersonPin());
		bean.setPersonName(attTransaction.getPersonName());
		bean.setPersonLastName(attTransaction.getPersonLastName());
		bean.setDeptNo(attTransaction.getDeptNo());
		bean.setDeptName(attTransaction.getDeptName());
		bean.setAttDatetime(attTransaction.getAttDatetime());
		bean.setAttDate(attTransaction.getAttDate());
		bean.setAttTime(attTransaction.getAttTime());
		bean.setAttState(attTransaction.getAttState());
		bean.setAttVerify(attTransaction.getAttVerify());
		bean.setMark(attTransaction.getMark());
		bean.setDeviceId(attTransaction.getDeviceId());
		bean.setDeviceSn(attTransaction.getDeviceSn());
		bean.setAreaName(attTransaction.getAreaName());
		return bean;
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

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
}
