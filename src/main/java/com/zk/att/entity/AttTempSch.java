/*
 * Records a temporary schedule over a start-to-end date range: its schedule type and mode, its
 * attendance and overtime settings, the group, department or person it targets, and the shifts it
 * assigns. Nothing here checks that startDate comes before endDate, or that only one of attGroup,
 * attDept and attPerson is set. The shift set starts empty, and its getter returns the live set.
 */
package com.zk.att.entity;

import com.zk.pers.entity.PersDepartment;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * There is no explicit constructor, so a new instance has null fields and an empty attShiftSet.
 */
public class AttTempSch implements Serializable {

	private static final long serialVersionUID = 1L;

	// 主键id
	private Integer id;
	// 临时排班开始日期
	private Date startDate;
	// 临时排班结束日期
	private Date endDate;
	// 临时排班类型
	private Short scheduleType;
	// 临时排班方式
	private Short tempType;
	// 考勤方式
	private Short attendanceMode;
	// 加班方式
	private Short overtimeMode;
	// 加班标记
	private Short overtimeRemark;
	// 多对一：班组
	private AttGroup attGroup;
	// 多对一：部门
	private PersDepartment attDept;
	// 多对一：人员
	private AttPerson attPerson;
	// 多对多：班次
	private Set<AttShift> attShiftSet = new HashSet<AttShift>();

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	/**
	 * endDate is stored independently of startDate, and this class does not define whether the
	 * range includes its end.
	 */
	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Short getScheduleType() {
		return scheduleType;
	}

	public void setScheduleType(Short scheduleType) {
		this.scheduleType = scheduleType;
	}

	public Short getTempType() {
		return tempType;
	}

	public void setTempType(Short tempType) {
		this.tempType = tempType;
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

	public AttGroup getAttGroup() {
		return attGroup;
	}

	public void setAttGroup(AttGroup attGroup) {
		this.attGroup = attGroup;
	}

	public PersDepartment getAttDept() {
		return attDept;
	}

	public void setAttDept(PersDepartment attDept) {
		this.attDept = attDept;
	}

	public AttPerson getAttPerson() {
		return attPerson;
	}

	public void setAttPerson(AttPerson attPerson) {
		this.attPerson = attPerson;
	}

	public Set<AttShift> getAttShiftSet() {
		return attShiftSet;
	}

	/**
	 * Keeps the caller's set instance directly and does not update attTempSchSet on the shifts
	 * inside it, so both sides must be changed together.
	 */
	public void setAttShiftSet(Set<AttShift> attShiftSet) {
		this.attShiftSet = attShiftSet;
	}

}
