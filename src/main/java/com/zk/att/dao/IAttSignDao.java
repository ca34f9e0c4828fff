/*
 * Declares the supplementary-sign record (AttSign) queries beyond the generic IBaseDao operations:
 * a count and a list by person pins and a signDatetime window.
 */
package com.zk.att.dao;

import com.zk.att.entity.AttSign;
import com.zk.common.dao.generic.IBaseDao;

import java.util.Date;
import java.util.List;

/**
 * 补签Dao接口
 */
public interface IAttSignDao extends IBaseDao<AttSign> {

	/** 根据人员编号和补签时间范围，统计补签记录数 */
	int countAttSign(List<String> pinList, Date startDatetime, Date endDatetime);

	/** 根据人员编号和补签时间范围，查询补签记录 */
	List<AttSign> listAttSign(List<String> pinList, Date startDatetime, Date endDatetime);
}
