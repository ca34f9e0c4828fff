package com.zk.att.biz;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 处理计算生成考勤数据
 */
public interface IAttCardDataBiz {

	/***************************************************************************
	 * 1. function:填充考勤数据
	 * @param deptId 部门Id
	 * @param employId 人员
	 * @param year 年
	 * @param month 月
	 * @param startdate 开始日期
	 * @param enddate 结束日期
	 * @param constraintMap 约束条件
	 * @param dataMap 数据容器
	 * @param params 设置的规则
	 ***************************************************************************/
	void fillCardDataMap(Integer deptId, List<String> employId, int year, int month, Date startdate, Date enddate,
						Map<String, Map<String, String>> constraintMap, Map<String, Object> dataMap, Map<String, String> params);
}
