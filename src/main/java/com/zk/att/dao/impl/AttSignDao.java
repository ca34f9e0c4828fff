/*
 * Reads supplementary-sign records (AttSign) for attendance calculation. The count and the list
 * share one filter: personPin in the given pins (an empty pin list matches every person) and
 * signDatetime between the two dates, both ends inclusive.
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttSignDao;
import com.zk.att.entity.AttSign;
import com.zk.common.dao.generic.BaseDao;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class AttSignDao extends BaseDao<AttSign> implements IAttSignDao {

	@Override
	public int countAttSign(List<String> pinList, Date startDatetime, Date endDatetime) {
		Criteria criteria = this.createCriteria();
		criteria.setProjection(Projections.count("id"));
		setWhereCondition(pinList, startDatetime, endDatetime, criteria);
		return Integer.parseInt(criteria.uniqueResult().toString());
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<AttSign> listAttSign(List<String> pinList, Date startDatetime, Date endDatetime) {
		Criteria criteria = this.createCriteria();
		setWhereCondition(pinList, startDatetime, endDatetime, criteria);
		return criteria.list();
	}

	/**
	 * 设置标准查询的搜索条件：人员编号和signDatetime范围
	 */
	private void setWhereCondition(List<String> pinList, Date startDatetime, Date endDatetime, Criteria criteria) {
		if (pinList != null && !pinList.isEmpty()) {
			criteria.add(Restrictions.in("personPin", pinList));
		}
		criteria.add(Restrictions.between("signDatetime", startDatetime, endDatetime));
	}
}
