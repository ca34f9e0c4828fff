/*
 * Records one shift swap (调班): the adjust type, the person who asked and the date, and, depending
 * on the type, the swap date, the other person and the shift to work. Both persons and their
 * departments are flat snapshots taken when the entry is saved. The swap fields that a type does
 * not use are left null by the caller; nothing here ties them to adjustType.
 */
package com.zk.att.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 调班
 */
public class AttClass implements Serializable {

	private static final long serialVersionUID = 1L;

	//主键ID
	private Integer id;
	//调整类型
	private Short adjustType;
	//调整日期
	private Date adjustDate;
	//调整人员ID
	private Integer adjustPersonId;
	//调整人员编号
	private String adjustPersonPin;
	//调整人员姓名
	private String adjustPersonName;
	//调整人员姓氏
	private String adjustPersonLastName;
	//调整人员部门ID
	private Integer adjustDeptId;
	//调整人员部门编号
	private String adjustDeptNo;
	//调整人员部门名称
	private String adjustDeptName;
	//对调日期
	private Date swapDate;
	//对调人员ID
	private Integer swapPersonId;
	//对调人员编号
	private String swapPersonPin;
	//对调人员姓名
	private String swapPersonName;
	//对调人员姓氏
	private String swapPersonLastName;
	//对调人员部门ID
	private Integer swapDeptId;
	//对调人员部门编号
	private String swapDeptNo;
	//对调人员部门名称
	private String swapDeptName;
	//对调班次
	private AttShift swapShift;
	//操作时间
	private Date operateDatetime;
	//备注
	private String remark;

	public AttClass() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Short getAdjustType() {
		return adjustType;
	}

	public void setAdjustType(Short adjustType) {
		this.adjustType = adjustType;
	}

	public Date getAdjustDate() {
		return adjustDate;
	}

	public void setAdjustDate(Date adjustDate) {
		this.adjustDate = adjustDate;
	}

	public Integer getAdjustPersonId() {
		return adjustPersonId;
	}

	public void setAdjustPersonId(Integer adjustPersonId) {
		this.adjustPersonId = adjustPersonId;
	}

	public String getAdjustPersonPin() {
		return adjustPersonPin;
	}

	public void setAdjustPersonPin(String adjustPersonPin) {
		this.adjustPersonPin = adjustPersonPin;
	}

	public String getAdjustPersonName() {
		return adjustPersonName;
	}

	public void setAdjustPersonName(String adjustPersonName) {
		this.adjustPersonName = adjustPersonName;
	}

	public String getAdjustPersonLastName() {
		return adjustPersonLastName;
	}

	public void setAdjustPersonLastName(String adjustPersonLastName) {
		this.adjustPersonLastName = adjustPersonLastName;
	}

	public Integer getAdjustDeptId() {
		return adjustDeptId;
	}

	public void setAdjustDeptId(Integer adjustDeptId) {
		this.adjustDeptId = adjustDeptId;
	}

	public String getAdjustDeptNo() {
		return adjustDeptNo;
	}

	public void setAdjustDeptNo(String adjustDeptNo) {
		this.adjustDeptNo = adjustDeptNo;
	}

	public String getAdjustDeptName() {
		return adjustDeptName;
	}

	public void setAdjustDeptName(String adjustDeptName) {
		this.adjustDeptName = adjustDeptName;
	}

	public Date getSwapDate() {
		return swapDate;
	}

	public void setSwapDate(Date swapDate) {
		this.swapDate = swapDate;
	}

	public Integer getSwapPersonId() {
		return swapPersonId;
	}

	public void setSwapPersonId(Integer swapPersonId) {
		this.swapPersonId = swapPersonId;
	}

	public String getSwapPersonPin() {
		return swapPersonPin;
	}

	public void setSwapPersonPin(String swapPersonPin) {
		this.swapPersonPin = swapPersonPin;
	}

	public String getSwapPersonName() {
		return swapPersonName;
	}

	public void setSwapPersonName(String swapPersonName) {
		this.swapPersonName = swapPersonName;
	}

	public String getSwapPersonLastName() {
		return swapPersonLastName;
	}

	public void setSwapPersonLastName(String swapPersonLastName) {
		this.swapPersonLastName = swapPersonLastName;
	}

	public Integer getSwapDeptId() {
		return swapDeptId;
	}

	public void setSwapDeptId(Integer swapDeptId) {
		this.swapDeptId = swapDeptId;
	}

	public String getSwapDeptNo() {
		return swapDeptNo;
	}

	public void setSwapDeptNo(String swapDeptNo) {
		this.swapDeptNo = swapDeptNo;
	}

	public String getSwapDeptName() {
		return swapDeptName;
	}

	public void setSwapDeptName(String swapDeptName) {
		this.swapDeptName = swapDeptName;
	}

	public AttShift getSwapShift() {
		return swapShift;
	}

	public void setSwapShift(AttShift swapShift) {
		this.swapShift = swapShift;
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
