/*
 * Reads attendance devices (AttDevice) by exact devName or by exact ipAddress; the callers only
 * check whether the returned list is empty.
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttDeviceDao;
import com.zk.att.entity.AttDevice;
import com.zk.common.dao.generic.BaseDao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class AttDeviceDao extends BaseDao<AttDevice> implements IAttDeviceDao {

	@Override
	@SuppressWarnings("unchecked")
	public List<AttDevice> listAttDeviceByName(String devName) {
		Criteria criteria = this.createCriteria();
		criteria.add(Restrictions.eq("devName", devName));
		return criteria.list();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<AttDevice> getIp(String ipAddress) {
		Criteria criteria = this.createCriteria();
		criteria.add(Restrictions.eq("ipAddress", ipAddress));
		return criteria.list();
	}
}
