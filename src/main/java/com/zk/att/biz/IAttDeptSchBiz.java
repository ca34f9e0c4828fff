package com.zk.att.biz;

import com.zk.att.entity.AttDeptSch;
import com.zk.att.entity.AttShift;
import com.zk.common.biz.generic.IBaseBiz;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;

/**
 * 考勤部门班次 service接口
 */
public interface IAttDeptSchBiz extends IBaseBiz<AttDeptSch> {

	/**
	 * 
	 * @param shArray
	 *            班次设置Id数组
	 * @return 是否存在外键数据
	 */
	Boolean isAttShiftExistFkData(Integer[] shArray);

	/**
	 * 根据部门id查询部门班次列表（包括已删除的数据）
	 * 
	 * @param deptId
	 *            部门id
	 * @return 部门排班列表
	 */
	List<AttDeptSch> listAttDeptSch(Integer deptId);

	/**
	 * 根据部门id和开始日期，结束日期取得包括其子部门排班列表(不同的部门返回一条排班),业务使用
	 * 
	 * @param deptId
	 *            部门id
	 * @param startDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @return
	 */
	JSONObject getAttDeptSchJson(Integer deptId, Date startDate, Date endDate);

	/**
	 * 根据部门id和开始日期，结束日期取得包括其子部门排班列表(不同的部门返回一条排班),业务使用
	 * 
	 * @param deptId
	 *            部门id
	 * @param startDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @return
	 */
	Map<Long, JSONObject> getAttDeptSchMapForPerson(Integer deptId, Date startDate, Date endDate);

	/***
	 * 根据部门id删除部门排班
	 * 
	 * @param deptIds
	 *            部门id集合
	 */
	void deleteByDeptIds(List<Integer> deptIds);

	/**
	 * 统计部门排班个数 根据条件，查询时间范围内数据条数
	 * 
	 * @param startDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @return 条数
	 */
	int countAttDeptSch(Date startDate, Date endDate);
	
	/**
	 * 根据日期范围，返回该范围内的排班
	 * 
	 * @param startDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @return
	 */
	List<AttDeptSch> listAttDeptSch(Date startDate, Date endDate);
	
	/**
	 * 集合排班部门、日期范围，返回该范围内的排班
	 * 
	 * @param deptId
	 *            部门id
	 * @param startDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @return
	 */
	List<AttDeptSch> listAttDeptSch(Integer deptId, Date startDate, Date endDate);
	
	/**
	 * 根据Id集合返回对应的班次集合
	 * 
	 */
	Set<AttShift> listAttShiftSet(List<Integer> shiftIdList);

	/**
	 * 覆盖排班
	 * @param attDeptSch
	 */
	void coverAttDeptSch(AttDeptSch attDeptSch);
}
