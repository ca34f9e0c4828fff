package com.zk.att.dao;

import com.zk.att.entity.AttNode;
import com.zk.common.dao.generic.IBaseDao;

import java.util.List;

/**
 * 考勤流程节点操作Dao接口
 */
public interface IAttNodeDao extends IBaseDao<AttNode> {

	/** 根据节点ID数组查找节点 */
	List<AttNode> listAttNode(Integer[] ids);

}
