/*
 * Declares the out-of-office record (AttOut) queries beyond the generic IBaseDao operations: a
 * count and a list by person pins and a startDatetime window.
 */
package com.zk.att.dao;

import com.zk.att.entity.AttOut;
import com.zk.common.dao.generic.IBaseDao;

import java.util.Date;
import java.util.List;

/**
 * 外出Dao接口
 */
public interface IAttOutDao extends IBaseDao<AttOut> {

	/** 根据人员编号和开始时间范围，统计外出记录数 */
	int countAttOut(List<String> pinList, Date startDatetime, Date endDatetime);

	/** 根据人员编号和开始时间范围，查询外出记录 */
	List<AttOut> listAttOut(List<String> pinList, Date startDatetime, Date endDatetime);
}
