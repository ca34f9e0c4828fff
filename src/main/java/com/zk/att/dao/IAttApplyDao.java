/*
 * Adds two filtered AttApply list queries to the generic IBaseDao.
 */
package com.zk.att.dao;

import com.zk.att.entity.AttApply;
import com.zk.common.dao.generic.IBaseDao;

import java.util.Date;
import java.util.List;

/**
 * 员工申请
 */
public interface IAttApplyDao extends IBaseDao<AttApply>{
	
	List<AttApply> listAttApplyByTypeAndPin(String type,String pin);	
	
	/**
	 * Multi-pin form, also narrowed by a date range, a type and a status.
	 */
	List<AttApply> listAttApplyByParams(List<String> pins,Date startDate,Date endDate,String type,String status);
	
}
