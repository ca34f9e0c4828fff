/*
 * Declares counts and one row query that feed the attendance dashboard figures; most counts take
 * Date bounds, while three take date strings.
 */
package com.zk.att.dao;

import java.util.Date;
import java.util.List;

/**
 * 设备数据查询 
 */
public interface IAttDashboardDao {
	
	int countPerpsonNumber();//用户数量
	
	int countAttDanceNnumber(String sensorType);//用户考勤数量
	
	int countDateData(String date);//时间考勤数量
	
	/**
	 * The bounds and lastTime arrive as strings, not Dates.
	 */
	int countTimeSlotData(String start,String end,String lastTime);//时间段考勤数量
	
	/**
	 * Each row comes back as an untyped Object array.
	 */
	List<Object[]> getAttWorkaholicData(Date startTime,Date endTime);//工作狂
	
	int countAbsentTimes(Date start,Date end);//缺勤人数
	
	int countLateTimes(Date start,Date end);//迟到人数
	
	int countEarlyTimes(Date start,Date end);//早退人数
	
	int countTripTimes(Date start,Date end);//出差人数
	
	int countOutTimes(Date start,Date end);//外出人数
	
	int countLeaveTimes(Date start,Date end);//请假人数

}
