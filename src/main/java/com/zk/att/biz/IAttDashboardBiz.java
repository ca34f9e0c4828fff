/*
 * Declares dashboard queries that take and return Jettison JSON types.
 */
package com.zk.att.biz;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * Only getAttDanceNnumber takes and returns a single JSONObject. The workaholic, today-count and
 * exception queries each take a JSONArray of parameters and answer with a JSONArray, so callers
 * build different request shapes per widget.
 */
public interface IAttDashboardBiz {
	/**
	 * 
	 * <p/>
	 * function:计算考勤率，出勤，迟到，请假等
	 * 
	 * @param queryParams
	 *            查询参数
	 * @return json的类型数据
	 **/
	JSONObject getAttDanceNnumber(JSONObject queryParams);

	/**
	 * 
	 * <p/>
	 * function:本周勤奋员工
	 * @param queryParams
	 *            查询参数
	 * @return json数组
	 **/
	JSONArray getAttWorkaholicWeekData(JSONArray queryParams);

	/**
	 * 
	 * <p/>
	 * function:本月勤奋员工
	 * @param queryParams
	 *            查询参数
	 * @return json数组
	 **/
	JSONArray getAttWorkaholicMonthData(JSONArray queryParams);

	/**
	 * 
	 * <p/>
	 * function:获取今日打卡个数	
	 * @param params 查询参数
	 * @return json的类型数据
	 **/
	public JSONArray getTodayCountNumber(JSONArray params);

	/**
	 * 
	 * <p/>
	 * function:获取今日考勤异常
	 * 
	 * @param queryParams
	 *            查询参数
	 * @return json的类型数据
	 **/
	public JSONArray getExceptionCountNumber(JSONArray queryParams);
}
