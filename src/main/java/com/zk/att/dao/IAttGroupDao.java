/*
 * Declares the attendance group (AttGroup) DAO; only the generic IBaseDao operations are used.
 */
package com.zk.att.dao;

import com.zk.att.entity.AttGroup;
import com.zk.common.dao.generic.IBaseDao;

/**
 * 考勤组Dao接口
 */
public interface IAttGroupDao extends IBaseDao<AttGroup> {

}
