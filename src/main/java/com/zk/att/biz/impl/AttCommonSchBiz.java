/*
 * Builds per-day schedule maps for the attendance calendar, keyed by the epoch milliseconds of
 * each day, with one JSON object per day holding the date, its shifts, their time-slot strings and
 * a total slot count. Group, department and temporary schedules all go through the same path:
 * their rows become AttCommonSchBean entries, and fillCommonSchData expands each entry day by day
 * against a shift-to-day-to-slot lookup. The cross-day rule from the application properties
 * decides whether overnight slots are moved to the front. getCommonSchMap gives the empty skeleton
 * for a range, and mergeJSONArray concatenates shift arrays.
 */
package com.zk.att.biz.impl;

import com.zk.att.bean.AttCommonSchBean;
import com.zk.att.biz.IAttCommonSchBiz;
import com.zk.att.biz.IAttDeptSchBiz;
import com.zk.att.biz.IAttGroupSchBiz;
import com.zk.att.entity.AttDeptSch;
import com.zk.att.entity.AttGroupSch;
import com.zk.att.entity.AttShift;
import com.zk.att.entity.AttTempSch;
import com.zk.att.entity.AttTimeSlot;
import com.zk.att.enums.AttRuleEnum;
import com.zk.att.util.AttDateUtils;
import com.zk.common.util.PropertiesUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * AttCommonSchBiz: 公共排班接口表
 */
@Service
public class AttCommonSchBiz implements IAttCommonSchBiz {

    /**
     * Loaded once when the bean is built; fillCommonSchData reads the CrossDay rule from it on
     * every call.
     */
    Properties appConfig = PropertiesUtil.getProperties();

    @Autowired
    private IAttGroupSchBiz attGroupSchBiz;

    @Autowired
    private IAttDeptSchBiz attDeptSchBiz;

    /**
     * 获取指定开始时间、结束时间的排班存储MAP
     */
    @Override
    public Map<Long, JSONObject> getCommonSchMap(Date startDate, Date endDate) {
        Map<Long, JSONObject> resultMap = new HashMap<>();

        JSONObject attDateJson = null;
        JSONArray attShiftArray = null;
        // Steps a fixed 86,400,000 ms per day from startDate up to and including endDate, so the
        // keys are startDate's time plus whole days, the same stepping fillCommonSchData uses.
        for (Long attDateLong = startDate.getTime(); attDateLong <= endDate.getTime(); attDateLong += 24 * 60 * 60000) {
            int timesTotal = 0;
            // Every skeleton day is marked non-temporary with zero slots and an empty shift array.
            String tempSymbol = "0";

            // 一天的信息
            attDateJson = new JSONObject();
            attShiftArray = new JSONArray();

            attDateJson.put("times", timesTotal);
            attDateJson.put("date", AttDateUtils.sdfDateyMd.format(new Date(attDateLong)));
            attDateJson.put("attShiftArray", attShiftArray);
            attDateJson.put("tempSymbol", tempSymbol);

            resultMap.put(attDateLong, attDateJson);

        }
        return resultMap;
    }


    /**
     * 获取临时排班的排班存储MAP
     */
    @Override
    public Map<Long, JSONObject> getTempSchMap(List<AttTempSch> attTempSchList, String tempSymbol, Date startDate, Date endDate, //
                                               Map<Integer, AttTimeSlot> attTimeSlotMap,//
                                               Map<Integer, Map<Long, List<Integer>>> attShiftSchMap) {
        Map<Long, JSONObject> resultMap = new HashMap<>();
        // Passing nulls for the group and department lists makes initAttCommonSchDataList take its
        // temporary-schedule branch.
        List<AttCommonSchBean> attCommonSchBeanList = initAttCommonSchDataList(null, null, attTempSchList);
        // The map built above is replaced; only the filled map is returned, with days outside
        // every temporary schedule left absent.
        resultMap = fillCommonSchData(attCommonSchBeanList, tempSymbol, startDate, endDate, attTimeSlotMap, attShiftSchMap);
        return resultMap;

    }

    /**
     * 获取部门排班的排班存储MAP
     */
    @Override
    public Map<Long, JSONObject> getDeptSchMap(Integer attDeptId, Date startDate, Date endDate, Map<Integer, AttTimeSlot> attTimeSlotMap, Map<Integer, Map<Long, List<Integer>>> attShiftSchMap) {
        Map<Long, JSONObject> resultMap = new HashMap<>();
        String tempSymbol = "0";
        // Only department schedule rows the department service returns for this range are
        // expanded.
        List<AttDeptSch> attDeptSchList = attDeptSchBiz.listAttDeptSch(attDeptId, startDate, endDate);
        List<AttCommonSchBean> attCommonSchBeanList = initAttCommonSchDataList(null, attDeptSchList, null);
        resultMap = fillCommonSchData(attCommonSchBeanList, tempSymbol, startDate, endDate, attTimeSlotMap, attShiftSchMap);
        return resultMap;
    }

    /**
     * 获取分组排班的排班存储MAP
     */
    @Override
    public Map<Long, JSONObject> getGroupSchMap(Integer attGroupId, Date startDate, Date endDate, Map<Integer, AttTimeSlot> attTimeSlotMap, Map<Integer, Map<Long, List<Integer>>> attShiftSchMap) {
        Map<Long, JSONObject> resultMap = new HashMap<>();
        String tempSymbol = "0";

        // Group schedules are loaded for the range and then expanded exactly like department ones.
        List<AttGroupSch> attGroupSchList = attGroupSchBiz.listAttGroupSch(attGroupId, startDate, endDate);
        List<AttCommonSchBean> attCommonSchBeanList = initAttCommonSchDataList(attGroupSchList, null, null);
        resultMap = fillCommonSchData(attCommonSchBeanList, tempSymbol, startDate, endDate, attTimeSlotMap, attShiftSchMap);
        return resultMap;
    }

    /**
     * 合并2个JSONArray
     */
    @Override
    public JSONArray mergeJSONArray(JSONArray jsonArray1, JSONArray jsonArray2) {
        // Appends in place: jsonArray1 is modified and returned as the same instance, while
        // jsonArray2 is left unchanged.
        for (int i = 0; i < jsonArray2.size(); i++) {
            jsonArray1.add(jsonArray2.get(i));
        }
        return jsonArray1;
    }

    /**
     * 分组考勤班次
     *
     * @param attGroupSchList 分组考勤班次
     * @param attDeptSchList  部门考勤班次
     * @param attTempSchList  临时考勤班次
     */
    private List<AttCommonSchBean> initAttCommonSchDataList(List<AttGroupSch> attGroupSchList, List<AttDeptSch> attDeptSchList, List<AttTempSch> attTempSchList) {
        List<AttCommonSchBean> attCommonSchBeanList = new ArrayList<>();
        AttCommonSchBean attCommonSchBean = null;
        // The lists are exclusive: a non-null group list wins, then the department list, and the
        // temporary list is read only when both are null.
        if (null != attGroupSchList) {
            for (AttGroupSch attGroupSch : attGroupSchList) {
                attCommonSchBean = new AttCommonSchBean(attGroupSch.getAttGroup().getId().toString(), attGroupSch.getStartDate(), attGroupSch.getEndDate(), attGroupSch.getAttShiftSet());
                attCommonSchBeanList.add(attCommonSchBean);
            }
        } else if (null != attDeptSchList) {
            for (AttDeptSch attDeptSch : attDeptSchList) {
                attCommonSchBean = new AttCommonSchBean(attDeptSch.getAttDept().getId().toString(), attDeptSch.getStartDate(), attDeptSch.getEndDate(), attDeptSch.getAttShiftSet());
                attCommonSchBeanList.add(attCommonSchBean);
            }

        } else {
            for (AttTempSch attTempSch : attTempSchList) {
                // Temporary schedules carry an empty owner id, since they belong to no group or
                // department.
                attCommonSchBean = new AttCommonSchBean("", attTempSch.getStartDate(), attTempSch.getEndDate(), attTempSch.getAttShiftSet());
                attCommonSchBeanList.add(attCommonSchBean);
            }
        }
        return attCommonSchBeanList;
    }

    private Map<Long, JSONObject> fillCommonSchData(List<AttCommonSchBean> attCommonSchBeanList, String tempSymbol, Date startDate, Date endDate,//
                                                    Map<Integer, AttTimeSlot> attTimeSlotMap,//
                                                    Map<Integer, Map<Long, List<Integer>>> attShiftSchMap) {
        Map<Long, JSONObject> resultMap = new HashMap<>();

        // Read once per call; it is copied into each shift's computeInter and compared with the
        // CrossDay second value to decide overnight ordering.
        String baseRuleCrossDay = appConfig.getProperty(AttRuleEnum.CrossDay.getKey());
        AttTimeSlot attTimeSlot = null;
        JSONObject attDateJson = null;
        JSONArray attShiftArray = null;
        JSONObject attShiftJson = null;
        JSONArray attTimeSlotArray = null;
        long attDeptSchEndDateLong = 0;
        long startDateLong = 0;
        long endDateLong = 0;
        for (AttCommonSchBean attCommonSchBean : attCommonSchBeanList) {
            // A null end date makes the schedule open-ended, so only the requested endDate limits
            // it.
            attDeptSchEndDateLong = (attCommonSchBean.getEndDate() == null) ? Long.MAX_VALUE : attCommonSchBean.getEndDate().getTime();
            // Clamps the schedule to the requested window; a schedule running day 3 to day 20
            // queried for days 5 to 10 yields days 5 through 10.
            startDateLong = (attCommonSchBean.getStartDate().getTime() < startDate.getTime()) ? startDate.getTime() : attCommonSchBean.getStartDate().getTime();
            endDateLong = (attDeptSchEndDateLong > endDate.getTime()) ? endDate.getTime() : attDeptSchEndDateLong;

            // When schedules overlap on a day, the later bean in the list overwrites the earlier
            // bean's entry for that key.
            for (Long attDateLong = startDateLong; attDateLong <= endDateLong; attDateLong += 24 * 60 * 60000) {

                // 一天的信息
                attDateJson = new JSONObject();
                attShiftArray = new JSONArray();
                int timesTotal = 0;
                for (AttShift attShift : attCommonSchBean.getAttShiftSet()) {
                    attShiftJson = new JSONObject();
                    attTimeSlotArray = new JSONArray();

                    // attShiftSchMap maps shift id to day milliseconds to time-slot ids; the day
                    // key must equal attDateLong exactly, so both sides need the same day
                    // stepping.
                    Map<Long, List<Integer>> attDateMap = attShiftSchMap.get(attShift.getId());
                    String interDay = "0";// 是否跨天班次
                    if (null == attDateMap) {
                        attDateMap = new HashMap<>();
                    }
                    List<Integer> attTimeSlotIdList = attDateMap.get(attDateLong);
                    if (null == attTimeSlotIdList) {
                        attTimeSlotIdList = new ArrayList<>();
                    }
                    if (attTimeSlotIdList.size() > 0) {
                        for (Integer attTimeSlotId : attTimeSlotIdList) {
                            attTimeSlot = attTimeSlotMap.get(attTimeSlotId);
                            // Period type 0 shows work times, type 1 shows the sign-in to sign-off
                            // window, and any other type adds no string.
                            if (attTimeSlot.getPeriodType() == 0) {
                                // An end at or before the start marks the shift as cross-day, for
                                // example 22:00-06:00.
                                if (compareTimeHm(attTimeSlot.getToWorkTime(), attTimeSlot.getOffWorkTime())) {
                                    interDay = "1";// 跨天班次
                                }
                                // Overnight slots move to the front only when the configured rule
                                // equals the CrossDay second value; otherwise slots keep list
                                // order.
                                if ((AttRuleEnum.CrossDay.getValueTwo()).equals(baseRuleCrossDay) && compareTimeHm(attTimeSlot.getToWorkTime(), attTimeSlot.getOffWorkTime())) {// 支持切天
                                    attTimeSlotArray.add(0, attTimeSlot.getToWorkTime() + "-" + attTimeSlot.getOffWorkTime());
                                } else {
                                    attTimeSlotArray.add(attTimeSlot.getToWorkTime() + "-" + attTimeSlot.getOffWorkTime());
                                }
                            } else if (attTimeSlot.getPeriodType() == 1) {
                                if (compareTimeHm(attTimeSlot.getStartSignInTime(), attTimeSlot.getEndSignOffTime())) {
                                    interDay = "1";// 跨天班次
                                }
                                if ((AttRuleEnum.CrossDay.getValueTwo()).equals(baseRuleCrossDay) && compareTimeHm(attTimeSlot.getStartSignInTime(), attTimeSlot.getEndSignOffTime())) {// 支持切天
                                    attTimeSlotArray.add(0, attTimeSlot.getStartSignInTime() + "-" + attTimeSlot.getEndSignOffTime());
                                } else {
                                    attTimeSlotArray.add(attTimeSlot.getStartSignInTime() + "-" + attTimeSlot.getEndSignOffTime());
                                }
                            }
                        }
                    }

                    // 班次信息封装
                    attShiftJson.put("times", attTimeSlotArray.size());
                    attShiftJson.put("shiftName", attShift.getShiftName());
                    attShiftJson.put("shiftColor", attShift.getShiftColor());
                    attShiftJson.put("attTimeSlotArray", attTimeSlotArray);
                    attShiftJson.put("isTemp", tempSymbol);
                    attShiftJson.put("interDay", interDay);
                    attShiftJson.put("computeInter", baseRuleCrossDay);

                    // 将跨天班次置首显示
                    if (interDay == "1") {
                        attShiftArray.add(0, attShiftJson);
                    } else {
                        attShiftArray.add(attShiftJson);
                    }

                    // A day's total is the sum of the slot strings across all its shifts; a shift
                    // with no slots that day still appears with times 0.
                    timesTotal += attTimeSlotArray.size();
                }

                attDateJson.put("times", timesTotal);
                attDateJson.put("date", AttDateUtils.sdfDateyMd.format(new Date(attDateLong)));
                attDateJson.put("attShiftArray", attShiftArray);
                attDateJson.put("tempSymbol", tempSymbol);

                resultMap.put(attDateLong, attDateJson);
            }
        }
        return resultMap;
    }

    /**
     * Turns "HH:mm" into a number by removing the colon, so "08:30" becomes 830 and "17:00"
     * becomes 1700; it returns true when the start is at or after the end, equal times included.
     */
    private Boolean compareTimeHm(String startTimeHm, String endTimeHm) {
        int startTime = Integer.valueOf(startTimeHm.replace(":", ""));
        int endTime = Integer.valueOf(endTimeHm.replace(":", ""));
        return (startTime >= endTime);
    }

}
