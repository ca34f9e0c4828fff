/*
 * Defines one time slot used by shifts: the clock times that bound the sign-in and sign-off
 * windows, the start and end of work, the late and early allowances, a deduction segment, and the
 * switches and times that control how overtime is counted, plus the set of shifts that use the
 * slot. All times are kept as Strings and are neither parsed nor validated here. An ordering such
 * as startSignInTime, then toWorkTime, then endSignInTime is therefore up to whoever writes them.
 * Each Boolean switch has a matching String or Short value, but the class does not tie them
 * together.
 */
package com.zk.att.entity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * equals and hashCode are not overridden, so in the HashSet fields of AttShift two AttTimeSlot
 * objects match only if they are the same instance.
 */
public class AttTimeSlot implements Serializable{

	private static final long serialVersionUID = 1L;
	
	//主键ID
	private Integer id;
	//时间段类型
	private Short periodType;
	//时间段编号
	private String periodNo;
	//时间段名称
	private String periodName;
	//最早可签到时间
	private String startSignInTime;
	//上班时间
	private String toWorkTime;
	//最晚可签到时间
	private String endSignInTime;
	//允许迟到分钟
	private Short allowLateMinutes;
	//是否必须签到
	private Boolean isMustSignIn;
	//最早可签退时间
	private String startSignOffTime;
	//下班时间
	private String offWorkTime;
	//最晚可签退时间
	private String endSignOffTime;
	//允许早退分钟
	private Short allowEarlyMinutes;
	//是否必须签退
	private Boolean isMustSignOff;
	//工作时长
	private Short workingHours;
	//是否定义扣罚时间段
	private Boolean isSegmentDeduction;
	//扣罚工作时长
	private Short interSegmentDeduction;
	//开始扣罚时间段
	private String startSegmentTime;
	//结束扣罚时间段
	private String endSegmentTime;
	//标记为工作日
	private String markWorkingDays;
	//是否延后计算加班
	private Boolean isDelayCountOvertime;
	//加班起点时间
	private String startOvertime;
	//是否提前签到计算加班
	private Boolean isAdvanceCountOvertime;
	//签到提前时间
	private String signInAdvanceTime;
	//是否延后签退计算加班
	private Boolean isPostponeCountOvertime;
	//签退延后时间
	private String signOutPosponeTime;
	//是否参与加班统计
	private Boolean isCountOvertime;
	
	//多对多：班次和时间段
	private Set<AttShift> attShiftSet = new HashSet<AttShift>();
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Short getPeriodType() {
		return periodType;
	}
	public void setPeriodType(Short periodType) {
		this.periodType = periodType;
	}
	public String getPeriodNo() {
		return periodNo;
	}
	public void setPeriodNo(String periodNo) {
		this.periodNo = periodNo;
	}
	public String getPeriodName() {
		return periodName;
	}
	public void setPeriodName(String periodName) {
		this.periodName = periodName;
	}
	public String getStartSignInTime() {
		return startSignInTime;
	}
	public void setStartSignInTime(String startSignInTime) {
		this.startSignInTime = startSignInTime;
	}
	public String getToWorkTime() {
		return toWorkTime;
	}
	public void setToWorkTime(String toWorkTime) {
		this.toWorkTime = toWorkTime;
	}
	public String getEndSignInTime() {
		return endSignInTime;
	}
	public void setEndSignInTime(String endSignInTime) {
		this.endSignInTime = endSignInTime;
	}
	/**
	 * Allowance minutes are Short wrappers, so an unset value is null, and unboxing it throws
	 * NullPointerException.
	 */
	public Short getAllowLateMinutes() {
		return allowLateMinutes;
	}
	public void setAllowLateMinutes(Short allowLateMinutes) {
		this.allowLateMinutes = allowLateMinutes;
	}
	/**
	 * Boolean switches are wrappers and may be null as well as true or false. An unboxed test such
	 * as if (getIsMustSignIn()) throws when the value is null.
	 */
	public Boolean getIsMustSignIn() {
		return isMustSignIn;
	}
	public void setIsMustSignIn(Boolean isMustSignIn) {
		this.isMustSignIn = isMustSignIn;
	}
	public String getStartSignOffTime() {
		return startSignOffTime;
	}
	public void setStartSignOffTime(String startSignOffTime) {
		this.startSignOffTime = startSignOffTime;
	}
	public String getOffWorkTime() {
		return offWorkTime;
	}
	public void setOffWorkTime(String offWorkTime) {
		this.offWorkTime = offWorkTime;
	}
	public String getEndSignOffTime() {
		return endSignOffTime;
	}
	public void setEndSignOffTime(String endSignOffTime) {
		this.endSignOffTime = endSignOffTime;
	}
	public Short getAllowEarlyMinutes() {
		return allowEarlyMinutes;
	}
	public void setAllowEarlyMinutes(Short allowEarlyMinutes) {
		this.allowEarlyMinutes = allowEarlyMinutes;
	}
	public Boolean getIsMustSignOff() {
		return isMustSignOff;
	}
	public void setIsMustSignOff(Boolean isMustSignOff) {
		this.isMustSignOff = isMustSignOff;
	}
	/**
	 * workingHours is a Short, so values above 32767 cannot be stored, and nothing here checks it
	 * against toWorkTime and offWorkTime.
	 */
	public Short getWorkingHours() {
		return workingHours;
	}
	public void setWorkingHours(Short workingHours) {
		this.workingHours = workingHours;
	}
	/**
	 * The deduction flag neither clears nor requires interSegmentDeduction, startSegmentTime or
	 * endSegmentTime. Those fields may hold values while the flag is false or null.
	 */
	public Boolean getIsSegmentDeduction() {
		return isSegmentDeduction;
	}
	public void setIsSegmentDeduction(Boolean isSegmentDeduction) {
		this.isSegmentDeduction = isSegmentDeduction;
	}
	public Short getInterSegmentDeduction() {
		return interSegmentDeduction;
	}
	public void setInterSegmentDeduction(Short interSegmentDeduction) {
		this.interSegmentDeduction = interSegmentDeduction;
	}
	public String getStartSegmentTime() {
		return startSegmentTime;
	}
	public void setStartSegmentTime(String startSegmentTime) {
		this.startSegmentTime = startSegmentTime;
	}
	public String getEndSegmentTime() {
		return endSegmentTime;
	}
	public void setEndSegmentTime(String endSegmentTime) {
		this.endSegmentTime = endSegmentTime;
	}
	public String getMarkWorkingDays() {
		return markWorkingDays;
	}
	public void setMarkWorkingDays(String markWorkingDays) {
		this.markWorkingDays = markWorkingDays;
	}
	/**
	 * Each overtime switch is paired with a time string that is kept even when the switch is off,
	 * so check the Boolean before using its time.
	 */
	public Boolean getIsDelayCountOvertime() {
		return isDelayCountOvertime;
	}
	public void setIsDelayCountOvertime(Boolean isDelayCountOvertime) {
		this.isDelayCountOvertime = isDelayCountOvertime;
	}
	public String getStartOvertime() {
		return startOvertime;
	}
	public void setStartOvertime(String startOvertime) {
		this.startOvertime = startOvertime;
	}
	public Boolean getIsAdvanceCountOvertime() {
		return isAdvanceCountOvertime;
	}
	public void setIsAdvanceCountOvertime(Boolean isAdvanceCountOvertime) {
		this.isAdvanceCountOvertime = isAdvanceCountOvertime;
	}
	public String getSignInAdvanceTime() {
		return signInAdvanceTime;
	}
	public void setSignInAdvanceTime(String signInAdvanceTime) {
		this.signInAdvanceTime = signInAdvanceTime;
	}
	public Boolean getIsPostponeCountOvertime() {
		return isPostponeCountOvertime;
	}
	public void setIsPostponeCountOvertime(Boolean isPostponeCountOvertime) {
		this.isPostponeCountOvertime = isPostponeCountOvertime;
	}
	public String getSignOutPosponeTime() {
		return signOutPosponeTime;
	}
	public void setSignOutPosponeTime(String signOutPosponeTime) {
		this.signOutPosponeTime = signOutPosponeTime;
	}
	/**
	 * isCountOvertime is a separate switch from the three above and is not combined with them
	 * here.
	 */
	public Boolean getIsCountOvertime() {
		return isCountOvertime;
	}
	public void setIsCountOvertime(Boolean isCountOvertime) {
		this.isCountOvertime = isCountOvertime;
	}
	public Set<AttShift> getAttShiftSet() {
		return attShiftSet;
	}
	/**
	 * Replaces the whole set with the caller's instance and leaves attTimeSlotSet on the contained
	 * AttShift objects untouched, so both sides of the link must be updated together.
	 */
	public void setAttShiftSet(Set<AttShift> attShiftSet) {
		this.attShiftSet = attShiftSet;
	}
	
	
}
