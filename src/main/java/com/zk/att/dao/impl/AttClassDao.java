/*
 * Reads shift-swap records (AttClass). One query checks whether any swap still points, through its
 * swapShift association, at one of the given shift ids. The count and the list filter by
 * adjustType equal to the given value, adjustPersonPin in the given pins (an empty pin list
 * matches every person) and adjustDate between the two dates, both ends inclusive.
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttClassDao;
import com.zk.att.entity.AttClass;
import com.zk.common.dao.generic.BaseDao;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class AttClassDao extends BaseDao<AttClass> implements IAttClassDao {

	@Override
	public Boolean isAttShiftExistFkData(Integer[] idsArr) {
		Criteria criteria = this.createCriteria();
		criteria.setProjection(Projections.count("id"));
		criteria.add(Restrictions.in("swapShift.id", idsArr));
		if (Integer.parseInt(criteria.uniqueResult().toString()) > 0) {
			return true;
		}
		return false;
	}

	@Override
	public int countAttClass(Short adjustType, List<String> pinList, Date startDate, Date endDate) {
		Criteria criteria = this.createCriteria();
		criteria.setProjection(Projections.count("id"));
		setWhereCondition(adjustType, pinList, startDate, endDate, criteria);
		return Integer.parseInt(criteria.uniqueResult().toString());
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<AttClass> listAttClass(Short adjustType, List<String> pinList, Date startDate, Date endDate) {
		Criteria criteria = this.createCriteria();
		setWhereCondition(adjustType, pinList, startDate, endDate, criteria);
		return criteria.list();
	}

	/**
	 * 设置标准查询的搜索条件：调整类型、人员编号和调班日期范围
	 */
	private void setWhereCondition(Short adjustType, List<String> pinList, Date startDate, Date endDate,
			Criteria criteria) {
		criteria.add(Restrictions.eq("adjustType", adjustType));
		if (pinList != null && !pinList.isEmpty()) {
			criteria.add(Restrictions.in("adjustPersonPin", pinList));
		}
		criteria.add(Restrictions.between("adjustDate", startDate, endDate));
	}
}
