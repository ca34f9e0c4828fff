/*
 * Saves attendance timing schemes and keeps a Quartz job in step with each one. On every save the
 * entity is set to job status "1", a daily interval list is cleaned, and a new job name and a cron
 * expression are built from the frequency and interval. After the merge, the job is registered
 * under that name with AttTimingQuartzJob. The class also builds the export query and the
 * code-to-label pairs used when exporting.
 */
package com.zk.att.biz.impl;

import com.zk.att.biz.IAttTimingBiz;
import com.zk.att.dao.IAttTimingDao;
import com.zk.att.entity.AttTiming;
import com.zk.att.quartz.AttTimingQuartzJob;
import com.zk.att.util.AttQuartzUtils;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.util.ExportUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.SQLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Description:考勤计时方案业务
 * 
 */
@Service
public class AttTimingBiz extends BaseBiz<AttTiming, IAttTimingDao> implements
		IAttTimingBiz {

	@Override
	public void saveAttTiming(AttTiming entity) {
		// Every save sets status "1", which getConverContentMap labels as enabled, so saving a
		// disabled scheme turns it back on.
		entity.setJobStatus("1");
		// Only frequency "0" carries an hour:minute list that needs cleaning before formatCron
		// reads it.
		if("0".equals(entity.getTimeCalcFrequency())){
			formatTimeCalcInterval(entity);
		}
		// The job name comes from the current time in milliseconds and is made again on every
		// save, edits included.
		String oldJobName = entity.getJobName();
		entity.setJobName(String.valueOf(System.currentTimeMillis()));
		entity.setJobCron(formatCron(entity.getTimeCalcFrequency(),entity.getTimeCalcInterval()));
		entity.setJobClass("com.zk.att.quartz.AttTimingQuartzJob");
		if(null==entity.getId()){//新增
			AttTiming attTiming =(AttTiming)dao.merge(entity);
			AttQuartzUtils.addJob(attTiming.getJobName(), AttTimingQuartzJob.class,
					attTiming.getJobCron());
		}else{//编辑
			AttTiming attTiming =(AttTiming)dao.merge(entity);
			// On edit, the job under the entity's previous name is removed before the job is added
			// again, so the scheduler holds the new cron.
			AttQuartzUtils.removeJob(oldJobName);
			AttQuartzUtils.addJob(attTiming.getJobName(), AttTimingQuartzJob.class,
					attTiming.getJobCron());
		}
	}

	/**
	 * Drops each "hour:minute" entry whose hour or minute is "-1" and joins the rest with a
	 * trailing ";". For example, "8:30;-1:-1;17:00" becomes "8:30;17:00;". Every entry needs a ":"
	 * because index 1 is read.
	 */
	private void formatTimeCalcInterval(AttTiming entity) {
		String[] timeCalcIntervalArray = entity.getTimeCalcInterval().split(";");
		String[] timeTempArray = null;
		StringBuffer timeCalcInterval=new StringBuffer();
		for (String timeTemp : timeCalcIntervalArray) {
			timeTempArray = timeTemp.split(":");
			if(!"-1".equals(timeTempArray[0])&&!"-1".equals(timeTempArray[1])){
				timeCalcInterval.append(timeTemp+";");
			}
		}
		entity.setTimeCalcInterval(timeCalcInterval.toString());
	}

	/**
	 * 时间格式转换	
	 * @param timeCalFrequency
	 * @param timeCalInterval
	 * @return
	 */
	private String formatCron(String timeCalFrequency,String timeCalInterval) { 
		StringBuffer time=null;
		// For frequency "0", the times are grouped by minute, one expression per minute, joined
		// with "|" (AttQuartzUtils gives each its own trigger). So "8:30;17:00;9:00;" yields
		// "0 30 8 * * ?|0 0 17,9 * * ?", and parsing through %d drops leading zeros.
		if("0".equals(timeCalFrequency)){	
			String[] timeSendIntervalArray = timeCalInterval.split(";");		 
			Map<String, List<String>> hourListMap = new LinkedHashMap<String, List<String>>();
			String[] timeTempArray=null;
			for (String timeTemp : timeSendIntervalArray) {
				timeTempArray = timeTemp.split(":");
				String minute = String.format("%d", Integer.parseInt(timeTempArray[1]));
				if (!hourListMap.containsKey(minute)) {
					hourListMap.put(minute, new ArrayList<String>());
				}
				hourListMap.get(minute).add(String.format("%d",Integer.parseInt(timeTempArray[0])));
			}
			List<String> cronList = new ArrayList<String>();
			for (Map.Entry<String, List<String>> hourListEntry : hourListMap.entrySet()) {
				cronList.add("0 " + hourListEntry.getKey() + " " + StringUtils.join(hourListEntry.getValue(),",") + " * * ?");
			}
			return StringUtils.join(cronList, "|");
		}
		// For frequency "1", the interval is a day of month. "lastDayOfMonth" fires at 23:00 and
		// 23:59 on the last day, and "firstDayOfMonth" fires at midnight on day 1. Any other value
		// becomes the day field, so "15" gives "0 0 0 15 * ?".
		if("1".equals(timeCalFrequency)){
			time = new StringBuffer();
			if("lastDayOfMonth".equals(timeCalInterval)){
				time.append("0 0,59 23 L * ?");				
				return time.toString();
			}
			if("firstDayOfMonth".equals(timeCalInterval)){
				time.append("0 0 0 1 * ?");				
				return time.toString();
			}
			time.append("0 0 0 ");
			time.append(timeCalInterval + " ");
			time.append("* ?");		
			return time.toString();
		}
			
		// Any other frequency gives an empty cron string.
		return "";
	}


	@Override
	public String getExportHql(String queryConditions) {
		String hql=SQLUtil.getHQL("att.timingAction.getTimingByParam");
		List<String> params=new ArrayList<String>();
		hql=ExportUtil.packageHQL(queryConditions,params, hql);
		// Adds id as a tie-break sort key by extending the order by clause the query is expected
		// to end with.
		if(!hql.contains("order by id")){
			hql+=" ,id asc";
		}
		return hql;
	}

	@Override
	public Map<String, List<String>> getConverContentMap() {
		// Each field maps to "code=label" entries, with labels translated through PageUtil.i18n on
		// each call.
		Map<String, List<String>> converContent = new HashMap<String, List<String>>();	
		List<String> timeCalcFrequencyValue=new ArrayList<String>();
		timeCalcFrequencyValue.add("0="+PageUtil.i18n("${common_day}"));
		timeCalcFrequencyValue.add("1="+PageUtil.i18n("${common_month}"));
		converContent.put("timeCalcFrequency", timeCalcFrequencyValue);
		List<String> jobStatusValue=new ArrayList<String>();;
		jobStatusValue.add("0="+PageUtil.i18n("${common_disable}"));
		jobStatusValue.add("1="+PageUtil.i18n("${common_enable}"));
		converContent.put("jobStatus", jobStatusValue);
		return converContent;
	}

}
