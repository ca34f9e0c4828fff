/*
 * Runs the attendance calculation for the AttTiming row named by the job key: the previous day
 * when the frequency is "0", otherwise the whole previous month.
 */
package com.zk.att.quartz;

import com.zk.att.biz.IAttCalculateBiz;
import com.zk.att.biz.IAttTimingBiz;
import com.zk.att.biz.impl.AttCalculateBiz;
import com.zk.att.biz.impl.AttTimingBiz;
import com.zk.att.entity.AttTiming;
import com.zk.att.util.AttDateUtils;
import com.zk.common.util.ApplicationContextUtil;

import java.util.Date;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class AttTimingQuartzJob implements Job {

    private IAttCalculateBiz attCalculateBiz = (IAttCalculateBiz) ApplicationContextUtil
            .getBean(AttCalculateBiz.class);

    private IAttTimingBiz attTimingBiz = (IAttTimingBiz) ApplicationContextUtil
            .getBean(AttTimingBiz.class);

    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            // This row must exist, or the null dereference is caught below and the run calculates
            // nothing.
            AttTiming attTiming = (AttTiming) attTimingBiz.findUniqueBy("jobName", context.getJobDetail()
                    .getKey().getName());

            // 定时计算频率
            String timeCalcFrequency = attTiming.getTimeCalcFrequency();
            Date today = new Date();

            // 每月计算的话就应该计算上个月的考勤，同时每日也应该计算前一天的考勤
            if ("0".equals(timeCalcFrequency)) {
                // Today is formatted as a date string and shifted back one day, then bounded by
                // 00:00:00 and 23:59:59 to cover the whole day.
                String beforeDay = AttDateUtils.getBeforeDay(AttDateUtils.sdfDateyMd.format(today));
                attCalculateBiz.notxCalculate(null, null, beforeDay + " 00:00:00", beforeDay + " 23:59:59");
            } else {
                // Every frequency other than "0" is treated as monthly and covers the previous
                // month from its first to its last day.
                String lastMonthOfFirstDay = AttDateUtils.sdfDateyMd.format(AttDateUtils.getLastMonthOfFirstDay(today));
                String lastMonthOfLastDay = AttDateUtils.sdfDateyMd.format(AttDateUtils.getLastMonthOfLastDay(today));
                attCalculateBiz.notxCalculate(null, null, lastMonthOfFirstDay + " 00:00:00", lastMonthOfLastDay + " 23:59:59");
            }
        } catch (Exception e) {
            // Exceptions are printed and rethrown so Quartz sees the job fail.
            e.printStackTrace();
            throw new JobExecutionException(e);
        }

    }
}
