/*
 * Declares attendance transaction queries: counts and lists that share the same filters, rows
 * returned as Object arrays or single Objects, and deletions by device record or by date range.
 */
package com.zk.att.dao;

import com.zk.att.entity.AttTransaction;
import com.zk.common.dao.generic.IBaseDao;

import java.util.Date;
import java.util.List;

/**
 * 实时监控
 */
public interface IAttTransactionDao extends IBaseDao<AttTransaction>{
	int countAttTransactionOfCardTime(String pin, String authDate);

	int countAttTransactionOfCardTime(String pin, String authDate, String start, String end, String deptId, String areaId);

	/**
	 * Takes a raw pins list plus deptId; its list counterpart adds pageIndex and pageSize.
	 */
	int countAttTransaction(List pins, String deptId, Date beginTime, Date endTime);

	int countAttTransaction(List<String> pins, Date beginTime, Date endTime);

	int countAttDanceNnumber(String sensorType);//考勤数量

	int countDateData(String date);//时间考勤数量

	int countTimeSlotData(String start,String end,String lastTime);//时间段考勤数量


	/**
	 * Deletes the matching records by device serial, pin, auth date and validCard flag.
	 */
	void deleteAccRecord(String deviceSn, String pin, String authDate, Short validCard);

	/**
	 * Returns a boxed Integer, unlike the other counts, which return int.
	 */
	Integer countAttTransaction(Date startDate, Date endDate);

	List<AttTransaction> listAttTransaction(Date startDate,Date endDate);

	List<Object> listAttTransactionOfCardTime(String pin, String authDate);

	List<Object> listAttTransactionOfCardTime(String pin, String authDate, String start, String end, String deptId, String areaId);

	List<Object[]> listAttTransaction(String pin, Date beginTime, Date endTime);

	List<Object[]> listAttTransaction(List pins, String deptId, Date beginTime, Date endTime, Integer pageIndex, Integer pageSize);

	List<Object[]> listAttTransaction(List<String> pins, Date beginTime, Date endTime);

	List<Object[]> listClockData(Date startTime,Date endTime);

	/**
	 * Deletes by date range and parkStatus.
	 */
	void deleteParkRecord(Date startDate, Date endDate, Integer parkStatus);

	Integer countAttTransactionByDevSn(Date startDate, Date endDate, String devSn);

}
