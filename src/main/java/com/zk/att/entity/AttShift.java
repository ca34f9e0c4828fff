/*
 * Describes a work shift: its identity and display fields, a cycle given by unit, number and start
 * date, its attendance and overtime settings, and its links to the time slots it contains and to
 * the group, department, person and temporary schedules that use it. The link sets start as empty
 * HashSets, so their getters return an empty set rather than null until a setter replaces them.
 * The getters hand out the live sets, so adding to or removing from a returned set changes this
 * shift directly.
 */
package com.zk.att.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * AttTimeSlot and AttTempSch each hold their own set of AttShift. A link added on one side is not
 * mirrored on the other by this class, so callers must update both sets.
 */
public class AttShift implements Serializable{

	private static final long serialVersionUID = 1L;
	
	//主键ID
	private Integer id; 
	//班次类型
	private Short shiftType;
	//班次编号
	private String shiftNo;
	//班次名称
	private String shiftName;
	//班次颜色
	private String shiftColor;
	//周期单位
	private Short periodicUnit;
	//周期数字
	private Short periodNumber;
	//开始日期
	private Date startDate;
	//是否月内排班
	private Boolean isShiftWithinMonth;
	//考勤方式
	private Short attendanceMode;
	//加班方式
	private Short overtimeMode;
	//加班标记
	private Short overtimeSign;
	//时间段id
	private String timeSlotDetailIds;
	
	//多对多：时间段和班次
	private Set<AttTimeSlot> attTimeSlotSet = new HashSet<AttTimeSlot>();
	//班组排班
	private Set<AttGroupSch> attGroupSchSet = new HashSet<AttGroupSch>();
	//部门排班
	private Set<AttDeptSch> attDeptSchSet = new HashSet<AttDeptSch>();
	//人员排班
	private Set<AttPersonSch> attPersonSchSet = new HashSet<AttPersonSch>();
	//多对多：临时班
	private Set<AttTempSch> attTempSchSet = new HashSet<AttTempSch>();

	public AttShift() {	}
	
	/**
	 * Sets only the id, leaving the other fields null and the sets empty, so the result is an
	 * instance that carries just its key.
	 */
	public AttShift(Integer id) {
		super();
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Short getShiftType() {
		return shiftType;
	}

	public void setShiftType(Short shiftType) {
		this.shiftType = shiftType;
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

	public String getShiftColor() {
		return shiftColor;
	}

	public void setShiftColor(String shiftColor) {
		this.shiftColor = shiftColor;
	}

	public Short getPeriodicUnit() {
		return periodicUnit;
	}

	public void setPeriodicUnit(Short periodicUnit) {
		this.periodicUnit = periodicUnit;
	}

	public Short getPeriodNumber() {
		return periodNumber;
	}

	public void setPeriodNumber(Short periodNumber) {
		this.periodNumber = periodNumber;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Boolean getIsShiftWithinMonth() {
		return isShiftWithinMonth;
	}

	public void setIsShiftWithinMonth(Boolean isShiftWithinMonth) {
		this.isShiftWithinMonth = isShiftWithinMonth;
	}

	public Short getAttendanceMode() {
		return attendanceMode;
	}

	public void setAttendanceMode(Short attendanceMode) {
		this.attendanceMode = attendanceMode;
	}

	public Short getOvertimeMode() {
		return overtimeMode;
	}

	public void setOvertimeMode(Short overtimeMode) {
		this.overtimeMode = overtimeMode;
	}

	public Short getOvertimeSign() {
		return overtimeSign;
	}

	public void setOvertimeSign(Short overtimeSign) {
		this.overtimeSign = overtimeSign;
	}

	public String getTimeSlotDetailIds() {
		return timeSlotDetailIds;
	}

	/**
	 * timeSlotDetailIds is a separate string. It is not rebuilt from attTimeSlotSet, nor the set
	 * from it, so the two can differ.
	 */
	public void setTimeSlotDetailIds(String timeSlotDetailIds) {
		this.timeSlotDetailIds = timeSlotDetailIds;
	}

	public Set<AttTimeSlot> getAttTimeSlotSet() {
		return attTimeSlotSet;
	}

	/**
	 * Stores the given set as-is with no null check, so passing null makes the getter return null.
	 * Membership follows AttTimeSlot's equals and hashCode, which that class does not override, so
	 * two distinct objects with the same id count as two members.
	 */
	public void setAttTimeSlotSet(Set<AttTimeSlot> attTimeSlotSet) {
		this.attTimeSlotSet = attTimeSlotSet;
	}

	public Set<AttGroupSch> getAttGroupSchSet() {
		return attGroupSchSet;
	}

	public void setAttGroupSchSet(Set<AttGroupSch> attGroupSchSet) {
		this.attGroupSchSet = attGroupSchSet;
	}

	public Set<AttDeptSch> getAttDeptSchSet() {
		return attDeptSchSet;
	}

	public void setAttDeptSchSet(Set<AttDeptSch> attDeptSchSet) {
		this.attDeptSchSet = attDeptSchSet;
	}

	public Set<AttPersonSch> getAttPersonSchSet() {
		return attPersonSchSet;
	}

	public void setAttPersonSchSet(Set<AttPersonSch> attPersonSchSet) {
		this.attPersonSchSet = attPersonSchSet;
	}

	public Set<AttTempSch> getAttTempSchSet() {
		return attTempSchSet;
	}

	public void setAttTempSchSet(Set<AttTempSch> attTempSchSet) {
		this.attTempSchSet = attTempSchSet;
	}

}
