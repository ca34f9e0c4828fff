package com.zk.att.dao;

import com.zk.att.entity.AttPerson;
import com.zk.common.dao.generic.IBaseDao;

import java.util.List;

/**
 * 考勤人员Dao接口
 */
public interface IAttPersonDao extends IBaseDao<AttPerson> {

	/** 考勤人数 */
	int countPerpsonNumber();

	/** 根据考勤编号或人员ID，查询所有考勤人员信息数量 */
	int countAttPerson(String pin, Integer[] ids);

	/** 查询考勤组人员数量 */
	int countAttPersonByAttGroupId(Integer attGroupId);

	/** 根据考勤组ID数组，判断考勤组有没有人员 */
	Boolean isAttGroupExistFkData(Integer[] groupIds);

	/** 根据考勤人员ID集合查询集合内的人 */
	List<AttPerson> listPerson(Integer[] personIds);

	/** 根据考勤编号或人员ID，查询所有考勤人员信息 */
	List<AttPerson> listAttPerson(String pin, Integer[] ids);

	/** 查询考勤组人员 */
	List<AttPerson> listAttPersonByAttGroupId(Integer attGroupId);

	/** 根据PIN模糊查询人员列表 */
	List<AttPerson> listAttPersonByBlurPin(String blurPin, List<Integer> ids);

	/** 根据考勤人员ID分页查询员工考勤信息 */
	List<AttPerson> queryAttPersonByPersonIdList(List<Integer> personIdList);

	/** 根据部门id找邮箱 */
	List<Object> getEmailStringByDeptId(Integer deptId);

	/** 根据部门id统计邮箱数量 */
	int countEmailStringByDeptId(Integer deptId);

}
