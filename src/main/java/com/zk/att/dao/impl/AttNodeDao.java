/*
 * Repository for AttNode entities. BaseDao supplies the basic operations, and listAttNode fetches
 * the nodes whose ids appear in a given array.
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttNodeDao;
import com.zk.att.entity.AttNode;
import com.zk.common.dao.generic.BaseDao;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class AttNodeDao extends BaseDao<AttNode> implements IAttNodeDao {

	@SuppressWarnings("unchecked")
	@Override
	public List<AttNode> listAttNode(Integer[] attNodeIdArray) {
		Criteria criteria = this.createCriteria();
		// Copying into a new ArrayList hands callers a separate list they can modify.
		return new ArrayList<AttNode>(criteria.add(Restrictions.in("id", attNodeIdArray)).list());
	}
}
