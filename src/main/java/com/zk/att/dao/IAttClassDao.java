/*
 * Declares the shift-swap record (AttClass) queries beyond the generic IBaseDao operations: a check
 * whether shifts are still referenced as swap shifts, and a count and a list of swaps by adjust
 * type, adjusted-person pins and an adjust-date window.
 */
package com.zk.att.dao;

import com.zk.att.entity.AttClass;
import com.zk.common.dao.generic.IBaseDao;

import java.util.Date;
import java.util.List;

/**
 * 调班Dao接口
 */
public interface IAttClassDao extends IBaseDao<AttClass> {

	/** 根据班次ID数组，判断调班表是否有班次ID字段数据 */
	Boolean isAttShiftExistFkData(Integer[] shiftIds);

	/** 根据调整类型、人员编号和调班日期范围，统计调班记录数 */
	int countAttClass(Short adjustType, List<String> pinList, Date startDate, Date endDate);

	/** 根据调整类型、人员编号和调班日期范围，查询调班记录 */
	List<AttClass> listAttClass(Short adjustType, List<String> pinList, Date startDate, Date endDate);
}
