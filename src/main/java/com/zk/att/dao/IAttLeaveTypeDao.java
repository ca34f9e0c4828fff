/*
 * Declares the leave type (AttLeaveType) DAO; only the generic IBaseDao operations are used.
 */
package com.zk.att.dao;

import com.zk.att.entity.AttLeaveType;
import com.zk.common.dao.generic.IBaseDao;

/**
 * 假种Dao接口
 */
public interface IAttLeaveTypeDao extends IBaseDao<AttLeaveType> {

}
