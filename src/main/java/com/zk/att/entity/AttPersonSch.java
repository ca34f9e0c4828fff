/*
 * One personal schedule: the attendance person, the date range, the schedule type and the shifts
 * to work. The shift set starts as an empty HashSet and is the owning side of the link, so
 * replacing or changing it and saving the schedule stores the shifts; AttShift.attPersonSchSet
 * only mirrors it.
 */
package com.zk.att.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 人员排班
 */
public class AttPersonSch implements Serializable {

	private static final long serialVersionUID = 1L;

	//主键ID
	private Integer id;
	//考勤人员
	private AttPerson attPerson;
	//开始日期
	private Date startDate;
	//结束日期
	private Date endDate;
	//排班类型
	private Short scheduleType;
	//多对多：班次
	private Set<AttShift> attShiftSet = new HashSet<AttShift>();

	public AttPersonSch() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public AttPerson getAttPerson() {
		return attPerson;
	}

	public void setAttPerson(AttPerson attPerson) {
		this.attPerson = attPerson;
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

	public Short getScheduleType() {
		return scheduleType;
	}

	public void setScheduleType(Short scheduleType) {
		this.scheduleType = scheduleType;
	}

	public Set<AttShift> getAttShiftSet() {
		return attShiftSet;
	}

	public void setAttShiftSet(Set<AttShift> attShiftSet) {
		this.attShiftSet = attShiftSet;
	}
}
