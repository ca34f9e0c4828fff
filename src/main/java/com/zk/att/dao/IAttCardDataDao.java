/*
 * Declares the punch reads used by the card-data calculation: a count and a list of punches
 * (AttTransaction) by person pins and an attDatetime window. It has no entity of its own and no
 * generic operations.
 */
package com.zk.att.dao;

import java.util.Date;
import java.util.List;

/**
 * 打卡数据Dao接口
 */
public interface IAttCardDataDao {

	/** 根据人员编号和打卡时间范围，统计打卡记录数 */
	int countAttTransaction(List<String> pinList, Date startDatetime, Date endDatetime);

	/** 根据人员编号和打卡时间范围，查询打卡记录（人员编号，打卡日期，打卡时间） */
	List<Object[]> listAttTransaction(List<String> pinList, Date startDatetime, Date endDatetime);
}
