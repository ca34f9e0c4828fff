package com.zk.att.biz;

import com.zk.att.entity.AttGroup;
import com.zk.att.entity.AttPerson;
import com.zk.common.biz.generic.IBaseBiz;

import java.util.List;

/**
 * 考勤组 Service接口
 */

public interface IAttGroupBiz extends IBaseBiz<AttGroup> {
	/**
	 * 考勤组是否存在外键数据
	 * 
	 * @param groupIds
	 *            考勤组Id数组
	 * @return 是否存在外键数据
	 */
	Boolean isExistFkData(Integer[] groupIds);

	/**
	 * 根据人员id获取人员列表(包含已添加的和未添加的)
	 * 
	 * @param persPersonIds
	 *            　人员id数组
	 * @return 人员列表
	 */
	List<AttPerson> listByPersonIdArray(String[] persPersonIds);

	/**
	 * 根据考勤组ID统计考勤组成员个数(未删除)
	 * 
	 * @param groupId
	 *            考勤组ID
	 * @return
	 */
	int countByAttGroupId(Integer groupId);

	/***************************************************************************
	 * 1. function:保存考勤人员集合
	 * @param attPersons
	 *            考勤人员集合
	 ***************************************************************************/
	void saveAttPerson(List<AttPerson> attPersons);

	/***************************************************************************
	 * 1. function:查询部门下的所有人员id
	 * @param deptIds
	 *            部门所有id
	 * @param split
	 *            分隔符
	 * @return String 以split分隔的所有的人员Id
	 ***************************************************************************/
	String getPersonByDept(String deptIds, String split);

	/**
	 * 查询考勤组所关联的考勤人员Id
	 * 
	 * @param groupId
	 *            考勤组Id
	 * @return result 考勤人员Id集合
	 */
	List<Integer> listAttPersonId(Integer groupId);

	/**
	 * 批量更新考勤组人员
	 * 
	 * @param attGroup
	 * @param delPerson
	 * @param addPerson
	 */
	void batchUpdateAttPerson(AttGroup attGroup, String delPerson, String addPerson);
}
