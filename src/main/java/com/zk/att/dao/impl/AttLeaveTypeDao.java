/*
 * Repository for leave types (AttLeaveType); every operation is inherited unchanged from the generic BaseDao.
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttLeaveTypeDao;
import com.zk.att.entity.AttLeaveType;
import com.zk.common.dao.generic.BaseDao;

import org.springframework.stereotype.Repository;

@Repository
public class AttLeaveTypeDao extends BaseDao<AttLeaveType> implements IAttLeaveTypeDao {

}
