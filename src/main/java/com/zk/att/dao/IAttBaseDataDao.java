package com.zk.att.dao;

import com.zk.att.entity.AttDeptSch;
import com.zk.att.entity.AttGroupSch;
import com.zk.att.entity.AttHoliday;
import com.zk.att.entity.AttShift;
import com.zk.att.entity.AttTempSch;
import com.zk.att.entity.AttTimeSlot;

import java.util.Date;
import java.util.List;

/**
 * 考勤基础数据Dao类
 */
public interface IAttBaseDataDao {

	/** 查找节假日数量 */
	int countAttHoliday(Date startDate, Date endDate);

	/** 查找节假日列表 */
	List<AttHoliday> listAttHoliday(Date startDate, Date endDate);

	/** 查找时间段数量 */
	int countAttTimeSlot();

	/** 查找时间段列表 */
	List<AttTimeSlot> listAttTimeSlot();

	/** 查找班次数量 */
	int countAttShift();

	/** 查找班次列表 */
	List<AttShift> listAttShift();

	/** 查找班次数量（包含考勤日期） */
	int countAttShift(Date day);

	/** 查找班次列表（包含考勤日期） */
	List<AttShift> listAttShift(Date day);

	/** 查找考勤组排班 */
	List<AttGroupSch> listAttGroupSch(Date startDate, Date endDate);

	/** 查找部门排班 */
	List<AttDeptSch> listAttDeptSch(Date startDate, Date endDate);

	/** 查找临时排班 */
	List<AttTempSch> listAttTempSch(Short tempType, Date startDate, Date endDate);

}
