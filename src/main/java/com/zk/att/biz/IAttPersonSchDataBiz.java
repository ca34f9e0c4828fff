package com.zk.att.biz;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 处理计算生成排班数据
 */
public interface IAttPersonSchDataBiz {

	/***************************************************************************
	 * 1. function:填充考勤数据
	 * @param personIds 人员id，可多选
	 * @param tag
	 * @param setYear
	 * @param startdate 开始日期
	 * @param enddate 结束日期
	 * @param constains 约束条件
	 * @param dataMap 输出日期及对应的班次Map
	 * @param params
	 ***************************************************************************/
	public void fillPersonSchDataMap(List<String> personIds, int tag, int setYear, Date startdate,
			Date enddate, Map<String, Map<String, String>> constains, Map<String, Object> dataMap,
			Map<String, String> params);

	/**
	 * 填充人员班次
	 * 
	 * @param personIds
	 *            人员id
	 * @param startdate
	 *            开始日期
	 * @param enddate
	 *            结束日期
	 * @param dataMap
	 *            数据容器
	 * @param params
	 *            规则容器
	 */
	public void fillPersonSchDataMap(List<String> personIds, Date startdate, Date enddate, Map<String, Object> dataMap,
			Map<String, String> params);
}
