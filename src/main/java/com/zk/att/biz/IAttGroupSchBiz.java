package com.zk.att.biz;

import com.zk.att.entity.AttGroupSch;
import com.zk.att.entity.AttShift;
import com.zk.common.biz.generic.IBaseBiz;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;

/**
 * 考勤组班次 service接口
 */
public interface IAttGroupSchBiz extends IBaseBiz<AttGroupSch> {

	/**
	 * 
	 * @param shArray
	 *            班次设置Id数组
	 * @return 是否存在外键数据
	 */
	Boolean isAttShiftExistFkData(Integer[] shArray);

	/**
	 * 
	 * @param groupArray
	 *            考勤组Id数组
	 * @return 是否存在外键数据
	 */
	Boolean isAttGroupExistFkData(Integer[] groupArray);

	/**
	 * 根据考勤组id查询考勤组排班列表（包括已删除的数据）
	 * 
	 * @param groupId
	 *            考勤组id
	 * @return 考勤组排班列表
	 */
	List<AttGroupSch> listAttGroupSch(Integer groupId);

	/**
	 * 根据考勤组id和开始日期，结束日期取得排班,业务使用
	 * 
	 * @param groupId
	 *            考勤组id
	 * @param startDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @return
	 */
	JSONObject getAttGroupSchJson(Integer groupId, Date startDate, Date endDate);

	/**
	 * 根据考勤组id和开始日期，结束日期取得排班,业务使用
	 * 
	 * @param attGroupId
	 *            考勤组id
	 * @param startDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @return
	 */
	Map<Long, JSONObject> getAttGroupSchMapForPerson(Integer attGroupId, Date startDate, Date endDate);

	/**
	 * 统计考勤组排班个数 根据条件，查询时间范围内数据条数
	 * 
	 * @param startDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @return 条数
	 */
	int countAttGroupSch(Date startDate, Date endDate);
	
	/**
	 * 根据日期范围，返回该范围内的分组排班
	 * 
	 * @param startDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @return
	 */
	List<AttGroupSch> listAttGroupSch(Date startDate, Date endDate);
	
	/**
	 * 集合考勤组、日期范围，返回该范围内的排班
	 * 
	 * @param attGroupId
	 *            考勤组id
	 * @param startDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @return
	 */
	List<AttGroupSch> listAttGroupSch(Integer attGroupId, Date startDate, Date endDate);
	
	/**
	 * 根据Id集合返回对应的班次集合
	 * 
	 */
	Set<AttShift> listAttShiftSet(List<Integer> shiftIdList);
	
	/**
	 * 获取分组树
	 * 
	 * @return
	 */
	JSONObject listJsonAttGroupTree();
	
	/**
	 * 覆盖排班
	 * 
	 */
	void coverAttGroupSch(AttGroupSch t);

}
