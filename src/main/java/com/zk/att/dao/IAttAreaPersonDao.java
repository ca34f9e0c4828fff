/*
 * Declares the area-person link (AttAreaPerson) queries beyond the generic IBaseDao operations:
 * the email addresses of the persons linked to an area, their count, and the linked AttPerson ids.
 */
package com.zk.att.dao;

import com.zk.att.entity.AttAreaPerson;
import com.zk.common.dao.generic.IBaseDao;

import java.util.List;

/**
 * 区域人员Dao接口
 */
public interface IAttAreaPersonDao extends IBaseDao<AttAreaPerson> {

	/** 根据区域ID，查询区域内人员的邮箱 */
	List<Object> getEmailStringByAreaId(Integer areaId);

	/** 根据区域ID，统计区域内有邮箱的人员数 */
	int countEmailStringByAreaId(Integer areaId);

	/** 根据区域ID，查询区域内的考勤人员ID */
	List<Integer> listAttPersonId(Integer attAreaId);
}
