/*
 * Queries leave records for counts, paged row lists, report filters and a foreign-key check,
 * alongside the generic IBaseDao operations.
 */
package com.zk.att.dao;

import com.zk.att.entity.AttLeave;
import com.zk.common.dao.generic.IBaseDao;

import java.util.Date;
import java.util.List;

/**
 * 请假管理
 */
public interface IAttLeaveDao extends IBaseDao<AttLeave> {

	int countAttLeave(List<String> pins, Date beginTime, Date endTime);

	List<AttLeave> listAttLeave(List<String> pins, Date beginTime, Date endTime);

	/**
	 * Takes a raw-typed pins list plus a status; it pairs with listAttLeaveData, whose pageIndex
	 * and pageSize slice the rows this total counts.
	 */
	int countAttLeave(List pins, String status, Date startDate, Date endDate);

	List<Object[]> listAttLeaveData(List pins, String status, Date startDate, Date endDate, Integer pageIndex, Integer pageSize);

	/**
	 * The filters arrive as strings, including deptId and areaId, next to a separate Date range.
	 */
	int countAttLeaveToLeaveType(Integer leaveTypeId, String pin, String startDate, String endDate, String deptId, String areaId, Date startTime, Date endTime);

	int countNumber(Date date);

	int countLastTime(Date startDate, Date endDate);

	// 考勤页面统计根据自定义条件查询请假记录
	List<AttLeave> listAttTempLeave(String deptId, String areaId, String pin, String startDate, String endDate, Integer leaveTypeId, Date startTime, Date endTime);

	/** 根据请假类型ID数组，判断请假类型是否存在任意数据 */
	Boolean isExistFkData(Integer[] leaveTypeIds);

}
