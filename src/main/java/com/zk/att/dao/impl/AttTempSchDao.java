/*
 * Queries AttTempSch rows by owning person, department or group, by tempType, or by overlap with a
 * date range. Every list result is sorted by startDate ascending. There is also a check for
 * references to given shift ids through attShiftSet. The date-filtered methods all use the same
 * two-condition overlap test.
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttTempSchDao;
import com.zk.att.entity.AttTempSch;
import com.zk.common.dao.generic.BaseDao;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class AttTempSchDao extends BaseDao<AttTempSch> implements IAttTempSchDao {

	/**
	 * Joins attShiftSet under the alias "as" and counts matching schedule rows. The result is true
	 * when at least one schedule references any of the given shift ids.
	 */
	@Override
	public Boolean isAttShiftExistFkData(Integer[] idsArr) {
		Criteria criteria = createCriteria();
		criteria.setProjection(Projections.count("id"));
		criteria.createAlias("attShiftSet", "as");
		criteria.add(Restrictions.in("as.id", idsArr));
		if (Integer.parseInt(criteria.uniqueResult().toString()) > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns all of the person's schedules regardless of date. The overload taking a date range
	 * is listAttPersonTempSch.
	 */
	@Override
	public List<AttTempSch> listAttTempSch(Integer attPersonId) {
		Criteria criteria = this.createCriteria();
		criteria.add(Restrictions.eq("attPerson.id", attPersonId));
		criteria.addOrder(Order.asc("startDate"));
		return criteria.list();
	}

	@Override
	public List<AttTempSch> listAttDeptTempSch(Integer attDeptId) {
		Criteria criteria = this.createCriteria();
		criteria.add(Restrictions.eq("attDept.id", attDeptId));
		criteria.addOrder(Order.asc("startDate"));
		return criteria.list();
	}

	@Override
	public List<AttTempSch> listAttGroupTempSch(Integer attGroupId) {
		Criteria criteria = this.createCriteria();
		criteria.add(Restrictions.eq("attGroup.id", attGroupId));
		criteria.addOrder(Order.asc("startDate"));
		return criteria.list();
	}

	/**
	 * Both bounds are inclusive. A schedule from day 10 to day 20 matches a query for day 15 to
	 * day 31, since 10 ≤ 31 and 20 ≥ 15. It also matches a query for day 20 to day 25, which
	 * touches it on a single day. It does not match day 21 to day 25, because 20 < 21.
	 */
	@Override
	public int countAttTempSch(Date startDate, Date endDate) {
		Criteria criteria = this.createCriteria();
		criteria.setProjection(Projections.count("id"));
		// 排班日期区间与查询日期区间有交集
		criteria.add(Restrictions.le("startDate", endDate));
		criteria.add(Restrictions.ge("endDate", startDate));
		return Integer.parseInt(criteria.uniqueResult().toString());
	}

	@Override
	public List<AttTempSch> listAttTempSch(Date startDate, Date endDate) {
		Criteria criteria = this.createCriteria();
		// 排班日期区间与查询日期区间有交集
		criteria.add(Restrictions.le("startDate", endDate));
		criteria.add(Restrictions.ge("endDate", startDate));
		criteria.addOrder(Order.asc("startDate"));
		return criteria.list();
	}

	@Override
	public List<AttTempSch> listAttGroupTempSch(Integer attGroupId, Date startDate, Date endDate) {
		Criteria criteria = this.createCriteria();
		criteria.add(Restrictions.eq("attGroup.id", attGroupId));
		// 排班日期区间与查询日期区间有交集
		criteria.add(Restrictions.le("startDate", endDate));
		criteria.add(Restrictions.ge("endDate", startDate));
		criteria.addOrder(Order.asc("startDate"));
		return criteria.list();
	}

	@Override
	public List<AttTempSch> listAttDeptTempSch(Integer attDeptId, Date startDate, Date endDate) {
		Criteria criteria = this.createCriteria();
		criteria.add(Restrictions.eq("attDept.id", attDeptId));
		// 排班日期区间与查询日期区间有交集
		criteria.add(Restrictions.le("startDate", endDate));
		criteria.add(Restrictions.ge("endDate", startDate));
		criteria.addOrder(Order.asc("startDate"));
		return criteria.list();
	}

	@Override
	public List<AttTempSch> listAttPersonTempSch(Integer attPersonId, Date startDate, Date endDate) {
		Criteria criteria = this.createCriteria();
		criteria.add(Restrictions.eq("attPerson.id", attPersonId));
		// 排班日期区间与查询日期区间有交集
		criteria.add(Restrictions.le("startDate", endDate));
		criteria.add(Restrictions.ge("endDate", startDate));
		criteria.addOrder(Order.asc("startDate"));
		return criteria.list();
	}

	/**
	 * Combines an exact tempType match with the same inclusive overlap test on the schedule's
	 * start and end dates.
	 */
	@Override
	public List<AttTempSch> listAttTempSch(Short tempType, Date startDate, Date endDate) {
		Criteria criteria = this.createCriteria();
		criteria.add(Restrictions.eq("tempType", tempType));
		// 排班日期区间与查询日期区间有交集
		criteria.add(Restrictions.le("startDate", endDate));
		criteria.add(Restrictions.ge("endDate", startDate));
		criteria.addOrder(Order.asc("startDate"));
		return criteria.list();
	}

}
