/*
 * One overtime request: a flat snapshot of the department and person, the overtime kind as a Short
 * code (0 usual, 1 rest day, 2 holiday), the time range, a remark and the time the entry was made.
 * The snapshot values are copies taken when it is saved.
 */
package com.zk.att.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 加班
 */
public class AttOvertime implements Serializable {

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
	//加班标记
	private Short overtimeSign;
	//开始时间
	private Date startDatetime;
	//结束时间
	private Date endDatetime;
	//备注
	private String remark;
	//操作时间
	private Date operateDatetime;

	public AttOvertime() {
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

	public Short getOvertimeSign() {
		return overtimeSign;
	}

	public void setOvertimeSign(Short overtimeSign) {
		this.overtimeSign = overtimeSign;
	}

	public Date getStartDatetime() {
		return startDatetime;
	}

	public void setStartDatetime(Date startDatetime) {
		this.startDatetime = startDatetime;
	}

	public Date getEndDatetime() {
		return endDatetime;
	}

	public void setEndDatetime(Date endDatetime) {
		this.endDatetime = endDatetime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Date getOperateDatetime() {
		return operateDatetime;
	}

	public void setOperateDatetime(Date operateDatetime) {
		this.operateDatetime = operateDatetime;
	}
}
