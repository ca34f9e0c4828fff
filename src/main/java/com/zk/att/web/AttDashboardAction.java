/*
 * Serves the attendance dashboard's chart data. Each public method passes an empty JSON container
 * to the injected business object and writes whatever it returns straight to the response through
 * printWriter.
 */
package com.zk.att.web;

import com.zk.att.biz.IAttDashboardBiz;
import com.zk.common.web.BaseAction;

import org.codehaus.jettison.json.JSONArray;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class AttDashboardAction  extends BaseAction{

	@Autowired
	private IAttDashboardBiz attDashboardBiz;
	
	/**
	 *         包含出勤人数的图表
	 */

	public void getAttDanceNnumber() {

		// retJson, inherited from BaseAction, is handed to the business layer and replaced by its
		// return value, so the response carries the returned object rather than the original one.
		retJson = attDashboardBiz.getAttDanceNnumber(retJson);
		printWriter(retJson);

	}
	
	/**
	 *        包括每日加班时长的图表（选择最近一周）
	 */
	
	
	public void getAttWorkaholicWeekData() {
		
		// A fresh array is made on every call; the business method fills it, and its returned
		// array is the one printed.
		JSONArray jsonArray = new JSONArray();
		
		jsonArray = attDashboardBiz.getAttWorkaholicWeekData(jsonArray);
		
		printWriter(jsonArray);
		
	}
	
	/**
	 *        包括每日加班时长的图表（选择最近一个月）
	 */
	
	
	
	public void getAttWorkaholicMonthData() {
		
		JSONArray jsonArray = new JSONArray();
		
		jsonArray = attDashboardBiz.getAttWorkaholicMonthData(jsonArray);
		
		printWriter(jsonArray);
		
		
	}
	

	/**
	 *         包含今日日期以及打卡记录人数的图表
	 */

	public void getTodayCount() {
		
		JSONArray jsonArray = new JSONArray();
		
		 jsonArray = attDashboardBiz.getTodayCountNumber(jsonArray);
		
		printWriter(jsonArray);
			
	}
	
	
	/**
	 *         包含异常的图表
	 */

	public void getExceptionCount() {
		
		JSONArray jsonArray = new JSONArray();
		
		jsonArray = attDashboardBiz.getExceptionCountNumber(jsonArray);
		
		printWriter(jsonArray);
	}

}
