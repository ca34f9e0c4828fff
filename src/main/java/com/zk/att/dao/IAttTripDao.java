/*
 * Declares the business-trip record (AttTrip) queries beyond the generic IBaseDao operations: a
 * count and a list by person pins and a startDatetime window.
 */
package com.zk.att.dao;

import com.zk.att.entity.AttTrip;
import com.zk.common.dao.generic.IBaseDao;

import java.util.Date;
import java.util.List;

/**
 * 出差Dao接口
 */
public interface IAttTripDao extends IBaseDao<AttTrip> {

	/** 根据人员编号和开始时间范围，统计出差记录数 */
	int countAttTrip(List<String> pinList, Date startDatetime, Date endDatetime);

	/** 根据人员编号和开始时间范围，查询出差记录 */
	List<AttTrip> listAttTrip(List<String> pinList, Date startDatetime, Date endDatetime);
}
