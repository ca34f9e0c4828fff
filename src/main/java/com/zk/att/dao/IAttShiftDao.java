package com.zk.att.dao;

import com.zk.att.entity.AttShift;
import com.zk.common.dao.generic.IBaseDao;

import java.util.List;
import java.util.Set;

/**
 * 班次Dao接口
 */
public interface IAttShiftDao extends IBaseDao<AttShift> {

	/** 根据时间段ID数组，判断班次表是否有时间段ID字段数据 */
	Boolean isAttTimeSlotExistFkData(Integer[] timeSlotIds);

	/** 根据班次ID数组，查找班次列表 */
	Set<AttShift> listAttShiftSet(List<Integer> ids);

	/** 班次总数 */
	int countAttShiftNumber();
	
}
