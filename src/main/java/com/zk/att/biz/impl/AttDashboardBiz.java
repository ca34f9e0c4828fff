/*
 * Supplies the attendance dashboard: today's headcounts, this week's and the month's top
 * working-hour lists, today's sign-in share per time band, and this month's counts per exception
 * type. Each method fills the jettison object or array the caller passes in and returns that same
 * instance. All figures come from the IAttDashboardDao queries; this class builds the date bounds,
 * turns raw counts into percentages or clamped values, and shapes rows into name/value maps for
 * the charts.
 */
package com.zk.att.biz.impl;

import com.zk.att.biz.IAttDashboardBiz;
import com.zk.att.dao.IAttDashboardDao;
import com.zk.att.util.AttDateUtils;
import com.zk.base.util.JSONObjectUtil;
import com.zk.common.util.PageUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * AttDashboardBiz: 出勤管理_出勤看板实现类
 */
@Service
public class AttDashboardBiz implements IAttDashboardBiz {

    @Autowired
    private IAttDashboardDao attDashboardDao;

    /**
     * 获取 出勤顶部统计数据
     *
     * @param retJson 顶部统计数据
     */
    @Override
    public JSONObject getAttDanceNnumber(JSONObject retJson) {
        // Calendar.MONTH is zero-based, hence the +1; month and day are zero-padded so the string
        // is yyyy-MM-dd, with month 3 giving "03".
        Calendar now = Calendar.getInstance();
        String month = "";
        String day = "";
        if ((now.get(Calendar.MONTH) + 1) < 10) {
            month = "0" + String.valueOf(now.get(Calendar.MONTH) + 1);
        } else {
            month = String.valueOf(now.get(Calendar.MONTH) + 1);
        }
        if (now.get(Calendar.DAY_OF_MONTH) < 10) {
            day = "0" + String.valueOf(now.get(Calendar.DAY_OF_MONTH));
        } else {
            day = String.valueOf(now.get(Calendar.DAY_OF_MONTH));
        }
        String date = String.valueOf(now.get(Calendar.YEAR)) + "-" + month + "-" + day;//当前时间
        try {
            //应到人数 所有人员
            int shouldNumber = attDashboardDao.countPerpsonNumber();
            //实到人数
            int actualNumber = attDashboardDao.countAttDanceNnumber(date);
            //缺岗人数(未到)
            int notArrivedNumber = shouldNumber - actualNumber;

            JSONObjectUtil.setToJson(retJson, "actualNumber", actualNumber);
            JSONObjectUtil.setToJson(retJson, "notArrivedNumber", (notArrivedNumber < 0 ? 0 : notArrivedNumber));//未到人数若为负数转为0
            JSONObjectUtil.setToJson(retJson, "perpsonNumber", shouldNumber);//应到人数
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure all figures fall back to 0, perpsonNumber included.
            JSONObjectUtil.setToJson(retJson, "actualNumber", 0);//实到人数
            JSONObjectUtil.setToJson(retJson, "notArrivedNumber", 0);//未到人数
            JSONObjectUtil.setToJson(retJson, "perpsonNumber", 0);//应到人数
        }
        return retJson;
    }

    /**
     * 获取 本周工作狂魔数据
     *
     * @param jsonArray 本周工作狂魔数据
     */
    @Override
    public JSONArray getAttWorkaholicWeekData(JSONArray jsonArray) {
        Date date = new Date();
        // Both bounds are derived from today's midnight by AttDateUtils, so the result does not
        // depend on the current time of day.
        Date minDate = AttDateUtils.getMinOfDay(date);//获取一天的开始时间
        Date startDate = AttDateUtils.getLastMonDayOfDay(minDate);//获取本周的第一天
        Date endDate = AttDateUtils.getLastSunDayOfDay(minDate);//获取本周的最后一天
        putJsonArray(jsonArray, startDate, endDate);
        return jsonArray;
    }

    /**
     * 获取 月工作狂魔数据
     *
     * @param jsonArray 月工作狂魔数据
     */
    @Override
    public JSONArray getAttWorkaholicMonthData(JSONArray jsonArray) {
        Date date = new Date();
        Date minDate = AttDateUtils.getMinOfDay(date);//获取一天的开始时间
        // Uses the same row shaping as the weekly list; only the date bounds differ.
        Date startDate = AttDateUtils.getLastMonthOfFirstDay(minDate);//获取一个月 上个月的第一天
        Date endDate = AttDateUtils.getLastMonthOfLastDay(minDate);//获取一个月 上个月的最后一天
        putJsonArray(jsonArray, startDate, endDate);
        return jsonArray;
    }

    /**
     * 获取 个人 出勤时长
     *
     * @param jsonArray 用户投入工作时间
     * @param startDate 开始日期
     * @param endDate   结束日期
     */
    private void putJsonArray(JSONArray jsonArray, Date startDate, Date endDate) {
        // Each DAO row is read as [pin, name, hours]; a null pin or name becomes an empty string,
        // so a row can show as "name()".
        Map<String, Object> map = new HashMap<>();
        List<Object[]> list = attDashboardDao.getAttWorkaholicData(startDate, endDate);//获取本周 月 工作狂魔
        // The 1-based id gives each row's rank in the order the DAO returns.
        int i = 1;
        for (Object[] listObj : list) {
            String pin = listObj[0] != null ? listObj[0].toString() : "";
            String name = listObj[1] != null ? listObj[1].toString() : "";
            map.put("id", i);
            map.put("hour", listObj[2]);//投入工作时间
            map.put("name", name + "(" + pin + ")");
            map.put("pin", pin);
            jsonArray.put(map);
            i++;
        }
    }

    /**
     * 获取今日签到统计
     *
     * @param jsonArray 各时间段签到占比
     */
    @Override
    public JSONArray getTodayCountNumber(JSONArray jsonArray) {
        Calendar calendar = Calendar.getInstance();
        String date = AttDateUtils.sdfDateyMd.format(calendar.getTime());//获取当天时间
        // The denominator for every band below; the five band counts come from separate queries
        // for the same date.
        int totalNumber = attDashboardDao.countDateData(date);//获取当天所有考勤
        int timeSlotOne = attDashboardDao.countTimeSlotData(date, "00:00:00", "08:00:00");//获取当天00:00至08:00考勤数据
        int timeSlotTwo = attDashboardDao.countTimeSlotData(date, "08:00:00", "12:00:00");
        int timeSlotThree = attDashboardDao.countTimeSlotData(date, "12:00:00", "14:00:00");
        int timeSlotFour = attDashboardDao.countTimeSlotData(date, "14:00:00", "18:00:00");
        int timeSlotFive = attDashboardDao.countTimeSlotData(date, "18:00:00", "23:59:59");
        Map<String, Object> timeSlotOneMap = new HashMap<>();//00:00~08:00
        Map<String, Object> timeSlotTwoMap = new HashMap<>();//08:00~12:00
        Map<String, Object> timeSlotThreeMap = new HashMap<>();//12:00~14:00
        Map<String, Object> timeSlotFourMap = new HashMap<>();//14:00~18:00
        Map<String, Object> timeSlotFiveMap = new HashMap<>();//18:00~23:59

        timeSlotOneMap.put("name", "00:00~08:00");
        // Share is rounded to a whole percent, so 3 of 7 gives 42.857 and rounds to 43; rounded
        // shares need not add to 100, and all are 0 when nothing was recorded today.
        timeSlotOneMap.put("value", totalNumber == 0 ? 0 : Math.round(timeSlotOne * 100.0 / totalNumber));//四舍五入保留整数

        timeSlotTwoMap.put("name", "08:00~12:00");
        timeSlotTwoMap.put("value", totalNumber == 0 ? 0 : Math.round(timeSlotTwo * 100.0 / totalNumber));

        timeSlotThreeMap.put("name", "12:00~14:00");
        timeSlotThreeMap.put("value", totalNumber == 0 ? 0 : Math.round(timeSlotThree * 100.0 / totalNumber));

        timeSlotFourMap.put("name", "14:00~18:00");
        timeSlotFourMap.put("value", totalNumber == 0 ? 0 : Math.round(timeSlotFour * 100.0 / totalNumber));

        timeSlotFiveMap.put("name", "18:00~23:59");
        timeSlotFiveMap.put("value", totalNumber == 0 ? 0 : Math.round(timeSlotFive * 100.0 / totalNumber));

        jsonArray.put(timeSlotOneMap);
        jsonArray.put(timeSlotTwoMap);
        jsonArray.put(timeSlotThreeMap);
        jsonArray.put(timeSlotFourMap);
        jsonArray.put(timeSlotFiveMap);

        return jsonArray;
    }

    /**
     * 获取出勤异常统计
     *
     * @param jsonArray 本月各类异常次数
     */
    @Override
    public JSONArray getExceptionCountNumber(JSONArray jsonArray) {
        Calendar calendar = Calendar.getInstance();
        Date date = AttDateUtils.getMonthOfFirstDay(calendar.getTime());//获取本月第一天
        // Formatting to a date and reparsing with " 00:00:00" pins the start to midnight on the
        // first day of the current month.
        Date startDate = AttDateUtils.parse(AttDateUtils.sdfDatetimeyMdHms, AttDateUtils.sdfDateyMd.format(date) + " 00:00:00");//本月 1号 0:00:00
        // The format-and-parse round trip drops the milliseconds from the current time.
        Date endDate = AttDateUtils.parse(AttDateUtils.sdfDatetimeyMdHms, AttDateUtils.sdfDatetimeyMdHms.format(calendar.getTime()));//当前时间
        int absentNumber = attDashboardDao.countAbsentTimes(startDate, endDate);//旷工
        int lateNumber = attDashboardDao.countLateTimes(startDate, endDate);//迟到
        int earlyNumber = attDashboardDao.countEarlyTimes(startDate, endDate);//早退
        int tripNumber = attDashboardDao.countTripTimes(startDate, endDate);//公出
        int outNumber = attDashboardDao.countOutTimes(startDate, endDate);//外出
        int leaveNumber = attDashboardDao.countLeaveTimes(startDate, endDate);//请假
        Map<String, Object> absentMap = new HashMap<>();//旷工
        Map<String, Object> lateMap = new HashMap<>();//迟到
        Map<String, Object> earlyMap = new HashMap<>();//早退
        Map<String, Object> tripMap = new HashMap<>();//公出
        Map<String, Object> outMap = new HashMap<>();//外出
        Map<String, Object> leaveMap = new HashMap<>();//请假

        absentMap.put("name", PageUtil.i18n("${att_common_absent}"));
        absentMap.put("value", absentNumber);

        lateMap.put("name", PageUtil.i18n("${att_common_late}"));
        lateMap.put("value", lateNumber);

        earlyMap.put("name", PageUtil.i18n("${att_common_early}"));
        earlyMap.put("value", earlyNumber);

        tripMap.put("name", PageUtil.i18n("${att_common_trip}"));
        tripMap.put("value", tripNumber);

        outMap.put("name", PageUtil.i18n("${att_common_out}"));
        outMap.put("value", outNumber);

        leaveMap.put("name", PageUtil.i18n("${att_common_leave}"));
        leaveMap.put("value", leaveNumber);

        // The output order is late, early, leave, trip, out and absent, not the order in which the
        // counts were queried.
        jsonArray.put(lateMap);
        jsonArray.put(earlyMap);
        jsonArray.put(leaveMap);
        jsonArray.put(tripMap);
        jsonArray.put(outMap);
        jsonArray.put(absentMap);

        return jsonArray;
    }
}
