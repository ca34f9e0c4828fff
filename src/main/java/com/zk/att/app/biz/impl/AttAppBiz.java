/*
 * Answers two per-person attendance queries for one month and writes the results into a JSON
 * object the caller supplies, rather than returning them. The monthly statistic adds up the
 * numeric columns of the day rows read through IAttAppDao and passes the totals to
 * putReturnObject, which turns minutes into hours and groups them into nested objects. The
 * calendar call turns a millisecond timestamp into a month range and looks up the person's name
 * and department through IPersPersonBiz. It then reads each AttRecord's punch string to build one
 * entry per day, holding a state, worked hours and a list of timed punches. Only the calendar call
 * catches failures, reporting them as ret "500".
 */
package com.zk.att.app.biz.impl;

import com.zk.att.app.biz.IAttAppBiz;
import com.zk.att.app.dao.IAttAppDao;
import com.zk.att.entity.AttRecord;
import com.zk.att.enums.AttRuleEnum;
import com.zk.att.util.AttDateUtils;
import com.zk.att.util.AttRuleUtils;
import com.zk.common.util.PageUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.util.Validator;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.pers.entity.PersPerson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 考勤接口服务类
 * 
 */
@Service
public class AttAppBiz implements IAttAppBiz {
    
    /**
     * Loaded once when the bean is created; the calendar call reads the configured no-sign-in
     * marker from it.
     */
    Properties appConfig = PropertiesUtil.getProperties();
    
    private Logger logger = Logger.getLogger(this.getClass());
    
    @Autowired
    private IAttAppDao attAppDao;

    @Autowired
    private IPersPersonBiz persPersonBiz;

    /**
     * 个人月度统计接口的业务处理
     * @param jsonObject  
     * @param returnObject
     */
    @SuppressWarnings("unchecked")
    @Override
    public void putMonthlyStatistics(JSONObject jsonObject, JSONObject returnObject) {
        // 应到
        Integer shouldMinute = 0;
        // 实到
        Integer actualMinute = 0;
        // 有效
        Integer validMinute = 0;
        // 迟到次数
        Integer lateCount = 0;
        // 迟到时长
        Integer lateMinute = 0;
        // 早退次数
        Integer earlyCount = 0;
        // 早退时长
        Integer earlyMinute = 0;
        // 平时加班
        Integer overtimeUsualMinute = 0;
        // 休息日加班
        Integer overtimeRestMinute = 0;
        // 节假日加班
        Integer overtimeHolidayMinute = 0;
        // 加班合计
        Integer overtimeMinute = 0;
        // 旷工时长
        Integer absentMinute = 0;
        // 请假时长
        Integer leaveMinute = 0;
        // 出差时长
        Integer tripMinute = 0;
        // 外出时长
        Integer outMinute = 0;

        // The date is expected to start with year and month separated by "-", so "2024-03" or
        // "2024-03-15" both give year and month; there is no try/catch here, so a malformed value
        // propagates to the caller.
        String pin = jsonObject.getString("pin");
        String date = jsonObject.getString("date");

        String[] dateArray = date.split("-");
        int year = Integer.parseInt(dateArray[0]);
        int month = Integer.parseInt(dateArray[1]);

        // 月度查询的开始和结束日期
        Date startDate = AttDateUtils.getFirstDayOfMonth(year, month);
        // The query range always covers the whole month, whatever day part the input date carries.
        Date endDate = AttDateUtils.getLastDayOfMonth(year, month);

        List<Object[]> objectArrayList = new ArrayList<Object[]>(31);
        // Each returned row is read by position, columns 1 to 15; column 0 is not used by this
        // sum.
        objectArrayList = attAppDao.findByPinAndDate(pin, startDate, endDate);

        // A null column counts as 0 and any other value is parsed from its toString, so a row with
        // should 480 and a null late count adds 480 and 0.
        for (Object[] objectArray : objectArrayList) {
            shouldMinute += Integer.valueOf(objectArray[1] == null ? "0" : objectArray[1].toString());
            actualMinute += Integer.valueOf(objectArray[2] == null ? "0" : objectArray[2].toString());
            validMinute += Integer.valueOf(objectArray[3] == null ? "0" : objectArray[3].toString());
            absentMinute += Integer.valueOf(objectArray[4] == null ? "0" : objectArray[4].toString());
            overtimeUsualMinute += Integer.valueOf(objectArray[5] == null ? "0" : objectArray[5].toString());
            overtimeRestMinute += Integer.valueOf(objectArray[6] == null ? "0" : objectArray[6].toString());
            overtimeHolidayMinute += Integer.valueOf(objectArray[7] == null ? "0" : objectArray[7].toString());
            overtimeMinute += Integer.valueOf(objectArray[8] == null ? "0" : objectArray[8].toString());
            lateCount += Integer.valueOf(objectArray[9] == null ? "0" : objectArray[9].toString());
            lateMinute += Integer.valueOf(objectArray[10] == null ? "0" : objectArray[10].toString());
            earlyCount += Integer.valueOf(objectArray[11] == null ? "0" : objectArray[11].toString());
            earlyMinute += Integer.valueOf(objectArray[12] == null ? "0" : objectArray[12].toString());
            leaveMinute += Integer.valueOf(objectArray[13] == null ? "0" : objectArray[13].toString());
            tripMinute += Integer.valueOf(objectArray[14] == null ? "0" : objectArray[14].toString());
            outMinute += Integer.valueOf(objectArray[15] == null ? "0" : objectArray[15].toString());
        }

        // Totals stay in minutes (and counts) up to here; putReturnObject does every
        // minute-to-hour conversion.
        putReturnObject(returnObject, shouldMinute, actualMinute, validMinute
                , lateCount, lateMinute, earlyCount, earlyMinute
                , overtimeUsualMinute, overtimeRestMinute, overtimeHolidayMinute, overtimeMinute
                , absentMinute, leaveMinute, tripMinute, outMinute);
    }

    /**
     * 将集合里的统计按指定格式结构化，放入返回对象。
     * @param returnObject  返回对象，即JSONObject对象
     * 
     */
    @SuppressWarnings("unchecked")
    private void putReturnObject(JSONObject returnObject, Integer shouldMinute, Integer actualMinute
                                , Integer validMinute, Integer lateCount, Integer lateMinute
                                , Integer earlyCount, Integer earlyMinute, Integer overtimeUsualMinute
                                , Integer overtimeRestMinute, Integer overtimeHolidayMinute, Integer overtimeMinute
                                , Integer absentMinute, Integer leaveMinute, Integer tripMinute, Integer outMinute) {
        // Every minute total goes through AttRuleUtils.convertHour, while lateCount and earlyCount
        // are stored as plain integers; the five groups are put under fixed keys that the client
        // reads.
        JSONObject attendanceObject = new JSONObject();
        attendanceObject.put("shouldHour", AttRuleUtils.convertHour(shouldMinute));
        attendanceObject.put("actualHour", AttRuleUtils.convertHour(actualMinute));
        attendanceObject.put("validHour", AttRuleUtils.convertHour(validMinute));

        returnObject.put("attendanceData", attendanceObject);

        JSONObject lateObject = new JSONObject();
        lateObject.put("lateHour", AttRuleUtils.convertHour(lateMinute));
        lateObject.put("lateCount", lateCount);

        returnObject.put("lateData", lateObject);

        JSONObject earlyObject = new JSONObject();
        earlyObject.put("earlyHour", AttRuleUtils.convertHour(earlyMinute));
        earlyObject.put("earlyCount", earlyCount);

        returnObject.put("earlyData", earlyObject);

        JSONObject overtimeObject = new JSONObject();
        overtimeObject.put("usualHour", AttRuleUtils.convertHour(overtimeUsualMinute));
        overtimeObject.put("restHour", AttRuleUtils.convertHour(overtimeRestMinute));
        overtimeObject.put("holidayHour", AttRuleUtils.convertHour(overtimeHolidayMinute));
        overtimeObject.put("totalHour", AttRuleUtils.convertHour(overtimeMinute));

        returnObject.put("overtimeData", overtimeObject);

        JSONObject exceptionObject = new JSONObject();
        exceptionObject.put("absentHour", AttRuleUtils.convertHour(absentMinute));
        exceptionObject.put("leaveHour", AttRuleUtils.convertHour(leaveMinute));
        exceptionObject.put("tripHour", AttRuleUtils.convertHour(tripMinute));
        exceptionObject.put("outHour", AttRuleUtils.convertHour(outMinute));

        returnObject.put("exceptionData", exceptionObject);
    }
    
    /**
     * 个人月度考勤日历接口的业务处理
     * @param jsonObject  
     * @param returnJSJsonObject 返回对象
     */
    @SuppressWarnings("unchecked")
    @Override
    public void putAttendanceCalendar(JSONObject jsonObject, JSONObject returnJSJsonObject) {
        JSONObject externalDataJsonObject = new JSONObject();
        
        try {
            // The "time" value must be a millisecond count in string form; new Long throws on
            // anything else, and the catch below turns that into ret "500".
            String pin = jsonObject.getString("pin");
            String timeStamp = jsonObject.getString("time");
            
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
            Long time = new Long(timeStamp);
            // SimpleDateFormat uses the JVM default time zone, so a timestamp close to a month
            // boundary can map to a different month depending on the server's zone.
            String yearMonth = format.format(time);
            String[] yearMonthArray = yearMonth.split("-");
            int year = Integer.parseInt(yearMonthArray[0]);
            int month = Integer.parseInt(yearMonthArray[1]);
            // 月度查询的开始和结束日期
            Date startDate = AttDateUtils.getFirstDayOfMonth(year, month);
            Date endDate = AttDateUtils.getLastDayOfMonth(year, month);

            //查询员工的基本信息
            PersPerson person = persPersonBiz.getPersonByPin(pin);
            // A pin with no person, or a person with no department, throws here and ends in the
            // 500 response; "shift" is always sent empty at this level.
            externalDataJsonObject.put("name", person.getName());
            externalDataJsonObject.put("dept", person.getDept().getName());
            externalDataJsonObject.put("shift", "");

            List<AttRecord> attRecordList = new ArrayList<AttRecord>(31);
            attRecordList = attAppDao.listByPinAndDate(pin, startDate, endDate);

            // Day entries are keyed by day-of-month number and filled only for records that carry
            // card data.
            JSONObject insideDataJsonObject = new JSONObject();
            Map<String, Object> insideDataMap = null;
            List<Map<String, Object>> timeList = null;

            for (AttRecord attRecord : attRecordList) {
                // 刷卡记录
                String cardValidData = attRecord.getCardValidData();
                Long dateLong = attRecord.getAttDate().getTime();
                // The day number comes from the record's own attDate, while year and month come
                // from the request, so records are assumed to fall inside the queried month.
                int day = AttDateUtils.getDayOfMonth(dateLong);
                insideDataMap = new HashMap<String, Object>();
                // State -1 marks a day with no valid punches. State 1 requires every deviation
                // total to be zero and valid minutes to reach should minutes, so should 480 and
                // valid 480 give 1, but a single late minute gives 0.
                if (Validator.isNull(cardValidData)) {
                    // 缺，应该填写类型
                    insideDataMap.put("state", -1);
                } else if (0 == attRecord.getLateMinuteTotal()
                          && 0 == attRecord.getEarlyMinuteTotal()
                          && 0 == attRecord.getAbsentMinute()
                          && 0 == attRecord.getLeaveMinute()
                          && 0 == attRecord.getTripMinute()
                          && 0 == attRecord.getOutMinute()
                          && attRecord.getShouldMinute() - attRecord.getValidMinute() <= 0) {
                    // 正常
                    insideDataMap.put("state", 1);
                } else {
                    // 异常，应该填写类型
                    insideDataMap.put("state", 0);
                }
                // Hours stay an empty string when actualMinute is null, so the client always
                // receives the key.
                String hours = "";
                if (Validator.isNotNull(attRecord.getActualMinute())) {
                    hours = AttRuleUtils.convertHour(attRecord.getActualMinute());
                }
                insideDataMap.put("hours", hours);
                // 当日使用班次
                insideDataMap.put("shift", attRecord.getShiftTimeData());
                // timeList and the punch counter are rebuilt for every record, so punches never
                // carry over between days.
                timeList = new ArrayList<Map<String, Object>>();
                Map<String, Object> timeDeatilMap = null;
                String[] cardVaileData = null;
                String[] cardVaileDataTimeSplit = null;
                // 有效打卡次数
                int cardVaileDataCount = 0;

                // 组合年月日字符串
                String assembleYear = String.valueOf(year);
                String assembleMonth = String.valueOf(month);
                String assembleDay = String.valueOf(day);
                
                // Month and day are zero-padded so the assembled string has fixed-width parts,
                // e.g. month 3 becomes "03" and day 7 becomes "07".
                if (month < 10) {
                    assembleMonth = "0" + assembleMonth;
                }
                
                if (day < 10) {
                    assembleDay = "0" + assembleDay;
                }

                // 不为空
                if (Validator.isNotNull(cardValidData)) {
                    // 刷卡记录
                    cardVaileDataTimeSplit = cardValidData.split(";");
                    // 当日班次
                    String[] shiftArrayTimeSplit = attRecord.getShiftTimeData().split(";");
                    // Punch segments split on ";" and are matched to shift segments, late data and
                    // early data by the same index j, so all of these strings must list their
                    // segments in the same order.
                    for (int j = 0; j < cardVaileDataTimeSplit.length; j++) {
                        // 刷卡记录时间段
                        cardVaileData = cardVaileDataTimeSplit[j].split("-");
                        // Within a segment, "-" separates the sign-in time (index 0) from the
                        // sign-out time (index 1).
                        for (int i = 0; i < cardVaileData.length; i++) {
                            timeDeatilMap = new HashMap<String, Object>();
                            String status = "ATT_NORMAL_PUNCH";
                            // A part with no ":" is a marker rather than a time. It is overwritten
                            // with the shift's start time when it equals the configured no-sign-in
                            // value, and with the shift's end time otherwise. It is reported as
                            // ATT_MISSING_CARD and never counted.
                            if (!cardVaileData[i].contains(":")) {
                                // 没有签到
                                String[] shiftArray = shiftArrayTimeSplit[j].split("-");
                                if (cardVaileData[i].equals(appConfig.getProperty(AttRuleEnum.NoSignIn.getKey()))) {
                                    cardVaileData[i] = shiftArray[0];
                                } else {
                                    cardVaileData[i] = shiftArray[1];
                                }
                                status = "ATT_MISSING_CARD";
                            } else {
                                // 考勤记录的次数
                                cardVaileDataCount ++;
                                // The first punch of a segment is checked against that segment's
                                // late minutes and later punches against its early minutes; any
                                // value other than the string "0" flags the punch.
                                if (i == 0) {
                                    if (Validator.isNotNull(attRecord.getLateMinuteData())) {
                                        // 迟到时间
                                        String[] lateMinuteDataSplit = attRecord.getLateMinuteData().split(";");
                                        if (!"0".equals(lateMinuteDataSplit[j])) {
                                            status = "ATT_LATE";
                                        }
                                    }
                                } else {
                                    if (Validator.isNotNull(attRecord.getEarlyMinuteData())) {
                                        // 早退时间
                                        String[] earlyMinuteDataSplit = attRecord.getEarlyMinuteData().split(";");
                                        if (!"0".equals(earlyMinuteDataSplit[j])) {
                                            status = "ATT_EARLY";
                                        }
                                    }
                                }
                            }
                            // Only flagged punches get a "state" key (-1); normal punches carry no
                            // state at all.
                            if (status.equals("ATT_MISSING_CARD")
                              || status.equals("ATT_LATE")
                              || status.equals("ATT_EARLY")) {
                                // 缺卡、迟到、早退状态
                                timeDeatilMap.put("state", -1);
                            }

                            // The result reads "yyyy-MM-dd HH:mm:00": seconds are always appended
                            // as ":00", and any stray ";" in the time is removed first.
                            StringBuilder timeVaileSb = new StringBuilder();
                            timeVaileSb.append(assembleYear).append("-")
                                       .append(assembleMonth).append("-")
                                       .append(assembleDay).append(" ")
                                       .append(cardVaileData[i].replace(";", ""))
                                       .append(":00");

                            // 刷卡时间
                            Date timeCardVaile = AttDateUtils.sdfDatetimeyMdHms.parse(timeVaileSb.toString());
                            // The punch time is sent as epoch milliseconds, matching the
                            // millisecond form of the request's "time".
                            timeDeatilMap.put("time", timeCardVaile.getTime());

                            // 刷卡状态
                            timeDeatilMap.put("desc", status);

                            timeList.add(timeDeatilMap);
                        }
                    }
                    insideDataMap.put("items", timeList);
                    // 有效打卡次数
                    insideDataMap.put("count", cardVaileDataCount);

                    // Days without card data never reach this put, so they do not appear in the
                    // calendar map.
                    insideDataJsonObject.put(day, insideDataMap);
                }
            }
            // 考勤记录
            externalDataJsonObject.put("data", insideDataJsonObject);
            // A success response carries "ret" OK with person details and the day map under
            // "data"; a failure response carries "ret" "500" and a localized message with no data.
            returnJSJsonObject.put("ret", "OK");
            returnJSJsonObject.put("data", externalDataJsonObject);
        } catch (Exception e) {
            logger.error("考勤日历接口错误", e);
            returnJSJsonObject.put("ret", "500");
            returnJSJsonObject.put("message", PageUtil.i18n("${att_common_operationFailed}"));
        }
    }

 }
