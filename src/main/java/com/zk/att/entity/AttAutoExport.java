/*
 * Holds one scheduled export-and-mail job: the file name and its date and time formats, the file
 * type and line format, the report type, how often and when to send, the recipients and the mail
 * subject and body, and the Quartz job name, cron, class and status. Every value is a String code
 * or text taken as given; the codes are interpreted by the biz and the Quartz job, not here.
 */
package com.zk.att.entity;

import java.io.Serializable;

/**
 * 自动导出
 */
public class AttAutoExport implements Serializable {

	private static final long serialVersionUID = 1L;

	//主键ID
	private Integer id;
	//文件名称
	private String fileName;
	//文件名日期格式
	private String fileDateFormat;
	//文件名时间格式
	private String fileTimeFormat;
	//文件类型
	private String fileType;
	//文件内容格式
	private String fileContentFormat;
	//报表类型
	private String reportType;
	//发送频率
	private String timeSendFrequency;
	//发送时间
	private String timeSendInterval;
	//邮件接收类型
	private String emailType;
	//邮件接收人
	private String emailRecipients;
	//邮件主题
	private String emailSubject;
	//邮件内容
	private String emailContent;
	//任务名称
	private String jobName;
	//任务表达式
	private String jobCron;
	//任务类
	private String jobClass;
	//任务状态：0禁用，1启用
	private String jobStatus;

	public AttAutoExport() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileDateFormat() {
		return fileDateFormat;
	}

	public void setFileDateFormat(String fileDateFormat) {
		this.fileDateFormat = fileDateFormat;
	}

	public String getFileTimeFormat() {
		return fileTimeFormat;
	}

	public void setFileTimeFormat(String fileTimeFormat) {
		this.fileTimeFormat = fileTimeFormat;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFileContentFormat() {
		return fileContentFormat;
	}

	public void setFileContentFormat(String fileContentFormat) {
		this.fileContentFormat = fileContentFormat;
	}

	public String getReportType() {
		return reportType;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	public String getTimeSendFrequency() {
		return timeSendFrequency;
	}

	public void setTimeSendFrequency(String timeSendFrequency) {
		this.timeSendFrequency = timeSendFrequency;
	}

	public String getTimeSendInterval() {
		return timeSendInterval;
	}

	public void setTimeSendInterval(String timeSendInterval) {
		this.timeSendInterval = timeSendInterval;
	}

	public String getEmailType() {
		return emailType;
	}

	public void setEmailType(String emailType) {
		this.emailType = emailType;
	}

	public String getEmailRecipients() {
		return emailRecipients;
	}

	public void setEmailRecipients(String emailRecipients) {
		this.emailRecipients = emailRecipients;
	}

	public String getEmailSubject() {
		return emailSubject;
	}

	public void setEmailSubject(String emailSubject) {
		this.emailSubject = emailSubject;
	}

	public String getEmailContent() {
		return emailContent;
	}

	public void setEmailContent(String emailContent) {
		this.emailContent = emailContent;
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
}
