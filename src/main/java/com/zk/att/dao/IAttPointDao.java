/*
 * Declares the attendance point (AttPoint) queries beyond the generic IBaseDao operations: the
 * number of all points, and the ids of the points of one device module.
 */
package com.zk.att.dao;

import com.zk.att.entity.AttPoint;
import com.zk.common.dao.generic.IBaseDao;

import java.util.List;

/**
 * 考勤点Dao接口
 */
public interface IAttPointDao extends IBaseDao<AttPoint> {

	/** 考勤点总数 */
	int countAttPoint();

	/** 根据设备模块（0门禁，1停车场），查询考勤点ID */
	List<Integer> listGetIdByDeviceModule(String deviceModule);
}
