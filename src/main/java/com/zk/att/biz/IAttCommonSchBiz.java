package com.zk.att.biz;

import com.zk.att.entity.AttTempSch;
import com.zk.att.entity.AttTimeSlot;

import java.util.Date;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 排班数据的获取与合并，结果以json数据返回
 */
public interface IAttCommonSchBiz {

	/**
	 * 获取公共排班
	 * 
	 * @return
	 */
	Map<Long, JSONObject> getCommonSchMap(Date startDate, Date endTime);
	
	/**
	 * 获取临时排班
	 * 
	 * @param attTempSchList
	 * @param pin
	 * @param startDate
	 * @param endTime
	 * @return
	 */
	Map<Long, JSONObject> getTempSchMap(List<AttTempSch> attTempSchList, String pin, Date startDate, Date endTime,
			Map<Integer, AttTimeSlot> timeSlotMap, Map<Integer, Map<Long, List<Integer>>> schDetailsMap);
	
	/**
	 * 获取部门排班
	 * 
	 * @return
	 */
	Map<Long, JSONObject> getDeptSchMap(Integer deptId, Date startDate, Date endTime,
			Map<Integer, AttTimeSlot> timeSlotMap, Map<Integer, Map<Long, List<Integer>>> schDetailsMap);
	
	/**
	 * 获取分组排班
	 * 
	 * @return
	 */
	Map<Long, JSONObject> getGroupSchMap(Integer groupId, Date startDate, Date endTime,
			Map<Integer, AttTimeSlot> timeSlotMap, Map<Integer, Map<Long, List<Integer>>> schDetailsMap);
	
	/**
	 * 合并JSONArray
	 * 
	 * @param jsonArr1
	 * @param jsonArr2
	 * @return
	 */
	JSONArray mergeJSONArray(JSONArray jsonArr1, JSONArray jsonArr2);
}
