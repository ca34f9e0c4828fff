/*
 * Reads punches (AttTransaction) for the card-data calculation by delegating to the transaction
 * DAO. Both methods filter by personPin in the given pins (an empty pin list matches every person)
 * and attDatetime between the two dates, both ends inclusive. The list rows are personPin, attDate
 * ("yyyy-MM-dd") and attTime ("HH:mm:ss").
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttCardDataDao;
import com.zk.att.dao.IAttTransactionDao;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 打卡数据Dao
 */
@Repository
public class AttCardDataDao implements IAttCardDataDao {

	@Autowired
	private IAttTransactionDao attTransactionDao;

	@Override
	public int countAttTransaction(List<String> pinList, Date startDatetime, Date endDatetime) {
		return attTransactionDao.countAttTransaction(pinList, startDatetime, endDatetime);
	}

	@Override
	public List<Object[]> listAttTransaction(List<String> pinList, Date startDatetime, Date endDatetime) {
		return attTransactionDao.listAttTransaction(pinList, startDatetime, endDatetime);
	}
}
