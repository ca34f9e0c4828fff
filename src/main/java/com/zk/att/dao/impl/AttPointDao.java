/*
 * Reads attendance points (AttPoint): the number of all points, compared by the caller with the
 * licensed count, and the ids of the points of one device module ("0" access door, "1" parking).
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttPointDao;
import com.zk.att.entity.AttPoint;
import com.zk.common.dao.generic.BaseDao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class AttPointDao extends BaseDao<AttPoint> implements IAttPointDao {

	@Override
	public int countAttPoint() {
		Criteria criteria = this.createCriteria();
		criteria.setProjection(Projections.count("id"));
		return Integer.parseInt(criteria.uniqueResult().toString());
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Integer> listGetIdByDeviceModule(String deviceModule) {
		Criteria criteria = this.createCriteria();
		criteria.setProjection(Projections.property("id"));
		criteria.add(Restrictions.eq("deviceModule", deviceModule));
		return criteria.list();
	}
}
