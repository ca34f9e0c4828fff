/*
 * Declares the overtime record (AttOvertime) queries beyond the generic IBaseDao operations: a
 * count and a list by person pins and a startDatetime window.
 */
package com.zk.att.dao;

import com.zk.att.entity.AttOvertime;
import com.zk.common.dao.generic.IBaseDao;

import java.util.Date;
import java.util.List;

/**
 * 加班Dao接口
 */
public interface IAttOvertimeDao extends IBaseDao<AttOvertime> {

	/** 根据人员编号和开始时间范围，统计加班记录数 */
	int countAttOvertime(List<String> pinList, Date startDatetime, Date endDatetime);

	/** 根据人员编号和开始时间范围，查询加班记录 */
	List<AttOvertime> listAttOvertime(List<String> pinList, Date startDatetime, Date endDatetime);
}
