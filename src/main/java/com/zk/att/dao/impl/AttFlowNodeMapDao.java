/*
 * Repository for AttFlowNodeMap entities; every operation is inherited unchanged from the generic
 * BaseDao.
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttFlowNodeMapDao;
import com.zk.att.entity.AttFlowNodeMap;
import com.zk.common.dao.generic.BaseDao;

import org.springframework.stereotype.Repository;

@Repository
public class AttFlowNodeMapDao extends BaseDao<AttFlowNodeMap> implements IAttFlowNodeMapDao {

}
