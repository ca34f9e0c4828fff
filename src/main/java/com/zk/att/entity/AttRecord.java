/*
 * Holds one computed attendance row: the department and person it belongs to, the date and shift
 * it covers, and the worked, late, early, absent, overtime, leave, trip and out figures in
 * minutes, plus the same figures converted to days. The class only stores values. Every field is a
 * nullable wrapper or reference set through plain accessors, and nothing here derives one field
 * from another or checks that related fields agree. Because instances are Serializable, any field
 * added later must also be of a serializable type.
 */
package com.zk.att.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * There is only the implicit no-argument constructor, so a new record has every field null and is
 * filled one field at a time through the setters.
 */
public class AttRecord implements Serializable{

	/**
	 * Set explicitly so the serialized version stays the same across edits to the class, rather
	 * than being computed from its members.
	 */
	private static final long serialVersionUID = 1L;
	
	//主键ID
	private Integer id;
	
	//部门信息
	private Integer deptId;
	/**
	 * Department number and name are stored as copies next to deptId, and nothing here reconciles
	 * them, so a caller that changes deptId must set these to match.
	 */
	private String deptNo;
	private String deptName;
	
	//人员信息
	private String pin;
	/**
	 * name and lastName are separate fields, and no accessor here combines them.
	 */
	private String name;
	private String lastName;
	
	//考勤信息
	private Date attDate;
	/**
	 * The weekday is a free-form String held apart from attDate, so it is not updated when attDate
	 * changes.
	 */
	private String week;
	private String shiftNo;
	private String shiftName;
	/**
	 * Shift time data and valid card data are opaque strings. cardValidCount is stored separately
	 * and is not recounted from cardValidData.
	 */
	private String shiftTimeData;
	private String cardValidData;
	private Integer cardValidCount;
	//在岗
	private Integer shouldMinute;
	/**
	 * Minute figures are Integer rather than int, so an unset value is null, not 0. Unboxing a
	 * getter result that is null throws NullPointerException, so check for null before doing
	 * arithmetic.
	 */
	private Integer actualMinute;
	private Integer validMinute;
	//迟到
	private String lateCountData;
	/**
	 * The per-slot data strings sit beside their totals. lateCountTotal and lateMinuteTotal are
	 * not summed from the strings here, so a writer must keep both in step.
	 */
	private String lateMinuteData;
	private Integer lateCountTotal;
	private Integer lateMinuteTotal;
	//早退
	private String earlyCountData;
	/**
	 * Early-leave fields are split the same way: the two strings are raw data, and the two totals
	 * are stored on their own. They disagree if only one side is set.
	 */
	private String earlyMinuteData;
	private Integer earlyCountTotal;
	private Integer earlyMinuteTotal;
	//旷工
	private Integer absentMinute;
	//加班
	private Integer overtimeUsualMinute;
	private Integer overtimeRestMinute;
	private Integer overtimeHolidayMinute;
	/**
	 * overtimeMinute is its own field and is not computed from the usual, rest and holiday minutes
	 * above.
	 */
	private Integer overtimeMinute;
	//请假
	private Integer leaveMinute;
	//出差
	private Integer tripMinute;
	//外出
	private Integer outMinute;
	//折算天数
	private BigDecimal shouldDays;
	/**
	 * Day figures are BigDecimal so fractional days stay exact. Compare them with compareTo, not
	 * equals, because equals also compares scale: 1.0 and 1.00 are not equal.
	 */
	private BigDecimal actualDays;
	private BigDecimal validDays;
	private BigDecimal absentDays;
	private BigDecimal leaveDays;
	private BigDecimal tripDays;
	private BigDecimal outDays;
	
	//异常标记
	private Integer exceptionSchType;
	//备注
	private String remark;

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
	public String getPin() {
		return pin;
	}
	public void setPin(String pin) {
		this.pin = pin;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	
	/**
	 * Returns the stored Date object itself, so mutating the result changes this record.
	 * setAttDate likewise keeps the caller's instance.
	 */
	public Date getAttDate() {
		return attDate;
	}
	public void setAttDate(Date attDate) {
		this.attDate = attDate;
	}
	public String getWeek() {
		return week;
	}
	public void setWeek(String week) {
		this.week = week;
	}
	public String getShiftNo() {
		return shiftNo;
	}
	public void setShiftNo(String shiftNo) {
		this.shiftNo = shiftNo;
	}
	public String getShiftName() {
		return shiftName;
	}
	public void setShiftName(String shiftName) {
		this.shiftName = shiftName;
	}
	public String getShiftTimeData() {
		return shiftTimeData;
	}
	public void setShiftTimeData(String shiftTimeData) {
		this.shiftTimeData = shiftTimeData;
	}
	public String getCardValidData() {
		return cardValidData;
	}
	public void setCardValidData(String cardValidData) {
		this.cardValidData = cardValidData;
	}
	public Integer getCardValidCount() {
		return cardValidCount;
	}
	public void setCardValidCount(Integer cardValidCount) {
		this.cardValidCount = cardValidCount;
	}
	
	public Integer getShouldMinute() {
		return shouldMinute;
	}
	public void setShouldMinute(Integer shouldMinute) {
		this.shouldMinute = shouldMinute;
	}
	public Integer getActualMinute() {
		return actualMinute;
	}
	public void setActualMinute(Integer actualMinute) {
		this.actualMinute = actualMinute;
	}
	public Integer getValidMinute() {
		return validMinute;
	}
	public void setValidMinute(Integer validMinute) {
		this.validMinute = validMinute;
	}
	public String getLateCountData() {
		return lateCountData;
	}
	public void setLateCountData(String lateCountData) {
		this.lateCountData = lateCountData;
	}
	public String getLateMinuteData() {
		return lateMinuteData;
	}
	public void setLateMinuteData(String lateMinuteData) {
		this.lateMinuteData = lateMinuteData;
	}
	public Integer getLateCountTotal() {
		return lateCountTotal;
	}
	public void setLateCountTotal(Integer lateCountTotal) {
		this.lateCountTotal = lateCountTotal;
	}
	public Integer getLateMinuteTotal() {
		return lateMinuteTotal;
	}
	public void setLateMinuteTotal(Integer lateMinuteTotal) {
		this.lateMinuteTotal = lateMinuteTotal;
	}
	public String getEarlyCountData() {
		return earlyCountData;
	}
	public void setEarlyCountData(String earlyCountData) {
		this.earlyCountData = earlyCountData;
	}
	public String getEarlyMinuteData() {
		return earlyMinuteData;
	}
	public void setEarlyMinuteData(String earlyMinuteData) {
		this.earlyMinuteData = earlyMinuteData;
	}
	public Integer getEarlyCountTotal() {
		return earlyCountTotal;
	}
	public void setEarlyCountTotal(Integer earlyCountTotal) {
		this.earlyCountTotal = earlyCountTotal;
	}
	public Integer getEarlyMinuteTotal() {
		return earlyMinuteTotal;
	}
	public void setEarlyMinuteTotal(Integer earlyMinuteTotal) {
		this.earlyMinuteTotal = earlyMinuteTotal;
	}
	
	public Integer getAbsentMinute() {
		return absentMinute;
	}
	public void setAbsentMinute(Integer absentMinute) {
		this.absentMinute = absentMinute;
	}
	
	public Integer getOvertimeUsualMinute() {
		return overtimeUsualMinute;
	}
	public void setOvertimeUsualMinute(Integer overtimeUsualMinute) {
		this.overtimeUsualMinute = overtimeUsualMinute;
	}
	public Integer getOvertimeRestMinute() {
		return overtimeRestMinute;
	}
	public void setOvertimeRestMinute(Integer overtimeRestMinute) {
		this.overtimeRestMinute = overtimeRestMinute;
	}
	public Integer getOvertimeHolidayMinute() {
		return overtimeHolidayMinute;
	}
	public void setOvertimeHolidayMinute(Integer overtimeHolidayMinute) {
		this.overtimeHolidayMinute = overtimeHolidayMinute;
	}
	public Integer getOvertimeMinute() {
		return overtimeMinute;
	}
	public void setOvertimeMinute(Integer overtimeMinute) {
		this.overtimeMinute = overtimeMinute;
	}
	
	public Integer getLeaveMinute() {
		return leaveMinute;
	}
	public void setLeaveMinute(Integer leaveMinute) {
		this.leaveMinute = leaveMinute;
	}
	
	public Integer getTripMinute() {
		return tripMinute;
	}
	public void setTripMinute(Integer tripMinute) {
		this.tripMinute = tripMinute;
	}
	
	public Integer getOutMinute() {
		return outMinute;
	}
	public void setOutMinute(Integer outMinute) {
		this.outMinute = outMinute;
	}
	
	public BigDecimal getShouldDays() {
		return shouldDays;
	}
	public void setShouldDays(BigDecimal shouldDays) {
		this.shouldDays = shouldDays;
	}
	public BigDecimal getActualDays() {
		return actualDays;
	}
	public void setActualDays(BigDecimal actualDays) {
		this.actualDays = actualDays;
	}
	public BigDecimal getValidDays() {
		return validDays;
	}
	public void setValidDays(BigDecimal validDays) {
		this.validDays = validDays;
	}
	public BigDecimal getAbsentDays() {
		return absentDays;
	}
	public void setAbsentDays(BigDecimal absentDays) {
		this.absentDays = absentDays;
	}
	public BigDecimal getLeaveDays() {
		return leaveDays;
	}
	public void setLeaveDays(BigDecimal leaveDays) {
		this.leaveDays = leaveDays;
	}
	public BigDecimal getTripDays() {
		return tripDays;
	}
	public void setTripDays(BigDecimal tripDays) {
		this.tripDays = tripDays;
	}
	public BigDecimal getOutDays() {
		return outDays;
	}
	public void setOutDays(BigDecimal outDays) {
		this.outDays = outDays;
	}
	
	/**
	 * The exception flag is a bare Integer; this class defines no allowed values and accepts any,
	 * including null.
	 */
	public Integer getExceptionSchType() {
		return exceptionSchType;
	}
	public void setExceptionSchType(Integer exceptionSchType) {
		this.exceptionSchType = exceptionSchType;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
}
