/*
 * One leave type: number ("L1".."L9" for the built-in ones), name, short symbol used in reports,
 * and whether the leave time is deducted from the working time. The id-only constructor makes a
 * reference instance; the four-argument one builds a new type with all values set.
 */
package com.zk.att.entity;

import java.io.Serializable;

/**
 * 假种
 */
public class AttLeaveType implements Serializable {

	private static final long serialVersionUID = 1L;

	//主键ID
	private Integer id;
	//假种编号
	private String leaveTypeNo;
	//假种名称
	private String leaveTypeName;
	//假种符号
	private String leaveTypeSymbol;
	//是否扣除上班时长
	private Boolean isDeductWorkLong;

	public AttLeaveType() {
	}

	/**
	 * Sets only the id; the other fields stay null.
	 */
	public AttLeaveType(Integer id) {
		this.id = id;
	}

	public AttLeaveType(String leaveTypeNo, String leaveTypeName, String leaveTypeSymbol, Boolean isDeductWorkLong) {
		this.leaveTypeNo = leaveTypeNo;
		this.leaveTypeName = leaveTypeName;
		this.leaveTypeSymbol = leaveTypeSymbol;
		this.isDeductWorkLong = isDeductWorkLong;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getLeaveTypeNo() {
		return leaveTypeNo;
	}

	public void setLeaveTypeNo(String leaveTypeNo) {
		this.leaveTypeNo = leaveTypeNo;
	}

	public String getLeaveTypeName() {
		return leaveTypeName;
	}

	public void setLeaveTypeName(String leaveTypeName) {
		this.leaveTypeName = leaveTypeName;
	}

	public String getLeaveTypeSymbol() {
		return leaveTypeSymbol;
	}

	public void setLeaveTypeSymbol(String leaveTypeSymbol) {
		this.leaveTypeSymbol = leaveTypeSymbol;
	}

	public Boolean getIsDeductWorkLong() {
		return isDeductWorkLong;
	}

	public void setIsDeductWorkLong(Boolean isDeductWorkLong) {
		this.isDeductWorkLong = isDeductWorkLong;
	}
}
