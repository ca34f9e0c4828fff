package com.zk.att.dao;

import com.zk.att.entity.AttDeptSch;
import com.zk.common.dao.generic.IBaseDao;

import java.util.Date;
import java.util.List;

/**
 * 部门排班Dao类
 */
public interface IAttDeptSchDao extends IBaseDao<AttDeptSch> {

	/** 知道班次ID数组判断班次是否有部门排班 */
	Boolean isAttShiftExistFkData(Integer[] shiftIds);

	/** 查找部门排班列表 */
	List<AttDeptSch> listAttDeptSch(Integer deptId);

	/** 查找部门排班数量 */
	int countAttDeptSch(Date startDate, Date endDate);

	/** 查找部门排班列表 */
	List<AttDeptSch> listAttDeptSch(Date startDate, Date endDate);

	/** 查找部门排班列表 */
	List<AttDeptSch> listAttDeptSch(Integer deptId, Date startDate, Date endDate);

}
