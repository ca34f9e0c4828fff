/*
 * Declares the adjust-record (AttAdjust) queries beyond the generic IBaseDao operations: a check
 * whether shifts are still referenced, and a count and a list of adjustments by person pins and an
 * adjust-date window.
 */
package com.zk.att.dao;

import com.zk.att.entity.AttAdjust;
import com.zk.common.dao.generic.IBaseDao;

import java.util.Date;
import java.util.List;

/**
 * 调休补班Dao接口
 */
public interface IAttAdjustDao extends IBaseDao<AttAdjust> {

	/** 根据班次ID数组，判断调休补班表是否有班次ID字段数据 */
	Boolean isAttShiftExistFkData(Integer[] shiftIds);

	/** 根据人员编号和调休日期范围，统计调休补班记录数 */
	int countAttAdjust(List<String> pinList, Date startDate, Date endDate);

	/** 根据人员编号和调休日期范围，查询调休补班记录 */
	List<AttAdjust> listAttAdjust(List<String> pinList, Date startDate, Date endDate);
}
