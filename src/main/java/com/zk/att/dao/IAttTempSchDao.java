package com.zk.att.dao;

import com.zk.att.entity.AttTempSch;
import com.zk.common.dao.generic.IBaseDao;

import java.util.Date;
import java.util.List;

/**
 * 临时排班
 */
public interface IAttTempSchDao extends IBaseDao<AttTempSch> {

	/** 知道班次ID数组判断班次是否有临时排班 */
	Boolean isAttShiftExistFkData(Integer[] shiftIds);

	/** 根据个人Id，查找个人临时排班列表 */
	List<AttTempSch> listAttTempSch(Integer personId);

	/** 根据部门Id，查找部门临时排班列表 */
	List<AttTempSch> listAttDeptTempSch(Integer deptId);

	/** 根据考勤组Id，查找考勤组临时排班列表 */
	List<AttTempSch> listAttGroupTempSch(Integer groupId);

	/** 查找员工临时排班总数量 */
	int countAttTempSch(Date startDate, Date endDate);

	/** 查找员工临时排班信息 */
	List<AttTempSch> listAttTempSch(Date startDate, Date endDate);

	/** 根据考勤组Id，查找考勤组临时排班列表 */
	List<AttTempSch> listAttGroupTempSch(Integer groupId, Date startDate, Date endDate);

	/** 根据部门Id，查找部门临时排班列表 */
	List<AttTempSch> listAttDeptTempSch(Integer deptId, Date startDate, Date endDate);

	/** 根据个人Id，查找个人临时排班列表 */
	List<AttTempSch> listAttPersonTempSch(Integer personId, Date startDate, Date endDate);

	/** 根据临时排班类型，查找临时排班列表 */
	List<AttTempSch> listAttTempSch(Short deptSch, Date startDate, Date endDate);

}
