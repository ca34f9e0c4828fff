/*
 * Reads per-person schedule records (AttPersonSch). It checks whether shifts are still referenced,
 * lists one person's schedules by start date, and counts or lists schedules that begin on or
 * before a given end date.
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttPersonSchDao;
import com.zk.att.entity.AttPersonSch;
import com.zk.common.dao.generic.BaseDao;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class AttPersonSchDao extends BaseDao<AttPersonSch> implements IAttPersonSchDao {

	@Override
	public Boolean isAttShiftExistFkData(Integer[] idsArr) {
		Criteria criteria = this.createCriteria();
		criteria.setProjection(Projections.count("id"));
		criteria.createAlias("attShiftSet", "as");
		// A shift counts as in use when any schedule's attShiftSet contains one of the given ids;
		// the count is only compared with zero.
		criteria.add(Restrictions.in("as.id", idsArr));
		if (Integer.parseInt(criteria.uniqueResult().toString()) > 0) {
			return true;
		}
		return false;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<AttPersonSch> listAttPersonSch(Integer attPersonId) {
		Criteria criteria = this.createCriteria();
		criteria.add(Restrictions.eq("attPerson.id", attPersonId));
		// Ascending startDate returns one person's schedules in time order.
		criteria.addOrder(Order.asc("startDate"));
		return criteria.list();
	}

	@Override
	public int countAttPersonSch(Date startDate, Date endDate) {
		Criteria criteria = this.createCriteria();
		criteria.setProjection(Projections.count("id"));
		// Only startDate <= endDate is tested, so a schedule that began long before is still
		// counted.
		criteria.add(Restrictions.le("startDate", endDate));
		return Integer.parseInt(criteria.uniqueResult().toString());
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<AttPersonSch> listAttPersonSch(Date startDate, Date endDate) {

		Criteria criteria = this.createCriteria();
		// Uses the same upper-bound rule as the count above, so both agree on which schedules fall
		// in range.
		criteria.add(Restrictions.le("startDate", endDate));
		criteria.addOrder(Order.asc("startDate"));
		return criteria.list();
	}

}
