/*
 * Schedules the attendance jobs (timed calculation, auto export) on one Quartz scheduler, the
 * default scheduler of StdSchedulerFactory, created on first use. Each job is a JobDetail whose
 * JobKey name is the jobName (group "att"; the jobs look their settings row up by that name),
 * fired by a cron trigger of the same name, or by one trigger for each of several cron
 * expressions joined with "|" (the further ones named jobName#1, #2, ...). initJobs schedules a
 * list of {jobName, jobCls, jobCron} maps and starts the scheduler; addJob schedules or replaces
 * one job and makes sure the scheduler runs; removeJob unschedules and deletes one job, and an
 * unknown name does nothing. No method throws: a Quartz error, a bad cron expression or an
 * unknown class is logged and that job is skipped.
 */
package com.zk.att.util;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.quartz.CronScheduleBuilder;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

/**
 * 考勤定时任务工具类
 */
public class AttQuartzUtils {

	private static Logger logger = Logger.getLogger(AttQuartzUtils.class);

	private static final String JOB_GROUP = "att";

	/** 启动时添加所有定时任务并启动调度器 */
	public static void initJobs(List<Map<String, String>> jobs) {
		for (Map<String, String> job : jobs) {
			try {
				Class<? extends Job> cls = Class.forName(job.get("jobCls")).asSubclass(Job.class);
				scheduleJob(job.get("jobName"), cls, job.get("jobCron"));
			} catch (Exception e) {
				logger.error("init att job failed: " + job, e);
			}
		}
		startScheduler();
	}

	/** 添加（或替换）一个定时任务 */
	public static void addJob(String jobName, Class<? extends Job> cls, String cron) {
		try {
			scheduleJob(jobName, cls, cron);
		} catch (Exception e) {
			logger.error("add att job failed: " + jobName + " (" + cron + ")", e);
		}
		startScheduler();
	}

	/** 删除定时任务，任务不存在时不做任何操作 */
	public static void removeJob(String jobName) {
		if (jobName == null) {
			return;
		}
		try {
			getScheduler().deleteJob(new JobKey(jobName, JOB_GROUP));
		} catch (SchedulerException e) {
			logger.error("remove att job failed: " + jobName, e);
		}
	}

	private static void scheduleJob(String jobName, Class<? extends Job> cls, String cron) throws SchedulerException {
		JobDetail jobDetail = JobBuilder.newJob(cls).withIdentity(jobName, JOB_GROUP).build();
		Set<Trigger> triggers = new HashSet<Trigger>();
		String[] cronArray = cron.split("\\|");
		for (int i = 0; i < cronArray.length; i++) {
			triggers.add(TriggerBuilder.newTrigger().withIdentity(i == 0 ? jobName : jobName + "#" + i, JOB_GROUP)
					.withSchedule(CronScheduleBuilder.cronSchedule(cronArray[i])).build());
		}
		getScheduler().scheduleJob(jobDetail, triggers, true);
	}

	private static void startScheduler() {
		try {
			Scheduler scheduler = getScheduler();
			if (!scheduler.isStarted()) {
				scheduler.start();
			}
		} catch (SchedulerException e) {
			logger.error("start att scheduler failed", e);
		}
	}

	private static Scheduler getScheduler() throws SchedulerException {
		return StdSchedulerFactory.getDefaultScheduler();
	}
}
