/*
 * Declares the time-slot service over IBaseBiz<AttTimeSlot>: set lookup by Integer ids, a Boolean
 * check over ids, export support, and a map of slots keyed by Integer.
 */
package com.zk.att.biz;

import com.zk.att.entity.AttTimeSlot;
import com.zk.common.biz.generic.IBaseBiz;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IAttTimeSlotBiz extends IBaseBiz<AttTimeSlot> {

	/**
	 * Takes Integer ids, whereas the IAttShiftBiz method of the same name takes String ids.
	 */
	public Set<AttTimeSlot> listAttTimeSlotSet(Integer[] timeSlotIds);

	public Boolean isExistFkData(Integer[] idsArr);

	/**
	 * 获取导出数据的hql
	 * 
	 * @param queryConditions
	 * @return String
	 */
	public String getExportHql(String queryConditions);

	/**
	 * 获取导出时的枚举转换内容
	 * 
	 * @return Map<String, List<String>>
	 */
	public Map<String, List<String>> getConverContentMap();

	/**
	 * 获取对应数据库的约束map；
	 * 
	 * @return Map<String, String>
	 */
	public Map<String, String> getFieldConstraintMap();

	public Map<Integer, AttTimeSlot> initAttTimeSlotMap();

}
