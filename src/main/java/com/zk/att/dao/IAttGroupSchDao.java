package com.zk.att.dao;

import com.zk.att.entity.AttGroupSch;
import com.zk.common.dao.generic.IBaseDao;

import java.util.Date;
import java.util.List;

/**
 * 考勤组排班Dao
 */
public interface IAttGroupSchDao extends IBaseDao<AttGroupSch> {

	/** 知道班次ID数组判断班次是否有考勤组排班 */
	Boolean isAttShiftExistFkData(Integer[] shiftIds);

	/** 根据考勤组Id数组，判断考勤组是否有排班 */
	Boolean isAttGroupExistFkData(Integer[] groupIds);

	/** 查找考勤组月排班信息 */
	List<AttGroupSch> listAttGroupSch(Integer attGroupId);

	/** 查找考勤组排班数量 */
	int countAttGroupSch(Date startDate, Date endDate);

	/** 查找考勤组排班列表 */
	List<AttGroupSch> listAttGroupSch(Date startDate, Date endDate);

	/** 查找考勤组排班列表 */
	List<AttGroupSch> listAttGroupSch(Integer groupId, Date startDate, Date endDate);

}
