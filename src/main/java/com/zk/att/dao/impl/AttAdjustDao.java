/*
 * Reads adjust records (AttAdjust). One query checks whether any adjustment still points, through
 * its attShift association, at one of the given shift ids. The count and the list filter by
 * personPin in the given pins (an empty pin list matches every person) and adjustDate between the
 * two dates, both ends inclusive.
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttAdjustDao;
import com.zk.att.entity.AttAdjust;
import com.zk.common.dao.generic.BaseDao;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class AttAdjustDao extends BaseDao<AttAdjust> implements IAttAdjustDao {

	@Override
	public Boolean isAttShiftExistFkData(Integer[] idsArr) {
		Criteria criteria = this.createCriteria();
		criteria.setProjection(Projections.count("id"));
		criteria.add(Restrictions.in("attShift.id", idsArr));
		if (Integer.parseInt(criteria.uniqueResult().toString()) > 0) {
			return true;
		}
		return false;
	}

	@Override
	public int countAttAdjust(List<String> pinList, Date startDate, Date endDate) {
		Criteria criteria = this.createCriteria();
		criteria.setProjection(Projections.count("id"));
		setWhereCondition(pinList, startDate, endDate, criteria);
		return Integer.parseInt(criteria.uniqueResult().toString());
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<AttAdjust> listAttAdjust(List<String> pinList, Date startDate, Date endDate) {
		Criteria criteria = this.createCriteria();
		setWhereCondition(pinList, startDate, endDate, criteria);
		return criteria.list();
	}

	/**
	 * 设置标准查询的搜索条件：人员编号和调休日期范围
	 */
	private void setWhereCondition(List<String> pinList, Date startDate, Date endDate, Criteria criteria) {
		if (pinList != null && !pinList.isEmpty()) {
			criteria.add(Restrictions.in("personPin", pinList));
		}
		criteria.add(Restrictions.between("adjustDate", startDate, endDate));
	}
}
