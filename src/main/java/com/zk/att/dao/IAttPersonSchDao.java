/*
 * Declares the per-person schedule (AttPersonSch) queries beyond the generic IBaseDao operations:
 * a check whether shifts are still referenced, one person's schedules, and a count and a list of
 * schedules that start on or before an end date.
 */
package com.zk.att.dao;

import com.zk.att.entity.AttPersonSch;
import com.zk.common.dao.generic.IBaseDao;

import java.util.Date;
import java.util.List;

/**
 * 人员排班Dao接口
 */
public interface IAttPersonSchDao extends IBaseDao<AttPersonSch> {

	/** 根据班次ID数组，判断人员排班表是否有班次ID字段数据 */
	Boolean isAttShiftExistFkData(Integer[] shiftIds);

	/** 根据考勤人员ID，按开始日期升序查询人员排班 */
	List<AttPersonSch> listAttPersonSch(Integer attPersonId);

	/** 统计开始日期不晚于结束日期的人员排班数 */
	int countAttPersonSch(Date startDate, Date endDate);

	/** 查询开始日期不晚于结束日期的人员排班 */
	List<AttPersonSch> listAttPersonSch(Date startDate, Date endDate);
}
