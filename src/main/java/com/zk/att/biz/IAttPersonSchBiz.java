package com.zk.att.biz;

import com.zk.att.entity.AttPersonSch;
import com.zk.att.entity.AttShift;
import com.zk.common.biz.generic.IBaseBiz;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;

/**
 * 考勤人员排班 service接口
 */
public interface IAttPersonSchBiz extends IBaseBiz<AttPersonSch> {

	/**
	 * 
	 * @param attShiftIds
	 *            班次设置Id数组
	 * @return 是否存在外键数据
	 */
	Boolean isAttShiftExistFkData(Integer[] attShiftIds);

	/**
	 * 根据考勤人员id查询考勤人员排班列表（包括已删除的数据）
	 * 
	 * @param attPersonId
	 *            考勤人员id
	 * @return 考勤人员排班列表
	 */
	List<AttPersonSch> listAttPersonSch(Integer attPersonId);

	/**
	 * 根据人员id、部门id和开始日期，结束日期取得排班,业务使用
	 * 
	 * @param personId
	 *            考勤人员id
	 * @param deptId
	 *            部门id  null查询所有排班
	 * @param startDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @return
	 */
	JSONObject getAttPersonSchJson(Integer personId, Integer deptId, Date startDate, Date endDate);

	/**
	 * 根据人员pin查询人员排班
	 * 
	 * @param pin
	 *            人员编号
	 * @param frisdate
	 *            开始日期
	 * @param enddate
	 *            结束日期
	 */
	Map<String, JSONObject> getAttPersonSch(String pin, Date frisdate, Date enddate);

	/**
	 * 统计人员考勤排班个数 根据条件，查询时间范围内数据条数
	 * 
	 * @param startDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @return 条数
	 */
	int countAttPersonSch(Date startDate, Date endDate);
	
	/**
	 * 根据日期范围，返回该范围内的排班
	 * 
	 * @param startDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @return
	 */
	List<AttPersonSch> listAttPersonSch(Date startDate, Date endDate);
	
	/**
	 * 根据Id集合返回对应的班次集合
	 * 
	 */
	Set<AttShift> listAttShiftSet(List<Integer> shiftIdList);
	
	/***
	 * 覆盖开始结束日期交集
	 * @param t 要保存的个人排班
	 * @param addList 要保存的个人排班列表
	 * @param updateList 要修改的个人排班列表
	 * @param deleteList 要删除的个人排班列表
	 */
	void coverAttPersonSch(AttPersonSch t, List<AttPersonSch> addList,List<AttPersonSch> updateList, List<AttPersonSch> deleteList);
}
