package com.zk.att.dao;

import com.zk.att.entity.AttFlow;
import com.zk.common.dao.generic.IBaseDao;

/**
 * 考勤流程操作Dao接口
 */
public interface IAttFlowDao extends IBaseDao<AttFlow>{

}
