/*
 * Queries group schedule records (AttGroupSch) with Hibernate criteria. It answers whether shifts
 * or groups are still referenced and lists or counts schedules. The schedules are listed either
 * for one group or by start date, ordered by startDate. Each existence check is a count projection
 * reduced to a Boolean.
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttGroupSchDao;
import com.zk.att.entity.AttGroupSch;
import com.zk.common.dao.generic.BaseDao;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class AttGroupSchDao extends BaseDao<AttGroupSch> implements IAttGroupSchDao {

	@Override
	public Boolean isAttShiftExistFkData(Integer[] idsArr) {
		Criteria criteria = this.createCriteria();
		// Counting ids avoids loading entities; uniqueResult returns the row count as a Number,
		// which is turned into an int through its text form.
		criteria.setProjection(Projections.count("id"));
		// Joining attShiftSet means a schedule that references several of the given shifts can be
		// counted once per match; only a count above zero matters here.
		criteria.createAlias("attShiftSet", "as");
		criteria.add(Restrictions.in("as.id", idsArr));
		if (Integer.parseInt(criteria.uniqueResult().toString()) > 0) {
			return true;
		}
		return false;
	}

	@Override
	public Boolean isAttGroupExistFkData(Integer[] idsArr) {
		Criteria criteria = this.createCriteria();
		criteria.setProjection(Projections.count("id"));
		// attGroup.id is reached through the many-to-one path, so no alias is needed.
		criteria.add(Restrictions.in("attGroup.id", idsArr));
		if (Integer.parseInt(criteria.uniqueResult().toString()) > 0) {
			return true;
		}
		return false;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<AttGroupSch> listAttGroupSch(Integer attGroupId) {
		Criteria criteria = this.createCriteria();
		criteria.add(Restrictions.eq("attGroup.id", attGroupId));
		// Ascending startDate lets callers walk the schedules in time order.
		criteria.addOrder(Order.asc("startDate"));
		return criteria.list();
	}

	@Override
	public int countAttGroupSch(Date startDate, Date endDate) {
		Criteria criteria = this.createCriteria();
		criteria.setProjection(Projections.count("id"));
		// Only the upper bound is applied: a schedule starting on the 1st counts for any endDate
		// from the 1st onward, however late its own period runs.
		criteria.add(Restrictions.le("startDate", endDate));
		return Integer.parseInt(criteria.uniqueResult().toString());
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public List<AttGroupSch> listAttGroupSch(Date startDate, Date endDate) {
		Criteria criteria = this.createCriteria();
		// Same upper-bound-only rule as the count above, so the list and the count agree for the
		// same endDate.
		criteria.add(Restrictions.le("startDate", endDate));
		criteria.addOrder(Order.asc("startDate"));
		return criteria.list();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<AttGroupSch> listAttGroupSch(Integer attGroupId, Date startDate, Date endDate) {
		Criteria criteria = this.createCriteria();
		criteria.add(Restrictions.eq("attGroup.id", attGroupId));
		criteria.add(Restrictions.le("startDate", endDate));
		criteria.addOrder(Order.asc("startDate"));
		return criteria.list();
	}
}
