/*
 * Holds one row of a department statistics report: department number and name, a person count, and
 * attendance totals split into hour, minute, count and day figures. Every total is a String, so
 * rounding and formatting happen before the setters are called, and nothing here parses or adds
 * the values. Unlike the month and year report beans, it has no person fields. All fields start
 * null and no setter validates its input.
 */
package com.zk.att.bean;

public class AttDeptStatisticalReport {
	private Integer id;
	/**
	 * Department number and name are independent strings; the bean does not keep them consistent.
	 */
	private String deptNo;
	private String deptName;
	/**
	 * Declared public while the other fields are private, so it can be read or written directly as
	 * well as through getPersonNumber and setPersonNumber.
	 */
	public Integer personNumber;
	/**
	 * Hour totals as text; a value such as 7.5 stays exactly as the caller formatted it, with no
	 * unit attached.
	 */
	private String shouldHour;
	private String actualHour;
	private String validHour;
	private String absentHour;
	private String overtimeUsualHour;
	private String overtimeRestHour;
	private String overtimeHolidayHour;
	private String overtimeHour;
	/**
	 * Late and early figures are kept as minute amounts and counts rather than hours.
	 */
	private String lateMinute;
	private String lateCount;
	private String earlyMinute;
	private String earlyCount;
	private String leaveHour;
	private String tripHour;
	private String outHour;
	/**
	 * Day totals, also text; nothing ties a day figure to its matching hour figure, so the two can
	 * disagree if set from different sources.
	 */
	private String shouldDay;
	private String actualDay;
	private String validDay;
	private String absentDay;
	private String leaveDay;
	private String tripDay;
	private String outDay;
	/**
	 * id is an Integer, so a new row reports null here rather than 0.
	 */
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
	/**
	 * Returns null until set; unboxing that value into an int throws NullPointerException.
	 */
	public Integer getPersonNumber() {
		return personNumber;
	}
	public void setPersonNumber(Integer personNumber) {
		this.personNumber = personNumber;
	}
	public String getShouldHour() {
		return shouldHour;
	}
	public void setShouldHour(String shouldHour) {
		this.shouldHour = shouldHour;
	}
	public String getActualHour() {
		return actualHour;
	}
	public void setActualHour(String actualHour) {
		this.actualHour = actualHour;
	}
	public String getValidHour() {
		return validHour;
	}
	public void setValidHour(String validHour) {
		this.validHour = validHour;
	}
	public String getAbsentHour() {
		return absentHour;
	}
	public void setAbsentHour(String absentHour) {
		this.absentHour = absentHour;
	}
	public String getOvertimeUsualHour() {
		return overtimeUsualHour;
	}
	public void setOvertimeUsualHour(String overtimeUsualHour) {
		this.overtimeUsualHour = overtimeUsualHour;
	}
	public String getOvertimeRestHour() {
		return overtimeRestHour;
	}
	public void setOvertimeRestHour(String overtimeRestHour) {
		this.overtimeRestHour = overtimeRestHour;
	}
	public String getOvertimeHolidayHour() {
		return overtimeHolidayHour;
	}
	public void setOvertimeHolidayHour(String overtimeHolidayHour) {
		this.overtimeHolidayHour = overtimeHolidayHour;
	}
	public String getOvertimeHour() {
		return overtimeHour;
	}
	public void setOvertimeHour(String overtimeHour) {
		this.overtimeHour = overtimeHour;
	}
	public String getLateMinute() {
		return lateMinute;
	}
	public void setLateMinute(String lateMinute) {
		this.lateMinute = lateMinute;
	}
	public String getLateCount() {
		return lateCount;
	}
	public void setLateCount(String lateCount) {
		this.lateCount = lateCount;
	}
	public String getEarlyMinute() {
		return earlyMinute;
	}
	public void setEarlyMinute(String earlyMinute) {
		this.earlyMinute = earlyMinute;
	}
	public String getEarlyCount() {
		return earlyCount;
	}
	public void setEarlyCount(String earlyCount) {
		this.earlyCount = earlyCount;
	}
	public String getLeaveHour() {
		return leaveHour;
	}
	public void setLeaveHour(String leaveHour) {
		this.leaveHour = leaveHour;
	}
	public String getTripHour() {
		return tripHour;
	}
	public void setTripHour(String tripHour) {
		this.tripHour = tripHour;
	}
	public String getOutHour() {
		return outHour;
	}
	public void setOutHour(String outHour) {
		this.outHour = outHour;
	}
	public String getShouldDay() {
		return shouldDay;
	}
	public void setShouldDay(String shouldDay) {
		this.shouldDay = shouldDay;
	}
	public String getActualDay() {
		return actualDay;
	}
	public void setActualDay(String actualDay) {
		this.actualDay = actualDay;
	}
	public String getValidDay() {
		return validDay;
	}
	public void setValidDay(String validDay) {
		this.validDay = validDay;
	}
	public String getAbsentDay() {
		return absentDay;
	}
	public void setAbsentDay(String absentDay) {
		this.absentDay = absentDay;
	}
	public String getLeaveDay() {
		return leaveDay;
	}
	public void setLeaveDay(String leaveDay) {
		this.leaveDay = leaveDay;
	}
	public String getTripDay() {
		return tripDay;
	}
	public void setTripDay(String tripDay) {
		this.tripDay = tripDay;
	}
	public String getOutDay() {
		return outDay;
	}
	public void setOutDay(String outDay) {
		this.outDay = outDay;
	}
}
