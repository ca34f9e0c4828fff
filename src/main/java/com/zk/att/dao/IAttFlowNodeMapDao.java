package com.zk.att.dao;

import com.zk.att.entity.AttFlowNodeMap;
import com.zk.common.dao.generic.IBaseDao;

/**
 * 考勤流程节点映射Dao
 */
public interface IAttFlowNodeMapDao extends IBaseDao<AttFlowNodeMap> {

}
