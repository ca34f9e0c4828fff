package com.zk.att.dao;

import com.zk.att.entity.AttApprove;
import com.zk.common.dao.generic.IBaseDao;

/**
 * 员工审批
 */
public interface IAttApproveDao extends IBaseDao<AttApprove> {
	
	
}
