/*
 * Holds one person's row of a yearly statistics report, with the same fields as the monthly bean:
 * department, person pin and name parts, and attendance totals in hour, minute, count and day
 * form. Only the id is numeric; every total is a String, so values arrive already formatted and
 * nothing here converts, sums or validates them. Because the two report beans are separate
 * classes, code that fills both must set each field on each type. A new instance has every field
 * null.
 */
package com.zk.att.bean;

public class AttYearStatisticalReport {
	/**
	 * Integer rather than int, so an unset id is null.
	 */
	private Integer id;
	private String deptNo;
	/**
	 * Department name sits beside deptNo with no link kept between them.
	 */
	private String deptName;
	/**
	 * Text pin, stored as given without trimming or format checks.
	 */
	private String personPin;
	private String personName;
	/**
	 * Stored separately from personName; nothing combines the two.
	 */
	private String personLastName;
	/**
	 * Hour totals as text; a value such as 1760.5 is kept exactly as the caller wrote it.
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
	 * Minute and count figures for late and early are separate strings, so a count of 3 with a
	 * minute total of 0 is not rejected.
	 */
	private String lateMinute;
	private String lateCount;
	private String earlyMinute;
	private String earlyCount;
	private String leaveHour;
	private String tripHour;
	private String outHour;
	/**
	 * Day totals; no rule ties them to the hour fields above.
	 */
	private String shouldDay;
	private String actualDay;
	private String validDay;
	private String absentDay;
	private String leaveDay;
	private String tripDay;
	private String outDay;
	/**
	 * May return null; unboxing it into an int would throw.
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
	/**
	 * Returns the text as stored; callers needing a number must parse it and handle null or
	 * non-numeric values.
	 */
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
