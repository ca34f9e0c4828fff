/*
 * The scheduled calculation job: how often it runs ("0" daily, otherwise monthly), the times it
 * runs as a ";"-separated list, and the Quartz job name, cron, class and status ("0" off, "1" on).
 * The values are taken as given; the biz builds the cron from the frequency and times.
 */
package com.zk.att.entity;

import java.io.Serializable;

/**
 * 定时计算
 */
public class AttTiming implements Serializable {

	private static final long serialVersionUID = 1L;

	//主键ID
	private Integer id;
	//任务名称
	private String jobName;
	//任务表达式
	private String jobCron;
	//任务类
	private String jobClass;
	//任务状态：0禁用，1启用
	private String jobStatus;
	//计算频率
	private String timeCalcFrequency;
	//计算时间
	private String timeCalcInterval;

	public AttTiming() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getJobCron() {
		return jobCron;
	}

	public void setJobCron(String jobCron) {
		this.jobCron = jobCron;
	}

	public String getJobClass() {
		return jobClass;
	}

	public void setJobClass(String jobClass) {
		this.jobClass = jobClass;
	}

	public String getJobStatus() {
		return jobStatus;
	}

	public void setJobStatus(String jobStatus) {
		this.jobStatus = jobStatus;
	}

	public String getTimeCalcFrequency() {
		return timeCalcFrequency;
	}

	public void setTimeCalcFrequency(String timeCalcFrequency) {
		this.timeCalcFrequency = timeCalcFrequency;
	}

	public String getTimeCalcInterval() {
		return timeCalcInterval;
	}

	public void setTimeCalcInterval(String timeCalcInterval) {
		this.timeCalcInterval = timeCalcInterval;
	}
}
