/*
 * One leave request: a flat snapshot of the department and person, the leave type, the id of an
 * optional attached image (a plain id of AttLeaveImage, not a reference), the time range, a
 * remark, the time the entry was made and a leave length. The snapshot fields are copies, so they
 * do not follow later changes of the person. leaveLong is stored as given and is not computed from
 * the range.
 */
package com.zk.att.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 请假
 */
public class AttLeave implements Serializable {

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
	//假种
	private AttLeaveType attLeaveType;
	//请假单图片ID
	private Integer leaveImageId;
	//开始时间
	private Date startDatetime;
	//结束时间
	private Date endDatetime;
	//备注
	private String remark;
	//操作时间
	private Date operateDatetime;
	//请假时长
	private Integer leaveLong;

	public AttLeave() {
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

	public AttLeaveType getAttLeaveType() {
		return attLeaveType;
	}

	public void setAttLeaveType(AttLeaveType attLeaveType) {
		this.attLeaveType = attLeaveType;
	}

	public Integer getLeaveImageId() {
		return leaveImageId;
	}

	public void setLeaveImageId(Integer leaveImageId) {
		this.leaveImageId = leaveImageId;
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

	public Integer getLeaveLong() {
		return leaveLong;
	}

	public void setLeaveLong(Integer leaveLong) {
		this.leaveLong = leaveLong;
	}
}
