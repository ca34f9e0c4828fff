/*
 * Returns one person's schedule as JSON for a three-month window centred on the selected month,
 * using the schedule lookup order read from att.baseRule.findSchSort.
 */
package com.zk.att.web;

import com.zk.att.biz.IAttPersonSchBiz;
import com.zk.att.entity.AttPersonSch;
import com.zk.att.util.AttDateUtils;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.web.CrudAction;

import java.util.Date;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class AttPersonSchAction extends CrudAction<AttPersonSch, IAttPersonSchBiz>{
	
	public void getAttShiftSchJsonByDate(){
		String personId = request.getParameter("personId");//当前person
		String dateSelected  = request.getParameter("dateSelected");//yyyy-MM
		String baseRuleFindSchSort = PropertiesUtil.getProperties().getProperty("att.baseRule.findSchSort");
		int year = Integer.parseInt(dateSelected.split("-")[0]);
		int month = Integer.parseInt(dateSelected.split("-")[1]);
				
		Date startDate = new Date();
		Date endDate = new Date();
		// Takes in the previous and next months, wrapping across the year. For year Y, month 12
		// spans November Y to January Y+1, month 1 spans December Y-1 to February Y, and month 6
		// spans May to July. dateSelected must be yyyy-MM.
		if(month == 12){
			startDate = AttDateUtils.getFirstDayOfMonth(year,11);
			endDate = AttDateUtils.getLastDayOfMonth(year+1,1);
		} else if(month == 1){
			startDate = AttDateUtils.getFirstDayOfMonth(year-1,12);
			endDate = AttDateUtils.getLastDayOfMonth(year,2);
		}else{
			startDate = AttDateUtils.getFirstDayOfMonth(year,month-1);
			endDate = AttDateUtils.getLastDayOfMonth(year,month+1);
		}
		printWriter(biz.getAttPersonSchJson(Integer.valueOf(personId), Integer.valueOf(baseRuleFindSchSort), startDate, endDate));
	}
	
}
