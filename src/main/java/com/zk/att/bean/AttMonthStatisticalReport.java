/*
 * Holds one person's row of a monthly statistics report: department, person pin and name parts,
 * and attendance totals as hour, minute, count and day figures. Every value is a String except the
 * Integer id, so any number formatting or rounding is done before the setters run, and this class
 * never parses or sums. Its fields match the year report bean one for one, but the two share no
 * type, so a field added to one must be added to the other by hand. All fields start null and no
 * setter checks input.
 */
package com.zk.att.bean;

public class AttMonthStatisticalReport {
	/**
	 * An Integer id reads as null, not 0, until it is set.
	 */
	private Integer id;
	private String deptNo;
	private String deptName;
	/**
	 * The pin is text, so leading zeros kept by the caller survive; no format is checked.
	 */
	private String personPin;
	private String personName;
	/**
	 * The last name is kept apart from personName; joining them for display is left to whoever
	 * reads the row.
	 */
	private String personLastName;
	/**
	 * Hour totals as preformatted text; no unit or decimal places are enforced, so 8 and 8.00 are
	 * both stored as given.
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
	 * Late and early figures come as a minute amount and an occurrence count instead of hours.
	 */
	private String lateMinute;
	private String lateCount;
	private String earlyMinute;
	private String earlyCount;
	private String leaveHour;
	private String tripHour;
	private String outHour;
	/**
	 * Day totals; nothing links each one to its hour counterpart, so a shouldDay of 22 is accepted
	 * alongside any shouldHour.
	 */
	private String shouldDay;
	private String actualDay;
	private String validDay;
	private String absentDay;
	private String leaveDay;
	private String tripDay;
	private String outDay;
	/**
	 * Returns null for a row whose id was never set; unboxing it into an int throws
	 * NullPointerException.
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
