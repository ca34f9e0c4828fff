package com.zk.att.dao;

import com.zk.att.entity.AttTiming;
import com.zk.common.dao.generic.IBaseDao;

/**
 * 定时任务Dao
 */
public interface IAttTimingDao extends IBaseDao<AttTiming>{

}
