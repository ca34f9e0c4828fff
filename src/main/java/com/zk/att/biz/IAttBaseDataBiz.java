/*
 * Declares the loader of the base data for attendance calculation: persons (working and left),
 * holidays, time slots, shifts and the group, department and temporary schedules around a date
 * range, all put into one map that the calculation reads.
 */
package com.zk.att.biz;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 考勤基础数据 Service接口
 */
public interface IAttBaseDataBiz {

	/**
	 * 初始化考勤计算所需的基础数据
	 * 
	 * @param personTotal 人员总数
	 * @param personIds 人员ID（逗号分隔）
	 * @param deptIds 部门ID（逗号分隔）
	 * @param startDate 开始日期
	 * @param endDate 结束日期
	 * @param filterPinList 填入需要计算的人员编号
	 * @param attBaseDataMap 填入基础数据
	 */
	void initAttBaseDataMap(int personTotal, String personIds, String deptIds, Date startDate, Date endDate,
			List<String> filterPinList, Map<String, Object> attBaseDataMap);
}
