/*
 * Runs Hibernate Criteria queries over AttShift. One query checks whether any shift is linked,
 * through its attTimeSlotSet association, to the given time slot ids. The others load shifts by id
 * into a set and count all shifts.
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttShiftDao;
import com.zk.att.entity.AttShift;
import com.zk.common.dao.generic.BaseDao;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class AttShiftDao extends BaseDao<AttShift> implements IAttShiftDao {

	/**
	 * Inner-joins attTimeSlotSet, so a shift linked to two of the ids is counted twice. Only
	 * whether the count is above zero matters for the Boolean result.
	 */
	@Override
	public Boolean isAttTimeSlotExistFkData(Integer[] idsArr) {
		Criteria criteria = createCriteria();
		criteria.setProjection(Projections.count("id"));
		criteria.createAlias("attTimeSlotSet", "ats");
		criteria.add(Restrictions.in("ats.id", idsArr));
		if (Integer.parseInt(criteria.uniqueResult().toString()) > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The HashSet drops any duplicates according to the entity's equals and hashCode.
	 */
	@Override
	public Set<AttShift> listAttShiftSet(List<Integer> attShiftIdList) {
		Criteria criteria = this.createCriteria();
		return new HashSet<>(criteria.add(Restrictions.in("id", attShiftIdList)).list());
	}

	@Override
	public int countAttShiftNumber() {
		Criteria criteria = this.createCriteria();
		criteria.setProjection(Projections.count("id"));
		return Integer.parseInt(criteria.uniqueResult().toString());
	}
}
