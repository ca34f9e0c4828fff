/*
 * Records one adjustment (调休/补班) of a person on a given date: a flat snapshot of the department
 * and person, the adjust date and type (a Short code), the shift to work when the type asks for
 * one, the time the entry was made and a remark. The department and person values are copies taken
 * when the adjustment is saved, so they do not follow later changes of the person. attShift may be
 * null.
 */
package com.zk.att.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 调休补班
 */
public class AttAdjust implements Serializable {

	private static final long serialVersionUID = 1L;

	//主键ID
	private Integer id;
	//部门ID
	private Integer deptId;
	//部门编号
	private String deptNo;
	//部门名称
	private String deptName;
	//人员ID
	private Integer personId;
	//人员编号
	private String personPin;
	//人员姓名
	private String personName;
	//人员姓氏
	private String personLastName;
	//调整日期
	private Date adjustDate;
	//调整类型
	private Short adjustType;
	//班次
	private AttShift attShift;
	//操作时间
	private Date operateDatetime;
	//备注
	private String remark;

	public AttAdjust() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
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

	public Integer getPersonId() {
		return personId;
	}

	public void setPersonId(Integer personId) {
		this.personId = personId;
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

	public Date getAdjustDate() {
		return adjustDate;
	}

	public void setAdjustDate(Date adjustDate) {
		this.adjustDate = adjustDate;
	}

	public Short getAdjustType() {
		return adjustType;
	}

	public void setAdjustType(Short adjustType) {
		this.adjustType = adjustType;
	}

	public AttShift getAttShift() {
		return attShift;
	}

	public void setAttShift(AttShift attShift) {
		this.attShift = attShift;
	}

	public Date getOperateDatetime() {
		return operateDatetime;
	}

	public void setOperateDatetime(Date operateDatetime) {
		this.operateDatetime = operateDatetime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
