/*
 * Repository for AttTiming entities whose body is empty, so all of its data access is inherited
 * from BaseDao.
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttTimingDao;
import com.zk.att.entity.AttTiming;
import com.zk.common.dao.generic.BaseDao;

import org.springframework.stereotype.Repository;

@Repository
public class AttTimingDao extends BaseDao<AttTiming> implements IAttTimingDao{

}
