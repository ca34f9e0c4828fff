/*
 * Holds one person's row of the leave summary report: a running row number, department, pin and
 * name parts, and one pre-rendered text with the count of each leave type (plain text for exports,
 * HTML spans for the grid). Every value except the id is a String; no counting happens here.
 */
package com.zk.att.bean;

public class AttLeaveSummaryReport {
	private Integer id;
	private String deptNo;
	private String deptName;
	private String personPin;
	private String personName;
	private String personLastName;
	private String leaveTypeStatistical;

	public AttLeaveSummaryReport() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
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

	public String getLeaveTypeStatistical() {
		return leaveTypeStatistical;
	}

	public void setLeaveTypeStatistical(String leaveTypeStatistical) {
		this.leaveTypeStatistical = leaveTypeStatistical;
	}
}
