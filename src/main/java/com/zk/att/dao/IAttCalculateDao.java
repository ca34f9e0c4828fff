package com.zk.att.dao;

import com.zk.att.entity.AttPerson;
import com.zk.pers.entity.PersLeavePerson;

import java.util.Date;
import java.util.List;

/**
 * 数据查询Dao类
 */
public interface IAttCalculateDao {

	/** 根据考勤编号或人员ID，查询所有考勤人员信息数量 */
	int countAttPerson(String pin, Integer[] ids);
	
	/** 根据考勤编号或人员ID，查询考勤人员信息 */
	List<AttPerson> listAttPerson(String pin, Integer[] ids);
	
	/** 批量查询人员请假信息总数 */
	int countPersLeavePerson(Integer[] ids, Date date);
	
	/** 分页查询人员请假信息 */
	List<PersLeavePerson> listPersLeavePerson(Integer[] ids, Date date);

}
