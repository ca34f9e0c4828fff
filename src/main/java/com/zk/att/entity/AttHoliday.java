/*
 * One holiday: its number, name and the time range it covers. The end is usually the last moment
 * of the end day; the class stores both bounds as given and does not check their order.
 */
package com.zk.att.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 节假日
 */
public class AttHoliday implements Serializable {

	private static final long serialVersionUID = 1L;

	//主键ID
	private Integer id;
	//节假日编号
	private String holidayNo;
	//节假日名称
	private String holidayName;
	//开始时间
	private Date startDatetime;
	//结束时间
	private Date endDatetime;

	public AttHoliday() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getHolidayNo() {
		return holidayNo;
	}

	public void setHolidayNo(String holidayNo) {
		this.holidayNo = holidayNo;
	}

	public String getHolidayName() {
		return holidayName;
	}

	public void setHolidayName(String holidayName) {
		this.holidayName = holidayName;
	}

	public Date getStartDatetime() {
		return startDatetime;
	}

	public void setStartDatetime(Date startDatetime) {
		this.startDatetime = startDatetime;
	}

	public Date getEndDatetime() {
		return endDatetime;
	}

	public void setEndDatetime(Date endDatetime) {
		this.endDatetime = endDatetime;
	}
}
