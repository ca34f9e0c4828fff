/*
 * Manages temporary attendance schedules: pass-through queries to the DAO, a JSON view of one
 * schedule laid out by day and shift, the overlap resolution that fits a new or edited schedule
 * among the existing ones of the same owner, and a person-id query. getAttTempSchJson combines the
 * id-to-slot map from IAttTimeSlotBiz with per-shift, per-day slot lists built by
 * AttShiftSchUtils. coverAttTempSch compares date ranges in epoch milliseconds and moves
 * boundaries by whole days of 86400000 ms, so stored start and end dates are expected to fall at
 * the same time of day. Its writes either go straight to the DAO or, when the caller passes lists,
 * are collected for the caller to apply.
 */
package com.zk.att.biz.impl;

import com.zk.att.biz.IAttPersonBiz;
import com.zk.att.biz.IAttShiftBiz;
import com.zk.att.biz.IAttTempSchBiz;
import com.zk.att.biz.IAttTimeSlotBiz;
import com.zk.att.constant.AttCalculationConstant;
import com.zk.att.dao.IAttTempSchDao;
import com.zk.att.entity.AttGroup;
import com.zk.att.entity.AttPerson;
import com.zk.att.entity.AttShift;
import com.zk.att.entity.AttTempSch;
import com.zk.att.entity.AttTimeSlot;
import com.zk.att.util.AttDateUtils;
import com.zk.att.util.AttShiftSchUtils;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.pers.entity.PersDepartment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AttTempSchBiz extends BaseBiz<AttTempSch, IAttTempSchDao> implements IAttTempSchBiz {


    /**
     * Supplies the id-to-slot lookup used when rendering slot times.
     */
    @Autowired
    private IAttTimeSlotBiz attTimeSlotBiz;
    /**
     * Supplies all shifts for schedule expansion and turns shift id lists back into AttShift sets.
     */
    @Autowired
    private IAttShiftBiz attShiftBiz;
    /**
     * Runs the HQL in listAttNonSchPersonId.
     */
    @Autowired
    private IAttPersonBiz attPersonBiz;

    /**
     * Reports whether any temporary schedule references one of the given shift ids; the DAO
     * answers this on its own.
     */
    @Override
    public Boolean isAttShiftExistFkData(Integer[] idsArr) {
        return dao.isAttShiftExistFkData(idsArr);
    }

    @Override
    public List<AttTempSch> listAttTempSch(Integer attTempId) {
        return dao.listAttTempSch(attTempId);
    }

    /**
     * Returns {attTempSchJson: [days], result: "success"}, with one day object for each day from
     * start to end inclusive. Each day holds one entry per shift in the schedule's shift set, with
     * that shift's slot texts. It also holds rowspan counts so a table can merge cells: a shift's
     * rowspan is its number of slot texts, and a day's rowspan is the sum over its shifts. For
     * example, two shifts with 2 and 1 slots give a day rowspan of 3.
     */
    @Override
    public JSONObject getAttTempSchJson(AttTempSch attTempSch) {
        AttTimeSlot attTimeSlot = null;
        JSONObject attTempSchJson = new JSONObject();
        JSONArray attDateArray = new JSONArray();

        // Every time slot, keyed by id, is fetched once for the whole range.
        Map<Integer, AttTimeSlot> attTimeSlotMap = attTimeSlotBiz.initAttTimeSlotMap();
        Map<Integer, Map<Long, List<Integer>>> attShiftSchDataMap = new HashMap<Integer, Map<Long, List<Integer>>>();
        // Fills attShiftSchDataMap as shift id to (day in ms to slot ids) for the schedule's
        // range, using all shifts. The lookups below use the same millisecond keys as the day
        // loop.
        AttShiftSchUtils.initAttShiftSchDataMap(attTempSch.getStartDate().getTime(), attTempSch.getEndDate().getTime(), attShiftSchDataMap,
                attShiftBiz.getAll());

        // The calendar tracks the displayed date separately from the millisecond key. It moves
        // forward once per iteration, after the date string is taken.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(attTempSch.getStartDate());
        // one iteration per day (86400000 ms)
        for (Long attDateLong = attTempSch.getStartDate().getTime(); attDateLong <= attTempSch.getEndDate().getTime(); attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP) {
            int rowspanTotal = 0;
            JSONObject attDateJson = new JSONObject();
            JSONArray attShiftArray = new JSONArray();
            for (AttShift attShift : attTempSch.getAttShiftSet()) {
                JSONObject attShiftJson = new JSONObject();
                JSONArray attTimeSlotArray = new JSONArray();

                Map<Long, List<Integer>> attDateMap = attShiftSchDataMap.get(attShift.getId());
                // A shift missing from the expanded data is treated as having no slots on any day.
                if (null == attDateMap) {
                    attDateMap = new HashMap<Long, List<Integer>>();
                }
                List<Integer> attTimeSlotIdList = attDateMap.get(attDateLong);
                // With no slots that day, the shift shows a single "-" so it still fills one row
                // (rowspan 1).
                if (null == attTimeSlotIdList) {
                    attTimeSlotIdList = new ArrayList<Integer>();
                    attTimeSlotArray.add("-");
                }

                for (Integer attTimeSlotId : attTimeSlotIdList) {
                    attTimeSlot = attTimeSlotMap.get(attTimeSlotId);
                    // Period type 0 shows work start to work end, and type 1 shows sign-in start
                    // to sign-off end. Any other type adds no text and therefore no row.
                    if (0 == attTimeSlot.getPeriodType().shortValue()) {
                        attTimeSlotArray.add(attTimeSlot.getToWorkTime() + "-" + attTimeSlot.getOffWorkTime());
                    } else if (1 == attTimeSlot.getPeriodType().shortValue()) {
                        attTimeSlotArray.add(attTimeSlot.getStartSignInTime() + "-" + attTimeSlot.getEndSignOffTime());
                    }
                }

                attShiftJson.put("rowspan", attTimeSlotArray.size());
                attShiftJson.put("shiftName", attShift.getShiftName());
                attShiftJson.put("attTimeSlotArray", attTimeSlotArray);
                attShiftArray.add(attShiftJson);
                rowspanTotal += attTimeSlotArray.size();
            }
            attDateJson.put("rowspan", rowspanTotal);
            attDateJson.put("date", AttDateUtils.sdfDateyMd.format(calendar.getTime()));
            // Setting DAY_OF_MONTH one past its current value relies on the default lenient
            // calendar rolling over, so the 31st becomes the first of the next month.
            calendar.set(Calendar.DAY_OF_MONTH, (calendar.get(Calendar.DAY_OF_MONTH) + 1));
            attDateJson.put("attShiftArray", attShiftArray);
            attDateArray.add(attDateJson);
        }

        attTempSchJson.put("attTempSchJson", attDateArray);
        attTempSchJson.put("result", "success");
        return attTempSchJson;
    }

    @Override
    public int countAttTempSch(Date startDate, Date endDate) {
        return dao.countAttTempSch(startDate, endDate);
    }

    @Override
    public List<AttTempSch> listAttTempSch(Date startDate, Date endDate) {
        return dao.listAttTempSch(startDate, endDate);
    }

    @Override
    public List<AttTempSch> listAttGroupTempSch(Integer attGroupId, Date startDate, Date endDate) {
        return dao.listAttGroupTempSch(attGroupId, startDate, endDate);
    }

    @Override
    public List<AttTempSch> listAttDeptTempSch(Integer attDeptId, Date startDate, Date endDate) {
        return dao.listAttDeptTempSch(attDeptId, startDate, endDate);
    }

    @Override
    public List<AttTempSch> listAttPersonTempSch(Integer attPersonId, Date startDate, Date endDate) {
        return dao.listAttPersonTempSch(attPersonId, startDate, endDate);
    }

    @Override
    public List<AttTempSch> listAttTempSch(Short tempType, Date startDate, Date endDate) {
        return dao.listAttTempSch(tempType, startDate, endDate);
    }

    @Override
    public Set<AttShift> listAttShiftSet(List<Integer> attShiftIdList) {
        return attShiftBiz.listAttShiftSet(attShiftIdList);
    }

    /**
     * Fits editAttTempSch into the existing temporary schedules of its owner by trimming,
     * splitting, deleting or updating the overlapping ones, and saves the new range where needed.
     * Each list argument may be null; in that case the matching save, merge or delete is done at
     * once through the DAO, and otherwise the entity is only appended to the list. The owner is
     * chosen in the order person, department, group. If none is set, nothing is loaded, the list
     * stays empty and the new range is simply saved.
     */
    @Override
    public void coverAttTempSch(AttTempSch editAttTempSch, List<AttTempSch> saveAttTempSchList, List<AttTempSch> mergeAttTempSchList, List<AttTempSch> deleteAttTempSchList) {
        // outTotal counts existing records that do not touch the new range. innerTotal starts at
        // the record count and drops once for each record the new range swallows.
        // isNoRepeatInsert turns false whenever any branch has saved the new range, so no later
        // branch saves it again.
        int outTotal = 0;
        int innerTotal = 0;
        boolean isNoRepeatInsert = true;

        List<AttTempSch> attTempSchList = new ArrayList<AttTempSch>();
        Long insertStartDateLong = editAttTempSch.getStartDate().getTime();
        Long insertEndDateLong = editAttTempSch.getEndDate().getTime();
        // The property layout is shared with saveAttTempSch: index 0 is schedule type, 1
        // attendance mode, 2 overtime mode, 3 overtime remark, and the shift ids follow from index
        // 4. The schedule type must be set, while the other three become 0 when null.
        List<Integer> insertPropertyList = new ArrayList<Integer>();
        insertPropertyList.add(Integer.valueOf(editAttTempSch.getScheduleType().toString()));
        insertPropertyList.add((Integer.valueOf(editAttTempSch.getAttendanceMode() == null ? "0" : editAttTempSch.getAttendanceMode().toString())));
        insertPropertyList.add((Integer.valueOf(editAttTempSch.getOvertimeMode() == null ? "0" : editAttTempSch.getOvertimeMode().toString())));
        insertPropertyList.add((Integer.valueOf(editAttTempSch.getOvertimeRemark() == null ? "0" : editAttTempSch.getOvertimeRemark().toString())));
        for (AttShift attShift : editAttTempSch.getAttShiftSet()) {
            insertPropertyList.add(attShift.getId());
        }

        Long attTempSchStartDateLong = 0L;
        Long attTempSchEndDateLong = 0L;
        List<Integer> attTempSchPropertyList = null;
        if (null != editAttTempSch.getAttPerson()) {
            attTempSchList = dao.listAttTempSch(editAttTempSch.getAttPerson().getId());
        } else if (null != editAttTempSch.getAttDept()) {
            attTempSchList = dao.listAttDeptTempSch(editAttTempSch.getAttDept().getId());
        } else if (null != editAttTempSch.getAttGroup()) {
            attTempSchList = dao.listAttGroupTempSch(editAttTempSch.getAttGroup().getId());
        }
        innerTotal = attTempSchList.size();

        // Each existing record is tested against the cases below in order. The local millisecond
        // bounds are captured before any setter runs, so a case without continue leaves later
        // tests seeing the original range.
        for (AttTempSch attTempSch : attTempSchList) {
            attTempSchStartDateLong = attTempSch.getStartDate().getTime();
            attTempSchEndDateLong = attTempSch.getEndDate().getTime();
            // The old record's own properties are kept so that split-off remainders keep their
            // original schedule type and shifts.
            attTempSchPropertyList = new ArrayList<Integer>();
            attTempSchPropertyList.add(Integer.valueOf(attTempSch.getScheduleType().toString()));
            attTempSchPropertyList.add((Integer.valueOf(attTempSch.getAttendanceMode() == null ? "0" : attTempSch.getAttendanceMode().toString())));
            attTempSchPropertyList.add((Integer.valueOf(attTempSch.getOvertimeMode() == null ? "0" : attTempSch.getOvertimeMode().toString())));
            attTempSchPropertyList.add((Integer.valueOf(attTempSch.getOvertimeRemark() == null ? "0" : attTempSch.getOvertimeRemark().toString())));
            for (AttShift attShift : attTempSch.getAttShiftSet()) {
                attTempSchPropertyList.add(attShift.getId());
            }


            // The record lies wholly before or after the new range and is left untouched.
            if (attTempSchEndDateLong < insertStartDateLong || attTempSchStartDateLong > insertEndDateLong) {
                outTotal++;
                continue;
            }

            // The old record ends on the new start day and the new range spans more than one day.
            // Its end moves back one day (new start D gives old end D minus 86400000 ms), and the
            // new range is saved. Later tests still run for this record.
            if (attTempSchEndDateLong.equals(insertStartDateLong) && !insertStartDateLong.equals(insertEndDateLong)) {
                attTempSch.setEndDate(new Date(insertStartDateLong - AttCalculationConstant.A_DAY_TIME_STAMP));
                if (null == mergeAttTempSchList) {
                    dao.merge(attTempSch);
                } else {
                    mergeAttTempSchList.add(attTempSch);
                }
                if (isNoRepeatInsert) {
                    saveAttTempSch(editAttTempSch.getAttGroup(), editAttTempSch.getAttDept(), editAttTempSch.getAttPerson(), editAttTempSch.getTempType(), insertStartDateLong, insertEndDateLong, insertPropertyList, saveAttTempSchList);
                }
                isNoRepeatInsert = false;
            }

            // The mirror case: the old record starts on the new end day, so its start moves to the
            // day after the new end.
            if (attTempSchStartDateLong.equals(insertEndDateLong) && !insertStartDateLong.equals(insertEndDateLong)) {
                attTempSch.setStartDate(new Date(insertEndDateLong + AttCalculationConstant.A_DAY_TIME_STAMP));
                if (null == mergeAttTempSchList) {
                    dao.merge(attTempSch);
                } else {
                    mergeAttTempSchList.add(attTempSch);
                }
                if (isNoRepeatInsert) {
                    saveAttTempSch(editAttTempSch.getAttGroup(), editAttTempSch.getAttDept(), editAttTempSch.getAttPerson(), editAttTempSch.getTempType(), insertStartDateLong, insertEndDateLong, insertPropertyList, saveAttTempSchList);
                }
                isNoRepeatInsert = false;
            }

            // The old record lies inside the new range without sharing both ends. That means its
            // start is after the new start and its end is on or before the new end, or its start
            // is on or after the new start and its end is before the new end. It is removed
            // outright and counted in innerTotal.
            if (((attTempSchStartDateLong > insertStartDateLong && (attTempSchEndDateLong < insertEndDateLong || attTempSchEndDateLong.equals(insertEndDateLong))) || ((attTempSchStartDateLong > insertStartDateLong || attTempSchStartDateLong.equals(insertStartDateLong)) && attTempSchEndDateLong < insertEndDateLong))) {
                if (null == deleteAttTempSchList) {
                    dao.delete(attTempSch);
                } else {
                    deleteAttTempSchList.add(attTempSch);
                }
                innerTotal--;
                continue;
            }

            // Same start and end: the old record is reused in place with the new properties and
            // shifts, and the loop stops without saving a new row.
            if (attTempSchStartDateLong.equals(insertStartDateLong) && attTempSchEndDateLong.equals(insertEndDateLong)) {
                attTempSch.setScheduleType(Short.valueOf(insertPropertyList.get(0).toString()));
                attTempSch.setAttendanceMode(Short.valueOf(insertPropertyList.get(1).toString()));
                attTempSch.setOvertimeMode(Short.valueOf(insertPropertyList.get(2).toString()));
                attTempSch.setOvertimeRemark(Short.valueOf(insertPropertyList.get(3).toString()));
                attTempSch.setAttShiftSet(attShiftBiz.listAttShiftSet(insertPropertyList.subList(4, insertPropertyList.size())));
                if (null == mergeAttTempSchList) {
                    dao.merge(attTempSch);
                } else {
                    mergeAttTempSchList.add(attTempSch);
                }
                break;
            }

            // The old record strictly contains the new range and is replaced by three rows. For
            // example, old days 1 to 10 and new days 4 to 6 give 1 to 3 and 7 to 10 with the old
            // properties, plus 4 to 6 with the new ones. The old row is then deleted and the loop
            // stops.
            if (attTempSchStartDateLong < insertStartDateLong && attTempSchEndDateLong > insertEndDateLong) {
                saveAttTempSch(editAttTempSch.getAttGroup(), editAttTempSch.getAttDept(), attTempSch.getAttPerson(), editAttTempSch.getTempType(), attTempSchStartDateLong, insertStartDateLong - AttCalculationConstant.A_DAY_TIME_STAMP, attTempSchPropertyList, saveAttTempSchList);
                saveAttTempSch(editAttTempSch.getAttGroup(), editAttTempSch.getAttDept(), attTempSch.getAttPerson(), editAttTempSch.getTempType(), insertStartDateLong, insertEndDateLong, insertPropertyList, saveAttTempSchList);
                isNoRepeatInsert = false;
                saveAttTempSch(editAttTempSch.getAttGroup(), editAttTempSch.getAttDept(), attTempSch.getAttPerson(), editAttTempSch.getTempType(), insertEndDateLong + AttCalculationConstant.A_DAY_TIME_STAMP, attTempSchEndDateLong, attTempSchPropertyList, saveAttTempSchList);
                if (null == deleteAttTempSchList) {
                    dao.delete(attTempSch);
                } else {
                    deleteAttTempSchList.add(attTempSch);
                }
                break;
            }

            // Same start but a later end: the old record keeps only the days after the new end.
            if (attTempSchStartDateLong.equals(insertStartDateLong) && attTempSchEndDateLong > insertEndDateLong) {
                attTempSch.setStartDate(new Date(insertEndDateLong + AttCalculationConstant.A_DAY_TIME_STAMP));
                if (null == mergeAttTempSchList) {
                    dao.merge(attTempSch);
                } else {
                    mergeAttTempSchList.add(attTempSch);
                }
                saveAttTempSch(editAttTempSch.getAttGroup(), editAttTempSch.getAttDept(), attTempSch.getAttPerson(), editAttTempSch.getTempType(), insertStartDateLong, insertEndDateLong, insertPropertyList, saveAttTempSchList);
                isNoRepeatInsert = false;
                continue;
            }

            // An earlier start but the same end: the old record keeps only the days before the new
            // start.
            if (attTempSchStartDateLong < insertStartDateLong && attTempSchEndDateLong.equals(insertEndDateLong)) {
                attTempSch.setEndDate(new Date(insertStartDateLong - AttCalculationConstant.A_DAY_TIME_STAMP));
                if (null == mergeAttTempSchList) {
                    dao.merge(attTempSch);
                } else {
                    mergeAttTempSchList.add(attTempSch);
                }
                saveAttTempSch(editAttTempSch.getAttGroup(), editAttTempSch.getAttDept(), attTempSch.getAttPerson(), editAttTempSch.getTempType(), insertStartDateLong, insertEndDateLong, insertPropertyList, saveAttTempSchList);
                isNoRepeatInsert = false;
                continue;
            }

            // The old record overlaps the start of the new range from the left. It is cut back to
            // the day before the new start and the new range is saved unless already saved.
            if (attTempSchStartDateLong < insertStartDateLong && insertStartDateLong < attTempSchEndDateLong && attTempSchEndDateLong < insertEndDateLong) {
                attTempSch.setEndDate(new Date(insertStartDateLong - AttCalculationConstant.A_DAY_TIME_STAMP));
                if (null == mergeAttTempSchList) {
                    dao.merge(attTempSch);
                } else {
                    mergeAttTempSchList.add(attTempSch);
                }
                if (isNoRepeatInsert) {
                    saveAttTempSch(editAttTempSch.getAttGroup(), editAttTempSch.getAttDept(), attTempSch.getAttPerson(), editAttTempSch.getTempType(), insertStartDateLong, insertEndDateLong, insertPropertyList, saveAttTempSchList);
                }
                isNoRepeatInsert = false;
                continue;
            }

            // The old record overlaps the end of the new range from the right, so it is moved to
            // start on the day after the new end. It saves the new range only if no
            // earlier record already has.
            if (attTempSchEndDateLong > insertEndDateLong && insertStartDateLong < attTempSchStartDateLong && attTempSchStartDateLong < insertEndDateLong) {
                attTempSch.setStartDate(new Date(insertEndDateLong + AttCalculationConstant.A_DAY_TIME_STAMP));
                if (null == mergeAttTempSchList) {
                    dao.merge(attTempSch);
                } else {
                    mergeAttTempSchList.add(attTempSch);
                }
                if (isNoRepeatInsert) {
                    saveAttTempSch(editAttTempSch.getAttGroup(), editAttTempSch.getAttDept(), attTempSch.getAttPerson(), editAttTempSch.getTempType(), insertStartDateLong, insertEndDateLong, insertPropertyList, saveAttTempSchList);
                    isNoRepeatInsert = false;
                }
                continue;
            }

        }

        // The final save runs only when every record was disjoint (an empty list counts) or at
        // least one record was swallowed and removed. An exact-match update or a split on its own
        // therefore returns here.
        if (!(outTotal == attTempSchList.size() || innerTotal < attTempSchList.size())) {
            return;
        }
        // If any branch already saved the new range, it is not saved again.
        if (!isNoRepeatInsert) {
            return;
        }
        saveAttTempSch(editAttTempSch.getAttGroup(), editAttTempSch.getAttDept(), editAttTempSch.getAttPerson(), editAttTempSch.getTempType(), insertStartDateLong, insertEndDateLong, insertPropertyList, saveAttTempSchList);
    }

    /**
     * Builds a new schedule for the given owner, kind and day range from a property list in the
     * layout above, turning the shift ids from index 4 into AttShift entities. It is saved through
     * the DAO when saveAttTempSchList is null and otherwise only appended to that list.
     */
    private void saveAttTempSch(AttGroup attGroup, PersDepartment attDept, AttPerson attPerson, Short tempType, Long startDateLong, Long endDateLong, List<Integer> propertyList, List<AttTempSch> saveAttTempSchList) {
        AttTempSch attTempSch = new AttTempSch();
        attTempSch.setAttGroup(attGroup);
        attTempSch.setAttDept(attDept);
        attTempSch.setAttPerson(attPerson);
        attTempSch.setScheduleType(Short.valueOf(propertyList.get(0).toString()));
        attTempSch.setAttendanceMode(Short.valueOf(propertyList.get(1).toString()));
        attTempSch.setOvertimeMode(Short.valueOf(propertyList.get(2).toString()));
        attTempSch.setOvertimeRemark(Short.valueOf(propertyList.get(3).toString()));
        attTempSch.setTempType(tempType);
        attTempSch.setStartDate(new Date(startDateLong));
        attTempSch.setEndDate(new Date(endDateLong));
        attTempSch.setAttShiftSet(attShiftBiz.listAttShiftSet(propertyList.subList(4, propertyList.size())));
        if (null == saveAttTempSchList) {
            dao.save(attTempSch);
        } else {
            saveAttTempSchList.add(attTempSch);
        }
    }

    /**
     * Returns ids of attendance persons covered in one of three ways. Their group has a group
     * schedule, their person's department has a department schedule, or they have a temporary
     * schedule of tempType 2 of their own. The query has no placeholders, hence the empty
     * parameter array.
     */
    @Override
    public List<Integer> listAttNonSchPersonId() {
        StringBuilder hql = new StringBuilder();
        hql.append("select id from AttPerson e where e.attGroup.id in (select attGroupSch.attGroup.id from AttGroupSch attGroupSch) ");
        hql.append(" or e.person.dept.id in (select attDeptSch.attDept.id from AttDeptSch attDeptSch) ");
        hql.append("  or e.id in (select attTempSch.attPerson.id from AttTempSch attTempSch where attTempSch.tempType = 2) ");
        return attPersonBiz.find(hql.toString(), new Object[0]);
    }
}
