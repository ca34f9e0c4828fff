/*
 * Holds one person's row of the monthly detail report: the same department, person and total
 * figures as the monthly statistics row (hours, minutes, counts and days, all as preformatted
 * Strings), plus one remark String for each day of the month, from firstDay to thirtyFistDay. The
 * day property names, including the "Fist" spellings of the 21st and 31st, are the column keys of
 * the report grid and must stay as they are. Days past the end of a short month stay null or
 * empty.
 */
package com.zk.att.bean;

/**
 * A plain holder with a public no-argument constructor and one getter and setter per field. It
 * declares no equals, hashCode or toString, so two rows with the same values are still different
 * objects.
 */
public class AttMonthDetailReport {
	/**
	 * The running row number is the only non-String field. It stays null until setId is called.
	 */
	private Integer id;
	private String deptNo;
	private String deptName;
	private String personPin;
	private String personName;
	private String personLastName;
	/**
	 * The hour totals are Strings, so any rounding or unit formatting must be done before the
	 * setter is called. This class never parses or adds them.
	 */
	private String shouldHour;
	private String actualHour;
	private String validHour;
	private String absentHour;
	private String overtimeUsualHour;
	private String overtimeRestHour;
	private String overtimeHolidayHour;
	/**
	 * Nothing here ties this total to overtimeUsualHour, overtimeRestHour and overtimeHolidayHour.
	 * Each of the four is set on its own, so whoever fills the row decides whether they add up.
	 */
	private String overtimeHour;
	private String lateMinute;
	/**
	 * Counts are text too. Sorting or comparing them as Strings orders "10" before "9", so they
	 * must be parsed before any numeric comparison.
	 */
	private String lateCount;
	private String earlyMinute;
	private String earlyCount;
	/**
	 * The hour figures and the day figures for leave, trip and out are separate fields. No
	 * conversion between hours and days happens here, so the two can disagree if they are filled
	 * from different sources.
	 */
	private String leaveHour;
	private String tripHour;
	private String outHour;
	private String shouldDay;
	private String actualDay;
	private String validDay;
	private String absentDay;
	private String leaveDay;
	private String tripDay;
	private String outDay;
	/**
	 * Each of these fields holds the text for one day of the month, and the field name gives the
	 * day number. For example, day 1 goes to firstDay, day 9 to ninthDay and day 22 to
	 * twentySecondDay.
	 */
	private String firstDay;
	private String secondDay;
	private String thirdDay;
	private String fourthDay;
	private String fifthDay;
	private String sixthDay;
	private String seventhDay;
	private String eighthDay;
	private String ninthDay;
	private String tenthDay;
	private String eleventhDay;
	private String twelfthDay;
	private String thirteenthDay;
	private String fourteenthDay;
	private String fifteenthDay;
	private String sixteenthDay;
	private String seventeenthDay;
	private String eighteenthDay;
	private String nineteenthDay;
	private String twentiethDay;
	private String twentyFistDay;
	private String twentySecondDay;
	private String twentyThirdDay;
	private String twentyFourthDay;
	private String twentyFifthDay;
	private String twentySixthDay;
	private String twentySeventhDay;
	private String twentyEighthDay;
	private String twentyNinthDay;
	private String thirtiethDay;
	private String thirtyFistDay;

	/**
	 * Leaves every field null. A row built here and never filled therefore returns null from every
	 * getter, including all thirty-one day getters.
	 */
	public AttMonthDetailReport() {
	}

	/**
	 * Returns the boxed Integer as stored. Unboxing it into an int while it is still null throws a
	 * NullPointerException.
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * Stores the value as given. Nothing here checks for duplicate or negative row numbers.
	 */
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

	/**
	 * By the JavaBeans naming rule, the property name comes from this getter: getShouldHour gives
	 * "shouldHour". Renaming a getter therefore renames the property, even when the field keeps
	 * its name.
	 */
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
	 * Returns the minute text exactly as set. A value such as "45" and a value such as "0:45" are
	 * both accepted, because no format is enforced.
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

	/**
	 * Returns the stored remark for day 1 unchanged. There is no lookup by day number, so code
	 * that fills a row must call the named setter for each day, such as setThirdDay for day 3.
	 */
	public String getFirstDay() {
		return firstDay;
	}

	/**
	 * Stores the remark for day 1 as given. Null and empty text are both kept, and no check is
	 * made on their content.
	 */
	public void setFirstDay(String firstDay) {
		this.firstDay = firstDay;
	}

	public String getSecondDay() {
		return secondDay;
	}

	public void setSecondDay(String secondDay) {
		this.secondDay = secondDay;
	}

	public String getThirdDay() {
		return thirdDay;
	}

	public void setThirdDay(String thirdDay) {
		this.thirdDay = thirdDay;
	}

	public String getFourthDay() {
		return fourthDay;
	}

	public void setFourthDay(String fourthDay) {
		this.fourthDay = fourthDay;
	}

	public String getFifthDay() {
		return fifthDay;
	}

	public void setFifthDay(String fifthDay) {
		this.fifthDay = fifthDay;
	}

	public String getSixthDay() {
		return sixthDay;
	}

	public void setSixthDay(String sixthDay) {
		this.sixthDay = sixthDay;
	}

	public String getSeventhDay() {
		return seventhDay;
	}

	public void setSeventhDay(String seventhDay) {
		this.seventhDay = seventhDay;
	}

	public String getEighthDay() {
		return eighthDay;
	}

	public void setEighthDay(String eighthDay) {
		this.eighthDay = eighthDay;
	}

	/**
	 * Same pattern as the other day getters. The ninth day's value is whatever setNinthDay last
	 * stored, or null if it was never set.
	 */
	public String getNinthDay() {
		return ninthDay;
	}

	public void setNinthDay(String ninthDay) {
		this.ninthDay = ninthDay;
	}

	public String getTenthDay() {
		return tenthDay;
	}

	public void setTenthDay(String tenthDay) {
		this.tenthDay = tenthDay;
	}

	public String getEleventhDay() {
		return eleventhDay;
	}

	public void setEleventhDay(String eleventhDay) {
		this.eleventhDay = eleventhDay;
	}

	public String getTwelfthDay() {
		return twelfthDay;
	}

	public void setTwelfthDay(String twelfthDay) {
		this.twelfthDay = twelfthDay;
	}

	public String getThirteenthDay() {
		return thirteenthDay;
	}

	public void setThirteenthDay(String thirteenthDay) {
		this.thirteenthDay = thirteenthDay;
	}

	public String getFourteenthDay() {
		return fourteenthDay;
	}

	public void setFourteenthDay(String fourteenthDay) {
		this.fourteenthDay = fourteenthDay;
	}

	public String getFifteenthDay() {
		return fifteenthDay;
	}

	public void setFifteenthDay(String fifteenthDay) {
		this.fifteenthDay = fifteenthDay;
	}

	public String getSixteenthDay() {
		return sixteenthDay;
	}

	public void setSixteenthDay(String sixteenthDay) {
		this.sixteenthDay = sixteenthDay;
	}

	public String getSeventeenthDay() {
		return seventeenthDay;
	}

	public void setSeventeenthDay(String seventeenthDay) {
		this.seventeenthDay = seventeenthDay;
	}

	public String getEighteenthDay() {
		return eighteenthDay;
	}

	public void setEighteenthDay(String eighteenthDay) {
		this.eighteenthDay = eighteenthDay;
	}

	public String getNineteenthDay() {
		return nineteenthDay;
	}

	public void setNineteenthDay(String nineteenthDay) {
		this.nineteenthDay = nineteenthDay;
	}

	public String getTwentiethDay() {
		return twentiethDay;
	}

	public void setTwentiethDay(String twentiethDay) {
		this.twentiethDay = twentiethDay;
	}

	/**
	 * The property name derived from this getter is "twentyFistDay". Renaming it to
	 * getTwentyFirstDay would change the property, and so the key, even if the field stayed the
	 * same.
	 */
	public String getTwentyFistDay() {
		return twentyFistDay;
	}

	/**
	 * The setter name must match the getter spelling exactly. If one is renamed without the other,
	 * the JavaBeans property becomes read-only or write-only.
	 */
	public void setTwentyFistDay(String twentyFistDay) {
		this.twentyFistDay = twentyFistDay;
	}

	public String getTwentySecondDay() {
		return twentySecondDay;
	}

	public void setTwentySecondDay(String twentySecondDay) {
		this.twentySecondDay = twentySecondDay;
	}

	public String getTwentyThirdDay() {
		return twentyThirdDay;
	}

	public void setTwentyThirdDay(String twentyThirdDay) {
		this.twentyThirdDay = twentyThirdDay;
	}

	public String getTwentyFourthDay() {
		return twentyFourthDay;
	}

	public void setTwentyFourthDay(String twentyFourthDay) {
		this.twentyFourthDay = twentyFourthDay;
	}

	public String getTwentyFifthDay() {
		return twentyFifthDay;
	}

	public void setTwentyFifthDay(String twentyFifthDay) {
		this.twentyFifthDay = twentyFifthDay;
	}

	public String getTwentySixthDay() {
		return twentySixthDay;
	}

	public void setTwentySixthDay(String twentySixthDay) {
		this.twentySixthDay = twentySixthDay;
	}

	public String getTwentySeventhDay() {
		return twentySeventhDay;
	}

	public void setTwentySeventhDay(String twentySeventhDay) {
		this.twentySeventhDay = twentySeventhDay;
	}

	public String getTwentyEighthDay() {
		return twentyEighthDay;
	}

	public void setTwentyEighthDay(String twentyEighthDay) {
		this.twentyEighthDay = twentyEighthDay;
	}

	/**
	 * Day 29's value. In a month with fewer days, this stays as the constructor left it unless it
	 * is set explicitly.
	 */
	public String getTwentyNinthDay() {
		return twentyNinthDay;
	}

	public void setTwentyNinthDay(String twentyNinthDay) {
		this.twentyNinthDay = twentyNinthDay;
	}

	public String getThirtiethDay() {
		return thirtiethDay;
	}

	/**
	 * Stores the day-30 text as given. Like every setter here, it never clears or shifts the
	 * neighbouring days.
	 */
	public void setThirtiethDay(String thirtiethDay) {
		this.thirtiethDay = thirtiethDay;
	}

	/**
	 * The property name derived from this getter is "thirtyFistDay". It must keep this spelling
	 * together with its setter and field so that the key stays the same.
	 */
	public String getThirtyFistDay() {
		return thirtyFistDay;
	}

	/**
	 * Stores the day-31 text. The class does not know the month length, so it accepts a value here
	 * even for a 30-day month.
	 */
	public void setThirtyFistDay(String thirtyFistDay) {
		this.thirtyFistDay = thirtyFistDay;
	}
}
