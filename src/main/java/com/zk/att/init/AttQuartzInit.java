/*
 * Gathers every auto-export record and every timing record whose jobStatus is "1" into one list of
 * job maps, and hands that list to AttQuartzUtils.initJobs in a single call. Both biz beans are
 * fetched from the application context when the object is built, so the context must already be
 * available at that point.
 */
package com.zk.att.init;

import com.zk.att.biz.IAttAutoExportBiz;
import com.zk.att.biz.IAttTimingBiz;
import com.zk.att.biz.impl.AttAutoExportBiz;
import com.zk.att.biz.impl.AttTimingBiz;
import com.zk.att.entity.AttAutoExport;
import com.zk.att.entity.AttTiming;
import com.zk.att.util.AttQuartzUtils;
import com.zk.common.bean.InitRunnable;
import com.zk.common.util.ApplicationContextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 初始化定时任务
 */
public class AttQuartzInit implements InitRunnable{

	private IAttAutoExportBiz attAutoExportBiz = ApplicationContextUtil.getBean(AttAutoExportBiz.class);
	private IAttTimingBiz attTimingBiz = ApplicationContextUtil.getBean(AttTimingBiz.class);
	
	@Override
	public void init() {
		Map<String, String> job = null;
		List<Map<String, String>> jobs = new ArrayList<Map<String,String>>();
		List<AttAutoExport> attAutoExportList = attAutoExportBiz.findBy("jobStatus", "1");
		for(AttAutoExport attAutoExport : attAutoExportList){
			// A fresh map per record is needed, because one shared map would leave every list
			// entry pointing at the last record's values.
			job = new HashMap<String, String>();
			job.put("jobName", attAutoExport.getJobName());
			job.put("jobCls", attAutoExport.getJobClass());
			job.put("jobCron", attAutoExport.getJobCron());
			jobs.add(job);
		}
		
		// Timing jobs are appended after all export jobs, so the list passed on keeps that order.
		List<AttTiming> attTimingList = attTimingBiz.findBy("jobStatus", "1");
		for(AttTiming attTiming : attTimingList){
			job = new HashMap<String, String>();
			job.put("jobName", attTiming.getJobName());
			job.put("jobCls", attTiming.getJobClass());
			job.put("jobCron", attTiming.getJobCron());
			jobs.add(job);
		}
		
		AttQuartzUtils.initJobs(jobs);
	}

}
