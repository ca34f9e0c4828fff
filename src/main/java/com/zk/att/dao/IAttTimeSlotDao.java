package com.zk.att.dao;

import com.zk.att.entity.AttTimeSlot;
import com.zk.common.dao.generic.IBaseDao;

import java.util.Set;

/**
 * 班次明细Dao接口
 */
public interface IAttTimeSlotDao extends IBaseDao<AttTimeSlot> {

	/** 根据时间段ID数组，查找时间段列表 */
	Set<AttTimeSlot> listAttTimeSlotSet(Integer[] ids);

	/** 查找时间段数量 */
	int countAttTimeSlot();

}
