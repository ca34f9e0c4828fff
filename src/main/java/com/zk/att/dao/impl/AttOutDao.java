/*
 * Reads out-of-office records (AttOut) for attendance calculation. The count and the list share
 * one filter: personPin in the given pins (an empty pin list matches every person) and
 * startDatetime between the two dates, both ends inclusive, so a record that began before the
 * window is left out even if it is still running.
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttOutDao;
import com.zk.att.entity.AttOut;
import com.zk.common.dao.generic.BaseDao;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class AttOutDao extends BaseDao<AttOut> implements IAttOutDao {

	@Override
	public int countAttOut(List<String> pinList, Date startDatetime, Date endDatetime) {
		Criteria criteria = this.createCriteria();
		criteria.setProjection(Projections.count("id"));
		setWhereCondition(pinList, startDatetime, endDatetime, criteria);
		return Integer.parseInt(criteria.uniqueResult().toString());
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<AttOut> listAttOut(List<String> pinList, Date startDatetime, Date endDatetime) {
		Criteria criteria = this.createCriteria();
		setWhereCondition(pinList, startDatetime, endDatetime, criteria);
		return criteria.list();
	}

	/**
	 * 设置标准查询的搜索条件：人员编号和startDatetime范围
	 */
	private void setWhereCondition(List<String> pinList, Date startDatetime, Date endDatetime, Criteria criteria) {
		if (pinList != null && !pinList.isEmpty()) {
			criteria.add(Restrictions.in("personPin", pinList));
		}
		criteria.add(Restrictions.between("startDatetime", startDatetime, endDatetime));
	}
}
