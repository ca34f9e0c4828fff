/*
 * Builds day-by-day attendance schedules for a group by layering its own schedule rows, temporary
 * schedules and the common schedule over a date range, each keyed by day start in milliseconds.
 * Time-slot and shift lookup maps are prepared first, because both the group and temp map builders
 * read them. It also rewrites a group's stored schedule periods when a new period is inserted:
 * existing rows that overlap it are trimmed, split, updated or deleted so the new period can be
 * saved. A flat JSON tree of all groups is built for selection lists.
 */
package com.zk.att.biz.impl;

import com.zk.att.biz.IAttCommonSchBiz;
import com.zk.att.biz.IAttGroupBiz;
import com.zk.att.biz.IAttGroupSchBiz;
import com.zk.att.biz.IAttShiftBiz;
import com.zk.att.biz.IAttTempSchBiz;
import com.zk.att.biz.IAttTimeSlotBiz;
import com.zk.att.constant.AttCalculationConstant;
import com.zk.att.dao.IAttGroupSchDao;
import com.zk.att.entity.AttGroup;
import com.zk.att.entity.AttGroupSch;
import com.zk.att.entity.AttShift;
import com.zk.att.entity.AttTempSch;
import com.zk.att.entity.AttTimeSlot;
import com.zk.att.util.AttShiftSchUtils;
import com.zk.common.biz.generic.BaseBiz;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description: 业务实现类，考勤编排业务类
 * 
 */
@Service
public class AttGroupSchBiz extends BaseBiz<AttGroupSch, IAttGroupSchDao> implements IAttGroupSchBiz {

    /**
     * 班内时段业务接口
     */
    @Autowired
    private IAttTimeSlotBiz attTimeSlotBiz;

    /**
     * 班次业务接口
     */
    @Autowired
    private IAttShiftBiz attShiftBiz;

    /**
     * 临时排班业务类
     */
    @Autowired
    private IAttTempSchBiz attTempSchBiz;

    /**
     * 考勤组业务类
     */
    @Autowired
    private IAttGroupBiz attGroupBiz;
    /**
     * 公共排班业务类
     */
    @Autowired
    private IAttCommonSchBiz attCommonSchBiz;

    /* (non-Javadoc)
     * @see com.zk.att.biz.IAttGroupSchBiz#isAttShiftExistFkData(java.lang.Integer[])
     */
    @Override
    public Boolean isAttShiftExistFkData(Integer []idsArr){
        return dao.isAttShiftExistFkData(idsArr);
    }

    /* (non-Javadoc)
     * @see com.zk.att.biz.IAttGroupSchBiz#isAttGroupExistFkData(java.lang.Integer[])
     */
    @Override
    public Boolean isAttGroupExistFkData(Integer []idsArr){
        return dao.isAttGroupExistFkData(idsArr);
    }

    /* (non-Javadoc)
     * @see com.zk.att.biz.IAttGroupSchBiz#listAttGroupSch(java.lang.Integer)
     */
    @Override
    public List<AttGroupSch> listAttGroupSch(Integer attGroupId) {
        return dao.listAttGroupSch(attGroupId);
    }

    /* (non-Javadoc)
     * @see com.zk.att.biz.IAttGroupSchBiz#getAttGroupSchJson(java.lang.Integer, java.util.Date, java.util.Date)
     */
    @Override
    public JSONObject getAttGroupSchJson(Integer attGroupId, Date startDate, Date endDate) {
        // 某一天的考勤编排Json对象
        JSONObject attDateJson = null;
        // 考勤编排的Json对象
        JSONObject attGroupSchJson = new JSONObject();
        // 创建某个时间段的考勤编排Json数组对象
        JSONArray attDateArray = new JSONArray();

        // 获取某一时间段的考勤组临时排班日期信息
        List<AttTempSch> attTempSchList = attTempSchBiz.listAttGroupTempSch(attGroupId, startDate, endDate);
        // 时段
        Map<Integer, AttTimeSlot> attTimeSlotMap = attTimeSlotBiz.initAttTimeSlotMap();
        // 班次
        Map<Integer, Map<Long, List<Integer>>> attShiftSchDataMap = new HashMap<Integer, Map<Long, List<Integer>>>();
        // The shift data map must be filled for the whole range before getGroupSchMap and
        // getTempSchMap run, since both read it.
        AttShiftSchUtils.initAttShiftSchDataMap(startDate.getTime(), endDate.getTime(), attShiftSchDataMap,
                attShiftBiz.getAll());
        // 公共排班
        Map<Long, JSONObject> initCommonSchMap = attCommonSchBiz.getCommonSchMap(startDate, endDate);
        // 考勤组排班
        Map<Long, JSONObject> initGroupSchMap = attCommonSchBiz.getGroupSchMap(attGroupId, startDate,
				endDate, attTimeSlotMap, attShiftSchDataMap);
        // 临时排班
        Map<Long, JSONObject> initGroupTempSchMap = attCommonSchBiz.getTempSchMap(attTempSchList,"1",startDate,
                endDate, attTimeSlotMap, attShiftSchDataMap);

        // Steps one day (86400000 ms) at a time and looks each step up by exact key. The maps are
        // therefore expected to use the same day-start millis as startDate.
        for (Long attDateLong = startDate.getTime(); attDateLong <= endDate.getTime(); attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP) {
            if (initGroupSchMap.containsKey(attDateLong)) {
                // 添加某天之前，考虑到这个产生冲突
                attDateJson = initGroupSchMap.get(attDateLong);

                // A temporary schedule on a group-schedule day is merged into it rather than
                // replacing it. Shift arrays are combined, times are summed (for example, 2 group
                // plus 1 temp gives 3), and tempSymbol is set to "1".
                if (initGroupTempSchMap.size() > 0 && initGroupTempSchMap.containsKey(attDateLong)) {
                    JSONObject attTempDateJson = initGroupTempSchMap.get(attDateLong);
                    JSONArray attShiftArray = attCommonSchBiz.mergeJSONArray((JSONArray)attTempDateJson.get("attShiftArray"),
                            (JSONArray)attDateJson.get("attShiftArray"));

                    attDateJson.put("times", (Integer)attDateJson.get("times") + (Integer)attTempDateJson.get("times"));
                    attDateJson.put("attShiftArray", attShiftArray);
                    attDateJson.put("tempSymbol", "1");
                }

                // 添加这一天
                attDateArray.add(attDateJson);
            } else {
                // Days without a group schedule fall back to the common schedule. A temp entry for
                // that day then replaces the common one entirely instead of merging.
                attDateJson = initCommonSchMap.get(attDateLong);

                if (initGroupTempSchMap.size() > 0 && initGroupTempSchMap.containsKey(attDateLong)) {
                    attDateJson = initGroupTempSchMap.get(attDateLong);
                }

                // If neither the common map nor the temp map holds the day, the value added here
                // is null.
                attDateArray.add(attDateJson);
            }
        }

        // The caller receives the day array under attGroupSchJson together with result "success".
        // No failure path sets any other result.
        attGroupSchJson.put("attGroupSchJson", attDateArray);
        attGroupSchJson.put("result", "success");

        return attGroupSchJson;
    }

    /* (non-Javadoc)
     * @see com.zk.att.biz.IAttGroupSchBiz#getAttGroupSchMapForPerson(java.lang.Integer, java.util.Date, java.util.Date)
     */
    @Override
    public Map<Long, JSONObject> getAttGroupSchMapForPerson(Integer attGroupId, Date startDate, Date endDate) {
        // 获取某一时间段的考勤组临时排班日期信息
        List<AttTempSch> attTempSchList = attTempSchBiz.listAttGroupTempSch(attGroupId, startDate, endDate);

        // 某一天的考勤编排Json对象
        JSONObject attDateJson = null;

        // 时段
        Map<Integer, AttTimeSlot> attTimeSlotMap = attTimeSlotBiz.initAttTimeSlotMap();
        // 班次
        Map<Integer, Map<Long, List<Integer>>> attShiftSchDataMap = new HashMap<Integer, Map<Long, List<Integer>>>();
        AttShiftSchUtils.initAttShiftSchDataMap(startDate.getTime(), endDate.getTime(), attShiftSchDataMap,
                attShiftBiz.getAll());
        // 考勤组排班
        Map<Long, JSONObject> initGroupSchMap = attCommonSchBiz.getGroupSchMap(attGroupId, startDate,
				endDate, attTimeSlotMap, attShiftSchDataMap);
        // 临时排班
        Map<Long, JSONObject> initGroupTempSchMap = attCommonSchBiz.getTempSchMap(attTempSchList,"0",startDate,
                endDate, attTimeSlotMap, attShiftSchDataMap);

        // 某段时间内人员考勤编排Json数据对象
        Map<Long, JSONObject> attGroupSchMap = new HashMap<Long, JSONObject>();

        // Unlike getAttGroupSchJson, a temp entry takes priority over the group schedule outright,
        // and the common schedule is never consulted.
        for (Long attDateLong = startDate.getTime(); attDateLong <= endDate.getTime(); attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP) {
            if (initGroupTempSchMap.containsKey(attDateLong)) {
                attDateJson = initGroupTempSchMap.get(attDateLong);
            } else {
                if (initGroupSchMap.containsKey(attDateLong)) {
                    attDateJson = initGroupSchMap.get(attDateLong);
                } else {
                    attDateJson = null;
                }
            }

            // Days with neither a temp nor a group entry are left out of the map, so callers must
            // treat a missing key as unscheduled.
            if (null != attDateJson) {
                attGroupSchMap.put(attDateLong, attDateJson);
            }
        }

        return attGroupSchMap;
    }

    /* (non-Javadoc)
     * @see com.zk.att.biz.IAttGroupSchBiz#countAttGroupSch(java.util.Date, java.util.Date)
     */
    @Override
    public int countAttGroupSch(Date startDate, Date endDate) {
        return dao.countAttGroupSch(startDate, endDate);
    }

    /* (non-Javadoc)
     * @see com.zk.att.biz.IAttGroupSchBiz#listAttGroupSch(java.util.Date, java.util.Date)
     */
    @Override
    public List<AttGroupSch> listAttGroupSch(Date startDate, Date endDate) {
        return dao.listAttGroupSch(startDate,endDate);
    }

    /* (non-Javadoc)
     * @see com.zk.att.biz.IAttGroupSchBiz#listAttGroupSch(java.lang.Integer, java.util.Date, java.util.Date)
     */
    @Override
    public List<AttGroupSch> listAttGroupSch(Integer attGroupId, Date startDate, Date endDate) {
        return dao.listAttGroupSch(attGroupId, startDate, endDate);
    }

    /* (non-Javadoc)
     * @see com.zk.att.biz.IAttGroupSchBiz#listAttShiftSet(java.util.List)
     */
    @Override
    public Set<AttShift> listAttShiftSet(List<Integer> attShiftIdList) {
        return attShiftBiz.listAttShiftSet(attShiftIdList);
    }

    /* (non-Javadoc)
     * @see com.zk.att.biz.IAttGroupSchBiz#listJsonAttGroupTree()
     */
    @Override
    public JSONObject listJsonAttGroupTree() {
        // 获取所有考勤组记录
        List<AttGroup> attGroupList = attGroupBiz.getAll();

        // 考勤组树根节点
        JSONObject childJson = new JSONObject();

        try {
            // The root node uses id 0, and each group becomes a flat child under item with its id
            // and groupName as text.
            childJson.put("id", 0);

            // 孩子数组
            JSONArray subGrpArray = new JSONArray();

            JSONObject subGrpJson = null;

            for (AttGroup ag : attGroupList) {
                // 孩子对象
                subGrpJson = new JSONObject();
                subGrpJson.put("id", ag.getId());
                subGrpJson.put("text", ag.getGroupName());
                subGrpArray.add(subGrpJson);
            }

            childJson.put("item", subGrpArray);

        } catch (JSONException e) {
            // The exception is only printed, so a partly built tree is still returned.
            e.printStackTrace();
        }

        return childJson;
    }

    /* (non-Javadoc)
     * @see com.zk.att.biz.IAttGroupSchBiz#coverAttGroupSch(com.zk.att.entity.AttGroupSch)
     */
	@Override
    public void coverAttGroupSch(AttGroupSch editAttGroupSch) {

        // Counts existing rows that lie wholly outside the new period. If it equals the row count
        // (including the empty case, 0 equals 0), the final insert is allowed.
        int outTotal = 0;
        // Starts at the row count and drops once per deleted contained row. Any drop also allows
        // the final insert.
        int innerTotal = 0;
        // Set false by case six, so that a later case-seven row does not save the new period a
        // second time.
        boolean isRightInner = true;
        // Cleared by every branch that already saved the new period, so that the final insert does
        // not duplicate it.
        boolean isNoRepeatInsert = true;

        // 要插入的数据信息
        Integer attGroupId = editAttGroupSch.getAttGroup().getId();
        // 插入开始时间
        Long insertStartDateLong = editAttGroupSch.getStartDate().getTime();
        // 插入结束时间
        Long insertEndDateLong = editAttGroupSch.getEndDate() == null ? Long.MAX_VALUE : editAttGroupSch.getEndDate()
                .getTime();
        // 需要插入的数据属性列表
        List<Integer> insertPropertyList = new ArrayList<Integer>();
        // 添加数据类型
        insertPropertyList.add(Integer.valueOf(editAttGroupSch.getScheduleType().toString()));
        // 添加考勤模式
        insertPropertyList.add(Integer.valueOf(editAttGroupSch.getAttendanceMode() == null ? "0" : editAttGroupSch
                .getAttendanceMode().toString()));
        // 加班模式
        insertPropertyList.add(Integer.valueOf(editAttGroupSch.getOvertimeMode() == null ? "0" : editAttGroupSch
                .getOvertimeMode().toString()));
        // 加班备注
        insertPropertyList.add(Integer.valueOf(editAttGroupSch.getOvertimeRemark() == null ? "0" : editAttGroupSch
                .getOvertimeRemark().toString()));
        // 添加班次
        for (AttShift attShift : editAttGroupSch.getAttShiftSet()) {
            // Shift ids follow four fixed slots: schedule type, attendance mode, overtime mode and
            // overtime remark, each 0 when null. saveAttGroupSch and the exact-match update read
            // the shifts back with subList(4, size).
            insertPropertyList.add(attShift.getId());
        }

        // 已有的排班记录
        Long attGroupSchStartDateLong = 0L;
        Long attGroupSchEndDateLong = 0L;
        List<Integer> attGroupSchPropertyList = null;
        // All stored rows of the group are examined. A null end date on a row or on the insert is
        // treated as Long.MAX_VALUE, meaning open-ended.
        List<AttGroupSch> attGroupSchList = dao.listAttGroupSch(attGroupId);

        // 计算总数
        innerTotal = attGroupSchList.size();

        for (AttGroupSch attGroupSch : attGroupSchList) {
            // 开始时间
            attGroupSchStartDateLong = attGroupSch.getStartDate().getTime();
            // 结束时间
            attGroupSchEndDateLong = attGroupSch.getEndDate() == null ? Long.MAX_VALUE : attGroupSch.getEndDate()
                    .getTime();

            // 属性列表
            attGroupSchPropertyList = new ArrayList<Integer>();
            // 添加数据类型
            attGroupSchPropertyList.add(Integer.valueOf(attGroupSch.getScheduleType().toString()));
            // 添加考勤模式
            attGroupSchPropertyList.add(Integer.valueOf(attGroupSch.getAttendanceMode() == null ? "0" : attGroupSch
                    .getAttendanceMode().toString()));
            // 加班模式
            attGroupSchPropertyList.add(Integer.valueOf(attGroupSch.getOvertimeMode() == null ? "0" : attGroupSch
                    .getOvertimeMode().toString()));
            // 加班备注
            attGroupSchPropertyList.add(Integer.valueOf(attGroupSch.getOvertimeRemark() == null ? "0" : attGroupSch
                    .getOvertimeRemark().toString()));
            // 添加班次
            for (AttShift attShift : attGroupSch.getAttShiftSet()) {
                attGroupSchPropertyList.add(attShift.getId());
            }

            // 原记录时间段与插入时间段不重叠
            if (attGroupSchEndDateLong < insertStartDateLong || attGroupSchStartDateLong > insertEndDateLong) {
                // 虽然这里计数了，但是后面不一定保存全部，因为还有其它的判断
                outTotal++;
                // Disjoint example: an existing row for days 1..5 against an insert for 10..20 is
                // left untouched.
                continue;
            }

            // 当原记录结束日期 = 插入开始日期时，原记录结束日期修改为插入开始日期 - 1天
            if (attGroupSchEndDateLong.equals(insertStartDateLong)
                    && !insertStartDateLong.equals(insertEndDateLong)) {
                // 直接更新，插入
                attGroupSch.setEndDate(new Date(insertStartDateLong - AttCalculationConstant.A_DAY_TIME_STAMP));
                // Existing row 1..10 and insert 10..20: the row is cut to 1..9 and 10..20 is
                // saved. The checks below still use the row's original dates.
                dao.merge(attGroupSch);

                // 直接插入
                saveAttGroupSch(editAttGroupSch.getAttGroup(), insertStartDateLong, insertEndDateLong, insertPropertyList);
                isNoRepeatInsert = false;
            }

            // 当原记录开始日期 = 插入结束日期时，原记录开始日期修改为插入结束日期 + 1天
            if (attGroupSchStartDateLong.equals(insertEndDateLong) && !insertStartDateLong.equals(insertEndDateLong)) {
                // 直接更新，插入
                attGroupSch.setStartDate(new Date(insertEndDateLong + AttCalculationConstant.A_DAY_TIME_STAMP));
                // Existing row 20..30 and insert 10..20: the row moves to 21..30 and 10..20 is
                // saved. This is skipped when the insert is a single day.
                dao.merge(attGroupSch);

                //直接插入
                if (isNoRepeatInsert) {
                    saveAttGroupSch(editAttGroupSch.getAttGroup(), insertStartDateLong, insertEndDateLong, insertPropertyList);
                    isNoRepeatInsert = false;
                }
            }

            // 情况一、原记录时间段被插入时间段包含
            if (attGroupSchStartDateLong > insertStartDateLong
                    && (attGroupSchEndDateLong < insertEndDateLong || attGroupSchEndDateLong.equals(insertEndDateLong))
                    || (attGroupSchStartDateLong > insertStartDateLong || attGroupSchStartDateLong
                            .equals(insertStartDateLong))
                    && attGroupSchEndDateLong < insertEndDateLong) {
                // 直接删除
                dao.delete(attGroupSch);
                // A row lying inside the insert, such as 12..15 inside 10..20, is deleted.
                // Lowering innerTotal lets the final step save the new period.
                innerTotal--;
                continue;
            }

            if (attGroupSchStartDateLong.equals(insertStartDateLong)
                    && attGroupSchEndDateLong.equals(insertEndDateLong)) {
                // 情况二、要覆盖的时间段与插入的点相同
                // 直接更新班次信息
                attGroupSch.setScheduleType(Short.valueOf(insertPropertyList.get(0).toString()));
                attGroupSch.setAttendanceMode(Short.valueOf(insertPropertyList.get(1).toString()));
                attGroupSch.setOvertimeMode(Short.valueOf(insertPropertyList.get(2).toString()));
                attGroupSch.setOvertimeRemark(Short.valueOf(insertPropertyList.get(3).toString()));
                // Same start and end: the new properties and shift set are copied into the
                // existing row, and the loop stops, so no new row is saved.
                attGroupSch.setAttShiftSet(attShiftBiz.listAttShiftSet(insertPropertyList.subList(4,
                        insertPropertyList.size())));
                dao.merge(attGroupSch);
                break;
            }

            // 情况三、原记录与插入时间段部分重叠
            if (attGroupSchStartDateLong >= insertStartDateLong || attGroupSchEndDateLong <= insertEndDateLong) {
                // Same start with a later end, such as 10..25 against an insert of 10..20: the row
                // becomes 21..25 and 10..20 is saved.
                if (attGroupSchStartDateLong.equals(insertStartDateLong) && attGroupSchEndDateLong > insertEndDateLong) {
                    // 情况四、开始时间相同了，结束时间绝对更大
                    // 更新原先记录开始时间，直接插入
                    attGroupSch.setStartDate(new Date(insertEndDateLong + AttCalculationConstant.A_DAY_TIME_STAMP));
                    dao.merge(attGroupSch);

                    //直接插入
                    saveAttGroupSch(attGroupSch.getAttGroup(), insertStartDateLong, insertEndDateLong, insertPropertyList);
                    isNoRepeatInsert = false;
                }

                // Same end with an earlier start, such as 5..20 against an insert of 10..20: the
                // row becomes 5..9 and 10..20 is saved.
                if (attGroupSchStartDateLong < insertStartDateLong && attGroupSchEndDateLong.equals(insertEndDateLong)) {
                    // 情况五、结束时间相同了，原记录开始时间更早
                    // 更新原先记录结束时间，直接插入
                    attGroupSch.setEndDate(new Date(insertStartDateLong - AttCalculationConstant.A_DAY_TIME_STAMP));
                    dao.merge(attGroupSch);

                    //直接插入
                    saveAttGroupSch(attGroupSch.getAttGroup(), insertStartDateLong, insertEndDateLong, insertPropertyList);
                    isNoRepeatInsert = false;
                }

                if (attGroupSchStartDateLong < insertStartDateLong && insertStartDateLong < attGroupSchEndDateLong
                        && attGroupSchEndDateLong < insertEndDateLong) {
                    // 情况六、原记录开始时间更早，结束时间落在插入时间段内
                    // 更新原先记录结束时间，直接插入
                    isRightInner = false;
                    // The row starts before the insert and ends inside it, such as 5..15 against
                    // 10..20: the row becomes 5..9 and 10..20 is saved.
                    attGroupSch.setEndDate(new Date(insertStartDateLong - AttCalculationConstant.A_DAY_TIME_STAMP));
                    dao.merge(attGroupSch);

                    //直接插入
                    saveAttGroupSch(attGroupSch.getAttGroup(), insertStartDateLong, insertEndDateLong, insertPropertyList);
                    isNoRepeatInsert = false;
                }

                if (attGroupSchEndDateLong > insertEndDateLong && insertStartDateLong < attGroupSchStartDateLong
                        && attGroupSchStartDateLong < insertEndDateLong) {
                    // 情况七、原记录开始时间落在插入时间段内，结束时间更晚
                    attGroupSch.setStartDate(new Date(insertEndDateLong + AttCalculationConstant.A_DAY_TIME_STAMP));
                    // The row starts inside the insert and ends after it, such as 15..25 against
                    // 10..20: the row becomes 21..25. The new period is saved only if case six has
                    // not already saved it.
                    dao.merge(attGroupSch);

                    // 如果不存在第六种情况，则插入
                    if (isRightInner && isNoRepeatInsert) {
                        saveAttGroupSch(attGroupSch.getAttGroup(), insertStartDateLong, insertEndDateLong, insertPropertyList);
                        isNoRepeatInsert = false;
                    }
                }
                // Every partial-overlap row is handled above. Only a row that starts before and
                // ends after the insert falls through to the split.
                continue;
            }

            // 插入时间段在原记录时间段内部，拆分原记录
            saveAttGroupSch(attGroupSch.getAttGroup(), attGroupSchStartDateLong, insertStartDateLong - AttCalculationConstant.A_DAY_TIME_STAMP,
                    attGroupSchPropertyList);
            // Split example: an existing row 1..31 with an insert of 10..15 yields 1..9 with the
            // old properties, then 10..15 with the new ones, then 16..31 with the old ones.
            saveAttGroupSch(attGroupSch.getAttGroup(), insertStartDateLong, insertEndDateLong, insertPropertyList);
            isNoRepeatInsert = false;
            saveAttGroupSch(attGroupSch.getAttGroup(), insertEndDateLong + AttCalculationConstant.A_DAY_TIME_STAMP, attGroupSchEndDateLong,
                    attGroupSchPropertyList);
            // The original row is removed only after its three replacement pieces are saved, and
            // the loop ends.
            dao.delete(attGroupSch);
            break;
        }

        // 最后直接插入
        // 存在多条排班记录，而且都不在要覆盖的范围内，则直接插入
        if (outTotal == attGroupSchList.size() || innerTotal < attGroupSchList.size()) {
            // 存在并不重复的记录，插入
            if (isNoRepeatInsert) {
                // Runs when every row was disjoint or at least one was deleted, and only if no
                // branch above has already saved the new period.
                saveAttGroupSch(editAttGroupSch.getAttGroup(), insertStartDateLong, insertEndDateLong, insertPropertyList);
            }
        }
    }

    /**
     * @Title: saveAttGroupSch
     * 
     * @Description: 保存考勤编排信息
     * 
     * @param attGroup
     * @param startDateLong
     * @param endDateLong
     * @param propertyList
     */
    private void saveAttGroupSch(AttGroup attGroup, Long startDateLong, Long endDateLong, List<Integer> propertyList) {
        // 保存考勤编排
        AttGroupSch attGroupSch = new AttGroupSch();
        // Slots 0 to 3 are the schedule type, attendance mode, overtime mode and overtime remark;
        // the shift ids follow from slot 4.
        attGroupSch.setAttGroup(attGroup);
        attGroupSch.setScheduleType(Short.valueOf(propertyList.get(0).toString()));
        attGroupSch.setAttendanceMode(Short.valueOf(propertyList.get(1).toString()));
        attGroupSch.setOvertimeMode(Short.valueOf(propertyList.get(2).toString()));
        attGroupSch.setOvertimeRemark(Short.valueOf(propertyList.get(3).toString()));
        attGroupSch.setStartDate(new Date(startDateLong));
        // Long.MAX_VALUE marks an open-ended period, so the end date is left null instead of being
        // stored as a far-future date.
        if (endDateLong != Long.MAX_VALUE) {
            attGroupSch.setEndDate(new Date(endDateLong));
        }
        attGroupSch.setAttShiftSet(attShiftBiz.listAttShiftSet(propertyList.subList(4, propertyList.size())));
        dao.save(attGroupSch);
    }
}
