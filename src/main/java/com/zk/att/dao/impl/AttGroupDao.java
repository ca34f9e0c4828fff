/*
 * Repository for attendance groups (AttGroup); every operation is inherited unchanged from the generic BaseDao.
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttGroupDao;
import com.zk.att.entity.AttGroup;
import com.zk.common.dao.generic.BaseDao;

import org.springframework.stereotype.Repository;

@Repository
public class AttGroupDao extends BaseDao<AttGroup> implements IAttGroupDao {

}
