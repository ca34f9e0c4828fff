/*
 * Carries scheduling input: a key held in keyOfIdOrPin, a date range, three Short settings and a
 * set of AttShift. Values are stored as given with no checks, so a start after the end or a null
 * set is kept unchanged.
 */
package com.zk.att.bean;

import com.zk.att.entity.AttShift;

import java.util.Date;
import java.util.Set;

public class AttCommonSchBean {

	private String keyOfIdOrPin;
	private Date startDate;
	private Date endDate;
	private Short attendanceMode;
	private Short overtimeMode;
	private Short overtimeRemark;
	private Set<AttShift> attShiftSet;
	
	/**
	 * Leaves every field null until the setters run.
	 */
	public AttCommonSchBean() {
		super();
	}
	
	/**
	 * Leaves attendanceMode, overtimeMode and overtimeRemark null, so code reading them must allow
	 * for null before unboxing.
	 */
	public AttCommonSchBean(String keyOfIdOrPin, Date startDate, Date endDate,
			Set<AttShift> attShiftSet) {
		super();
		this.keyOfIdOrPin = keyOfIdOrPin;
		this.startDate = startDate;
		this.endDate = endDate;
		this.attShiftSet = attShiftSet;
	}

	/**
	 * Sets every field; the set is stored by reference, not copied.
	 */
	public AttCommonSchBean(String keyOfIdOrPin, Date startDate, Date endDate,
			Short attendanceMode, Short overtimeMode, Short overtimeRemark,
			Set<AttShift> attShiftSet) {
		super();
		this.keyOfIdOrPin = keyOfIdOrPin;
		this.startDate = startDate;
		this.endDate = endDate;
		this.attendanceMode = attendanceMode;
		this.overtimeMode = overtimeMode;
		this.overtimeRemark = overtimeRemark;
		this.attShiftSet = attShiftSet;
	}

	
	public String getKeyOfIdOrPin() {
		return keyOfIdOrPin;
	}
	public void setKeyOfIdOrPin(String keyOfIdOrPin) {
		this.keyOfIdOrPin = keyOfIdOrPin;
	}
	public Date getStartDate() {
		return startDate;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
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
	public Short getOvertimeRemark() {
		return overtimeRemark;
	}
	public void setOvertimeRemark(Short overtimeRemark) {
		this.overtimeRemark = overtimeRemark;
	}
	/**
	 * Returns the stored set itself, so adding or removing shifts through it changes this bean.
	 */
	public Set<AttShift> getAttShiftSet() {
		return attShiftSet;
	}
	public void setAttShiftSet(Set<AttShift> attShiftSet) {
		this.attShiftSet = attShiftSet;
	}
	
	
}
