/*
 * Repository for AttFlow entities; every operation is inherited unchanged from the generic
 * BaseDao.
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttFlowDao;
import com.zk.att.entity.AttFlow;
import com.zk.common.dao.generic.BaseDao;

import org.springframework.stereotype.Repository;

@Repository
public class AttFlowDao extends BaseDao<AttFlow> implements IAttFlowDao {

}
