package com.zk.att.biz;

import com.zk.att.entity.AttAreaPerson;
import com.zk.att.entity.AttPerson;
import com.zk.common.biz.generic.IBaseBiz;
import com.zk.pers.entity.PersDepartment;

import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;

/**
 * 考勤人员 Service接口
 */

public interface IAttPersonBiz extends IBaseBiz<AttPerson> {
	/**
	 * 初始化考勤人员
	 */
	public void initAttPerson();

	/**
	 * 统计考勤人员表中的人员个数
	 * 
	 * @param deptId
	 *            根据部门id查询
	 * @param groupId
	 *            根据考勤组id查询
	 * @return int 人员个数
	 */
	int countAttPerson(String deptId, Integer[] groupId);

	/**
	 * 根据考勤组 统计所属考勤人员的个数（数据未删除）
	 * @param groupId 考勤组Id
	 * @return 人员个数
	 */
	int countAttPersonByAttGroupId(Integer groupId);

	/**
	 * 根据权限，统计人员数量
	 * @return 人员数量
	 */
	public int countPerpsonNumber();

	/**
	 * 考勤组是否存在外键数据
	 * 
	 * @param groupId
	 *            考勤组Id数组
	 * @return
	 */
	public Boolean isAttGroupExistFkData(Integer[] groupId);

	/**
	 * 根据pin获取人员
	 * 
	 * @param pinStarr
	 * @return
	 */
	public List<AttPerson> listPerson(String[] pinStarr);

	/**
	 * 根据部门、考勤组获取人员信息集合
	 * 
	 * @return
	 */
	public List<AttPerson> listAttPerson(String deptId, Integer[] groupId);

	/**
	 * 根据考勤组id，查询所属考勤人员(数据未删除)
	 * @param groupId 考勤组Id
	 * @return 考勤人员列表
	 */
	public List<AttPerson> listAttPersonByAttGroupId(Integer groupId);

	/**
	 * 根据人员id查询考勤人员
	 * 
	 * @param attPersonIds
	 *            人员id集合
	 * @return List<AttPerson> 考勤人员列表
	 */
	public List<AttPerson> listQueryAttPersonByPersonId(List<Integer> attPersonIds);

	/**
	 * 根据模糊pin获取人员
	 * 
	 * @param para
	 * @return
	 */
	public String getPersPersonByBlurPin(String para);

	/**
	 * 根据pin获取人员，以jsonarray方式返回
	 * 
	 * @param para
	 * @return
	 */
	public JSONArray getPersPersonByPin(String para);

	/**
	 * 通过部门id获取部门下的人员邮箱
	 * 
	 * @return
	 */
	public String getEmailStringByDeptId(Integer deptId, String condition);

	/***************************************************************************
	 * 1. function:统计部门下的人员邮箱个数
	 * @param id 部门id
	 * @return 该方法的返回值说明
	 ***************************************************************************/
	public int countEmailStringByDeptId(Integer id);

	/**
	 * 根据部门id查找对应部门
	 * @param depId 部门id
	 * @return 
	 */
	public PersDepartment getPersDepartment(Integer depId);

	/***************************************************************************
	 * 1. function:根据人员考勤Id获取考勤人员区域数据集（未删除的区域）
	 * @param attPersonId 考勤人员Id
	 * @return <考勤区域人员表>  考勤人员区域数据集（未删除的区域）
	 ***************************************************************************/
	public List<AttAreaPerson> listAttAreaPerson(Integer attPersonId);

	/***************************************************************************
	 * 1. function:根据属性名称、值获取一个数据(属性值必须是唯一的)
	 * @param propertyName　
	 *            属性名称
	 * @param value
	 *            值
	 * @return 实体类中的所有属性转换成的键值对
	 ***************************************************************************/
	public Map<String, Object> getAttPersonBypropertyName(String propertyName, Integer value);

}
