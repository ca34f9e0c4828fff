/*
 * Spring repository for AttApprove entities; every data-access method comes from the inherited
 * BaseDao.
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttApproveDao;
import com.zk.att.entity.AttApprove;
import com.zk.common.dao.generic.BaseDao;

import org.springframework.stereotype.Repository;

@Repository
public class AttApproveDao extends BaseDao<AttApprove> implements IAttApproveDao {

}
