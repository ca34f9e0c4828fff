/*
 * Builds and maintains department shift schedules. It turns stored dated schedule records into
 * per-day JSON, merged with the common schedule and the department's temporary schedules, and
 * reshapes stored date ranges when a new range is added. The read methods all build the same
 * inputs first: a time-slot map and a per-shift day map filled by AttShiftSchUtils. They pass
 * these to the common schedule service, which returns maps keyed by day in milliseconds, then walk
 * the range one day at a time to choose or merge each day's entry. coverAttDeptSch trims, splits,
 * updates or deletes overlapping records and creates new ones through saveAttDeptSch.
 */
package com.zk.att.biz.impl;

import com.zk.att.biz.IAttCommonSchBiz;
import com.zk.att.biz.IAttDeptSchBiz;
import com.zk.att.biz.IAttShiftBiz;
import com.zk.att.biz.IAttTempSchBiz;
import com.zk.att.biz.IAttTimeSlotBiz;
import com.zk.att.dao.IAttDeptSchDao;
import com.zk.att.entity.AttDeptSch;
import com.zk.att.entity.AttShift;
import com.zk.att.entity.AttTempSch;
import com.zk.att.entity.AttTimeSlot;
import com.zk.att.util.AttShiftSchUtils;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.pers.entity.PersDepartment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 考勤部门排班业务类
 */
@Service
public class AttDeptSchBiz extends BaseBiz<AttDeptSch, IAttDeptSchDao> implements IAttDeptSchBiz {

  /**
   * Collaborators for building per-day schedules: time slots and shifts feed the shared lookup
   * maps, attTempSchBiz supplies the department's temporary schedules, and attCommonSchBiz turns
   * them into day-keyed JSON maps.
   */
  @Autowired
  private IAttTimeSlotBiz attTimeSlotBiz;
  @Autowired
  private IAttShiftBiz attShiftBiz;
  @Autowired
  private IAttTempSchBiz attTempSchBiz;
  @Autowired
  private IAttCommonSchBiz attCommonSchBiz;

  @Override
  public Boolean isAttShiftExistFkData(Integer[] ids) {
    return dao.isAttShiftExistFkData(ids);
  }

  @Override
  public List<AttDeptSch> listAttDeptSch(Integer attDeptId) {
    return dao.listAttDeptSch(attDeptId);
  }

  /**
   * Returns one array entry per day from startDate to endDate inclusive, under key
   * "attDeptSchJson" with result "success". A day with a department schedule uses it, with that
   * day's temporary shifts merged in. Any other day uses the temporary schedule if there is one,
   * otherwise the common schedule.
   */
  @Override
  public JSONObject getAttDeptSchJson(Integer attDeptId, Date startDate, Date endDate) {
    JSONObject attDateJson = null;
    JSONObject attDeptSchJson = new JSONObject();
    JSONArray attDateArray = new JSONArray();
    // Fetched before the maps are built because getTempSchMap needs the raw temporary schedule
    // list.
    List<AttTempSch> attTempSchList = attTempSchBiz.listAttDeptTempSch(attDeptId, startDate, endDate);
    Map<Integer, AttTimeSlot> attTimeSlotMap = attTimeSlotBiz.initAttTimeSlotMap();
    Map<Integer, Map<Long, List<Integer>>> attShiftSchDataMap = new HashMap<Integer, Map<Long, List<Integer>>>();
    // Filled once for every shift over the whole range; the same map is then handed to both
    // getDeptSchMap and getTempSchMap.
    AttShiftSchUtils.initAttShiftSchDataMap(startDate.getTime(), endDate.getTime(), attShiftSchDataMap, attShiftBiz.getAll());
    // 获取公共排班Map
    Map<Long, JSONObject> initCommonSchMap = attCommonSchBiz.getCommonSchMap(startDate, endDate);
    // 获取部门排班Map
    Map<Long, JSONObject> initDeptSchMap = attCommonSchBiz.getDeptSchMap(attDeptId, startDate, endDate, attTimeSlotMap, attShiftSchDataMap);
    // 获取部门临时排班Map
    Map<Long, JSONObject> initDeptTempSchMap = attCommonSchBiz.getTempSchMap(attTempSchList, "1", startDate, endDate, attTimeSlotMap,
      attShiftSchDataMap);
    // Steps in fixed 86,400,000 ms days from startDate's exact millisecond, so only map keys that
    // lie a whole number of days after startDate are found; a three-day range probes start,
    // start+86400000 and start+172800000.
    for (Long attDateLong = startDate.getTime(); attDateLong <= endDate.getTime(); attDateLong += 24 * 60 * 60 * 1000) {
      if (initDeptSchMap.containsKey(attDateLong)) {
        // This is the object stored in initDeptSchMap, so the merge below changes that map's entry
        // in place rather than a copy.
        attDateJson = initDeptSchMap.get(attDateLong);
        // 部门排班合并部门临时排班
        if (initDeptTempSchMap.containsKey(attDateLong)) {
          // 获取临时排班
          JSONObject attTempDateJson = initDeptTempSchMap.get(attDateLong);
          // 获取合并后的班次列表
          JSONArray attShiftArray = attCommonSchBiz.mergeJSONArray((JSONArray) attTempDateJson.get("attShiftArray"),
            (JSONArray) attDateJson.get("attShiftArray"));
          // Both entries must hold an Integer under "times", because the casts unbox them; a
          // department count of 2 plus a temporary count of 1 stores 3.
          attDateJson.put("times", (Integer) attDateJson.get("times") + (Integer) attTempDateJson.get("times"));
          attDateJson.put("attShiftArray", attShiftArray);
          attDateJson.put("tempSymbol", "1");
        }
        attDateArray.add(attDateJson);
      } else {
        // Common-schedule fallback; if the day also has a temporary schedule, that entry replaces
        // the common one outright instead of being merged, and a day found in neither map adds
        // null to the array.
        attDateJson = initCommonSchMap.get(attDateLong);
        // 公共排班合并部门临时排班
        if (initDeptTempSchMap.containsKey(attDateLong)) {
          attDateJson = initDeptTempSchMap.get(attDateLong);
        }
        attDateArray.add(attDateJson);
      }
    }
    attDeptSchJson.put("attDeptSchJson", attDateArray);
    attDeptSchJson.put("result", "success");
    return attDeptSchJson;
  }

  /**
   * Returns only days that have a department-level entry, keyed by day in milliseconds. Unlike
   * getAttDeptSchJson there is no merge and no common-schedule fallback. A temporary schedule wins
   * outright over the regular one, and days with neither are left out of the map. The temporary
   * map is built with flag "0" rather than "1".
   */
  @Override
  public Map<Long, JSONObject> getAttDeptSchMapForPerson(Integer attDeptId, Date startDate, Date endDate) {
    // 获取部门临时排班
    List<AttTempSch> attTempSchList = attTempSchBiz.listAttDeptTempSch(attDeptId, startDate, endDate);
    // 某天的班次列表
    JSONObject attDateJson = null;
    // 获取考勤时段Map
    Map<Integer, AttTimeSlot> attTimeSlotMap = attTimeSlotBiz.initAttTimeSlotMap();
    Map<Integer, Map<Long, List<Integer>>> attShiftSchDataMap = new HashMap<Integer, Map<Long, List<Integer>>>();
    AttShiftSchUtils.initAttShiftSchDataMap(startDate.getTime(), endDate.getTime(), attShiftSchDataMap, attShiftBiz.getAll());
    // 获取部门排班Map
    Map<Long, JSONObject> initDeptSchMap = attCommonSchBiz.getDeptSchMap(attDeptId, startDate, endDate, attTimeSlotMap, attShiftSchDataMap);
    // 获取部门临时排班Map
    Map<Long, JSONObject> initDeptTempSchMap = attCommonSchBiz.getTempSchMap(attTempSchList, "0", startDate, endDate, attTimeSlotMap,
      attShiftSchDataMap);
    // 最终有排班的Map
    Map<Long, JSONObject> attDeptSchMap = new HashMap<Long, JSONObject>();
    // Same fixed one-day stepping as getAttDeptSchJson, so keys must line up with startDate in
    // whole days.
    for (Long attDateLong = startDate.getTime(); attDateLong <= endDate.getTime(); attDateLong += 24 * 60 * 60 * 1000) {
      if (initDeptTempSchMap.containsKey(attDateLong)) {
        attDateJson = initDeptTempSchMap.get(attDateLong);
      } else if (initDeptSchMap.containsKey(attDateLong)) {
        attDateJson = initDeptSchMap.get(attDateLong);
      } else {
        // Reset each pass so a value from an earlier day is never stored under a day that has no
        // schedule.
        attDateJson = null;
      }
      if (null != attDateJson) {
        attDeptSchMap.put(attDateLong, attDateJson);
      }
    }
    return attDeptSchMap;
  }

  @Override
  public void deleteByDeptIds(List<Integer> idList) {
    // Join-table rows go first: the subquery finds their schedule ids through att_deptsch, so
    // deleting the schedules first would leave these rows unmatched.
    dao.excuteSqlByNamedParams(
      "delete from att_deptsch_shift where deptsch_id in (select id from att_deptsch where dept_id in(:idList))",
      new String[] {"idList"}, new Object[] {idList});
    dao.excuteHqlByNamedParams("delete AttDeptSch where attDept.id in (:idList)", new String[] {"idList"}, new Object[] {idList});
  }

  @Override
  public int countAttDeptSch(Date startDate, Date endDate) {
    return dao.countAttDeptSch(startDate, endDate);
  }

  @Override
  public List<AttDeptSch> listAttDeptSch(final Date startDate, final Date endDate) {
    return dao.listAttDeptSch(startDate, endDate);
  }

  @Override
  public List<AttDeptSch> listAttDeptSch(final Integer attDeptId, Date startDate, Date endDate) {
    return dao.listAttDeptSch(attDeptId, startDate, endDate);
  }

  @Override
  public Set<AttShift> listAttShiftSet(final List<Integer> attShiftIdList) {
    return attShiftBiz.listAttShiftSet(attShiftIdList);
  }

  /**
   * Inserts editAttDeptSch's range and settings for its department and reshapes every stored range
   * it touches. A disjoint range is left alone and one lying wholly inside is deleted. An
   * identical range is updated in place, and an enclosing range is split in three. A partly
   * overlapping range is trimmed to end the day before or start the day after the new one. A null
   * end date means open-ended and is handled as Long.MAX_VALUE.
   */
  @Override
  public void coverAttDeptSch(final AttDeptSch editAttDeptSch) {
    int outTotal = 0; // 每次比较后部门排班大于或小于新增部门排班的次数(大于或小于为不相干部门排班)
    int innerTotal = 0; // 部门排班总数减去被删除的部门排班数
    boolean isRightInner = true; // 为 false 时表示已因左侧部分重叠保存过新增排班
    boolean isNoRepeatInsert = true; // 新增排班是否尚未保存, 若已经保存，则不需要再新增部门排班
    Integer attDeptId = editAttDeptSch.getAttDept().getId();
    Long insertStartDateLong = editAttDeptSch.getStartDate().getTime();
    // Long.MAX_VALUE lets open-ended ranges compare as later than any real date; saveAttDeptSch
    // turns it back into a null end date.
    Long insertEndDateLong = editAttDeptSch.getEndDate() == null ? Long.MAX_VALUE : editAttDeptSch.getEndDate().getTime();
    List<Integer> insertPropertyList = new ArrayList<Integer>(); // 保存新增班次的属性
    // Property list layout: index 0 schedule type, 1 attendance mode, 2 overtime mode, 3 overtime
    // remark (null becomes 0), and index 4 onward the shift ids; saveAttDeptSch depends on this
    // order.
    insertPropertyList.add(Integer.valueOf(editAttDeptSch.getScheduleType().toString()));
    insertPropertyList.add(Integer.valueOf(editAttDeptSch.getAttendanceMode() == null ? "0" : editAttDeptSch.getAttendanceMode().toString()));
    insertPropertyList.add(Integer.valueOf(editAttDeptSch.getOvertimeMode() == null ? "0" : editAttDeptSch.getOvertimeMode().toString()));
    insertPropertyList.add(Integer.valueOf(editAttDeptSch.getOvertimeRemark() == null ? "0" : editAttDeptSch.getOvertimeRemark().toString()));
    for (AttShift attShift : editAttDeptSch.getAttShiftSet()) {
      insertPropertyList.add(attShift.getId()); // 从第五个参数开始到列表末尾都保存的是部门排班下的班次id
    }
    Long attDeptSchStartDateLong = 0L, attDeptSchEndDateLong = 0L;
    List<Integer> attDeptSchPropertyList = null; // 保存当前部门排班的属性
    // Only this department's records are compared. The identical-range and enclosing branches
    // break out of the loop, so records after them are not examined.
    List<AttDeptSch> attDeptSchList = dao.listAttDeptSch(attDeptId);
    innerTotal = attDeptSchList.size();
    for (AttDeptSch attDeptSch : attDeptSchList) {
      attDeptSchStartDateLong = attDeptSch.getStartDate().getTime();
      attDeptSchEndDateLong = attDeptSch.getEndDate() == null ? Long.MAX_VALUE : attDeptSch.getEndDate().getTime();
      attDeptSchPropertyList = new ArrayList<Integer>();
      attDeptSchPropertyList.add(Integer.valueOf(attDeptSch.getScheduleType().toString()));
      attDeptSchPropertyList.add(Integer.valueOf(attDeptSch.getAttendanceMode() == null ? "0" : attDeptSch.getAttendanceMode().toString()));
      attDeptSchPropertyList.add(Integer.valueOf(attDeptSch.getOvertimeMode() == null ? "0" : attDeptSch.getOvertimeMode().toString()));
      attDeptSchPropertyList.add(Integer.valueOf(attDeptSch.getOvertimeRemark() == null ? "0" : attDeptSch.getOvertimeRemark().toString()));
      for (AttShift attShift : attDeptSch.getAttShiftSet()) {
        attDeptSchPropertyList.add(attShift.getId()); // 从第五个参数开始到列表末尾都保存的是部门排班下的班次id
      }
      // Example: existing 1–3 and new 5–9 gives 3 < 5, so the record is counted as disjoint and
      // untouched.
      if ((attDeptSchEndDateLong < insertStartDateLong) || (attDeptSchStartDateLong > insertEndDateLong)) { // 若部门排班在新增排班左边或右边，跳过
        outTotal++;
        continue;
      }
      // 若部门排班结束日期与新增排班开始日期为同一天, 部门排班截止到新增排班开始日期前一天
      if ((attDeptSchEndDateLong.equals(insertStartDateLong)) && (!insertStartDateLong.equals(insertEndDateLong))) {
        // Example: existing 1–5 and new 5–9 makes the existing record 1–4 and saves 5–9. A one-day
        // insert skips this branch. Later checks still use the original local start and end, not
        // the edited entity.
        attDeptSch.setEndDate(new Date(insertStartDateLong - 24 * 60 * 60 * 1000)); // 部门排班的结束日期设为新增排班的开始日期
        // 前一天
        dao.merge(attDeptSch);
        saveAttDeptSch(editAttDeptSch.getAttDept(), insertStartDateLong, insertEndDateLong, insertPropertyList); // 保存新增的部门排班
        isNoRepeatInsert = false;
      }
      // 若部门排班开始日期与新增排班结束日期为同一天, 部门排班从新增排班结束日期后一天开始
      if ((attDeptSchStartDateLong.equals(insertEndDateLong)) && (!insertStartDateLong.equals(insertEndDateLong))) {
        // Example: existing 9–12 and new 5–9 makes the existing record 10–12 and saves 5–9.
        attDeptSch.setStartDate(new Date(insertEndDateLong + 24 * 60 * 60 * 1000)); // 部门排班的开始日期设为新增排班的结束日期后一天
        dao.merge(attDeptSch);
        if (isNoRepeatInsert) {
          saveAttDeptSch(editAttDeptSch.getAttDept(), insertStartDateLong, insertEndDateLong, insertPropertyList); // 保存新增的部门排班
        }
        isNoRepeatInsert = false;
      }
      // True when the existing range lies within the new one without matching both ends. Example:
      // existing 5–10 inside new 2–12 is deleted, and the drop in innerTotal lets the final step
      // save the new range.
      if ((attDeptSchStartDateLong > insertStartDateLong) && (attDeptSchEndDateLong < insertEndDateLong || attDeptSchEndDateLong.equals(insertEndDateLong))
        || ((attDeptSchStartDateLong > insertStartDateLong || attDeptSchStartDateLong.equals(insertStartDateLong)) && attDeptSchEndDateLong < insertEndDateLong)) { // 若部门排班在新增排班内部, 删除部门排班(如 部门排班 5 - 10, 新增排班 2 - 12, 删除部门排班)
        dao.delete(attDeptSch);
        innerTotal--;
        continue;
      }
      // Example: existing 2–11 and new 2–11 keeps the same record and replaces its properties and
      // shift set from the new ones, then stops the loop.
      if (attDeptSchStartDateLong.equals(insertStartDateLong) && attDeptSchEndDateLong.equals(insertEndDateLong)) { // 若部门排班开始日期和结束日期和新增排班完全相同(如 部门排班一 2 - 11, 新增排班一  2 - 11)
        attDeptSch.setScheduleType(Short.valueOf(insertPropertyList.get(0).toString())); // 更新排班类型
        attDeptSch.setAttendanceMode(Short.valueOf(insertPropertyList.get(1).toString()));
        attDeptSch.setOvertimeMode(Short.valueOf(insertPropertyList.get(2).toString()));
        attDeptSch.setOvertimeRemark(Short.valueOf(insertPropertyList.get(3).toString()));
        attDeptSch.setAttShiftSet(attShiftBiz.listAttShiftSet(insertPropertyList.subList(4, insertPropertyList.size()))); // 编辑班次
        dao.merge(attDeptSch);
        break;
      }
      // Example: existing 2–11 and new 5–9 saves 2–4 and 10–11 with the old properties and 5–9
      // with the new ones, then deletes the original record.
      if (attDeptSchStartDateLong < insertStartDateLong && attDeptSchEndDateLong > insertEndDateLong) { // 若部门排班在新增排班外部(如 部门排班 2 - 11, 新增排班 5 - 9)
        saveAttDeptSch(attDeptSch.getAttDept(), attDeptSchStartDateLong, insertStartDateLong - 24 * 60 * 60 * 1000, attDeptSchPropertyList);
        // 保存新增的部门排班
        saveAttDeptSch(attDeptSch.getAttDept(), insertStartDateLong, insertEndDateLong, insertPropertyList);
        isNoRepeatInsert = false;
        saveAttDeptSch(attDeptSch.getAttDept(), insertEndDateLong + 24 * 60 * 60 * 1000, attDeptSchEndDateLong, attDeptSchPropertyList);
        dao.delete(attDeptSch); // 删除当前部门排班
        break;
      }
      // 部门排班与新增排班部分重叠
      if (attDeptSchStartDateLong >= insertStartDateLong || attDeptSchEndDateLong <= insertEndDateLong) {
        // 更新部分部门排班的开始日期和结束日期
        if ((attDeptSchStartDateLong.equals(insertStartDateLong)) && (attDeptSchEndDateLong > insertEndDateLong)) {
          // Same start, later end: existing 5–12 and new 5–9 makes the existing record 10–12.
          attDeptSch.setStartDate(new Date(insertEndDateLong + 24 * 60 * 60 * 1000)); // 部门排班的开始日期为新增排班结束日期加一天
          dao.merge(attDeptSch);
          saveAttDeptSch(attDeptSch.getAttDept(), insertStartDateLong, insertEndDateLong, insertPropertyList);
          isNoRepeatInsert = false;
        }
        if ((attDeptSchStartDateLong < insertStartDateLong) && (attDeptSchEndDateLong.equals(insertEndDateLong))) {
          // Earlier start, same end: existing 2–9 and new 5–9 makes the existing record 2–4.
          attDeptSch.setEndDate(new Date(insertStartDateLong - 24 * 60 * 60 * 1000)); // 部门排班的结束日期为新增排班开始日期减一天
          dao.merge(attDeptSch);
          saveAttDeptSch(attDeptSch.getAttDept(), insertStartDateLong, insertEndDateLong, insertPropertyList);
          isNoRepeatInsert = false;
        }
        // 若部门排班开始于新增排班之前，且结束于新增排班内部
        if ((attDeptSchStartDateLong < insertStartDateLong) && (insertStartDateLong < attDeptSchEndDateLong)
          && (attDeptSchEndDateLong < insertEndDateLong)) {
          // Records that the new range was already saved for a left-side overlap, so the
          // right-side branch below does not save it again, even for a later record. Example:
          // existing 2–7 and new 5–9 becomes 2–4.
          isRightInner = false;
          attDeptSch.setEndDate(new Date(insertStartDateLong - 24 * 60 * 60 * 1000)); // 部门排班的结束日期为新增排班开始日期减一天
          dao.merge(attDeptSch);
          saveAttDeptSch(attDeptSch.getAttDept(), insertStartDateLong, insertEndDateLong, insertPropertyList); // 保存新增部门的排班
          isNoRepeatInsert = false;
        }
        // 若部门排班开始于新增排班内部，且结束于新增排班之后
        if ((attDeptSchEndDateLong > insertEndDateLong) && (insertStartDateLong < attDeptSchStartDateLong)
          && (attDeptSchStartDateLong < insertEndDateLong)) {
          // Example: existing 7–12 and new 5–9 becomes 10–12; the new range is saved here only if
          // no earlier branch saved it first.
          attDeptSch.setStartDate(new Date(insertEndDateLong + 24 * 60 * 60 * 1000)); // 部门排班的开始日期为新增排班结束日期加一天
          dao.merge(attDeptSch);
          if (isRightInner && isNoRepeatInsert) {
            saveAttDeptSch(attDeptSch.getAttDept(), insertStartDateLong, insertEndDateLong, insertPropertyList); // 保存新增部门的排班
            isNoRepeatInsert = false;
          }
        }
      }
    }
    // 若部门排班都在新增排班外部或有部门排班被删除, 且新增排班尚未保存, 将新增排班保存为部门排班
    if (((outTotal == attDeptSchList.size()) || (innerTotal < attDeptSchList.size())) && isNoRepeatInsert) {
      saveAttDeptSch(editAttDeptSch.getAttDept(), insertStartDateLong, insertEndDateLong, insertPropertyList); // 保存新增的部门排班
    }
  }

  /**
   * Creates one record from a property list in the layout built by coverAttDeptSch: indices 0 to 3
   * and the shift ids from index 4 onward. An end of Long.MAX_VALUE leaves the end date null.
   */
  private void saveAttDeptSch(final PersDepartment attDept, Long startDateLong, Long endDateLong, List<Integer> propertyList) {
    AttDeptSch attDeptSch = new AttDeptSch();
    attDeptSch.setAttDept(attDept);
    attDeptSch.setScheduleType(Short.valueOf(propertyList.get(0).toString()));
    attDeptSch.setAttendanceMode(Short.valueOf(propertyList.get(1).toString()));
    attDeptSch.setOvertimeMode(Short.valueOf(propertyList.get(2).toString()));
    attDeptSch.setOvertimeRemark(Short.valueOf(propertyList.get(3).toString()));
    attDeptSch.setStartDate(new Date(startDateLong));
    if (endDateLong != Long.MAX_VALUE) { // 不等于最大的Long, 就是为指定的结束日期,新增一个结束日期
      attDeptSch.setEndDate(new Date(endDateLong));
    }
    attDeptSch.setAttShiftSet(attShiftBiz.listAttShiftSet(propertyList.subList(4, propertyList.size())));
    dao.save(attDeptSch);
  }

}
