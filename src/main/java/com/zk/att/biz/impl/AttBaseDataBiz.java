/*
 * Loads attendance reference data into a caller-supplied map under fixed string keys: people,
 * holidays, time slots, shifts, each shift's per-day slots, and group, department and personal
 * schedules. Every date-bound query uses the window that AttDateUtils derives from the requested
 * start and end dates. The schedule builders merge regular and temporary schedules into
 * AttCommonSchBean rows, then expand each row day by day into JSON text keyed by id or pin plus
 * the date. Because expansion reads "attTimeSlotData" and "attShiftSchData" back out of the same
 * map, those entries must be filled before any schedule builder runs.
 */
package com.zk.att.biz.impl;

import com.zk.att.bean.AttCommonSchBean;
import com.zk.att.biz.IAttBaseDataBiz;
import com.zk.att.constant.AttCalculationConstant;
import com.zk.att.dao.IAttBaseDataDao;
import com.zk.att.dao.IAttCalculateDao;
import com.zk.att.entity.AttDeptSch;
import com.zk.att.entity.AttGroup;
import com.zk.att.entity.AttGroupSch;
import com.zk.att.entity.AttHoliday;
import com.zk.att.entity.AttPerson;
import com.zk.att.entity.AttShift;
import com.zk.att.entity.AttTempSch;
import com.zk.att.entity.AttTimeSlot;
import com.zk.att.enums.AttPersonSchDataMapEnum;
import com.zk.att.util.AttCollectionUtils;
import com.zk.att.util.AttDateUtils;
import com.zk.att.util.AttPersonSchDataMapUtils;
import com.zk.att.util.AttShiftSchUtils;
import com.zk.common.util.Validator;
import com.zk.pers.entity.PersDepartment;
import com.zk.pers.entity.PersLeavePerson;
import com.zk.pers.entity.PersPerson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 考勤基础数据初始化
 */
@Service
public class AttBaseDataBiz implements IAttBaseDataBiz{

    /**
     * Source of holidays, time slots, shifts and the group, department and temporary schedules.
     */
    @Autowired
    private IAttBaseDataDao attBaseDataDao;

    /**
     * Source of active people and of people who have left, filtered by person or department ids.
     */
    @Autowired
    private IAttCalculateDao attCalculateDao;

    /**
     * 初始化所有的考勤基础数据
     * @param personTotal 人员总数
     * @param personIds 人员ID
     * @param deptIds 部门ID
     * @param startDate
     * @param endDate
     * @param filterPinList
     * @param attBaseDataMap
     */
    @Override
    public void initAttBaseDataMap(int personTotal, String personIds,
                                   String deptIds, Date startDate, Date endDate, List<String> filterPinList
            , Map<String, Object> attBaseDataMap) {
        // Lower bound for every holiday and schedule query, and the leave cutoff passed to the
        // people query.
        Date lastMonthOfFirstDayDate=AttDateUtils.getLastMonthOfFirstDay(startDate);
        // Upper bound for every holiday and schedule query; all expanded day keys stay within
        // these two dates.
        Date nextMonthOfLastDayDate=AttDateUtils.getNextMonthOfLastDay(endDate);
        // 初始化人员信息 + 离职数据
        this.initAttPersonDataMap(personTotal, personIds, deptIds, filterPinList, attBaseDataMap,lastMonthOfFirstDayDate);
        // 初始化节假日信息
        this.initAttHolidayDataMap(lastMonthOfFirstDayDate, nextMonthOfLastDayDate, attBaseDataMap);
        // 初始化时段信息
        this.initAttTimeSlotDataMap(attBaseDataMap);
        // 初始化班次信息
        this.initAttShiftDataMap(nextMonthOfLastDayDate, attBaseDataMap);
        // 班次设置
        this.initAttShiftSchDataMap(lastMonthOfFirstDayDate, nextMonthOfLastDayDate, attBaseDataMap);
        // 初始化组排班信息
        this.initAttGroupSchDataMap(lastMonthOfFirstDayDate, nextMonthOfLastDayDate, attBaseDataMap);
        // 初始化部门排班信息
        this.initAttDeptSchDataMap(lastMonthOfFirstDayDate, nextMonthOfLastDayDate, attBaseDataMap);
        // 初始化个人临时排班信息
        this.initAttPersonTempSchDataMap(lastMonthOfFirstDayDate, nextMonthOfLastDayDate, attBaseDataMap);
    }


    /**
     * 初始化员工基础信息(在职 + 离职员工)
     * @param personTotal 人员总数
     * @param personIds 人员ID
     * @param deptIds 部门ID
     * @param filterPinList
     * @param attBaseDataMap
     * @param lastMonthOfFirstDayDate 开始日期的上月第一天
     */
    private void initAttPersonDataMap(int personTotal, String personIds, String deptIds,
                                      List<String> filterPinList, Map<String, Object> attBaseDataMap
                                        ,Date lastMonthOfFirstDayDate){
        // A null id array together with a null column selector asks the DAO for every person, with
        // no filter.
        Integer[] idArray = null;
        // The initial capacity only sizes the list; the branches below replace it with the DAO
        // result.
        List<AttPerson> attPersonList = new ArrayList<AttPerson>(personTotal);
        // Stays empty when explicit person ids are given, so that branch adds no leave records to
        // the map.
        List<PersLeavePerson> persLeavePersonList=new ArrayList<>();
        // The arguments select the scope: both blank means everyone, only deptIds means those
        // departments, and otherwise personIds wins even when deptIds is also set.
        if (StringUtils.isBlank(personIds) && StringUtils.isBlank(deptIds)){
            // 查询所有的人员、组信息
            attPersonList = attCalculateDao.listAttPerson(null, idArray);
            // 查询离职人员数据
             persLeavePersonList= new ArrayList<>(attCalculateDao.countPersLeavePerson(idArray,lastMonthOfFirstDayDate));
            // The list returned here replaces the one sized from the count and is the one handed
            // on to the map builder.
            persLeavePersonList=attCalculateDao.listPersLeavePerson(idArray,lastMonthOfFirstDayDate);
        }else if (StringUtils.isBlank(personIds)){
            // 根据部门查询对应的人员信息
            idArray = AttCollectionUtils.strArrayToIntArray(deptIds.split(","));
            // "d.id" tells the DAO to match the parsed ids against departments; deptIds must be
            // comma-separated integers.
            attPersonList = attCalculateDao.listAttPerson("d.id", idArray);
            // 查询离职人员数据
            persLeavePersonList= new ArrayList<>(attCalculateDao.countPersLeavePerson(idArray,lastMonthOfFirstDayDate));
            // Leave records are fetched for the same department ids and the same cutoff date as
            // the active query.
            persLeavePersonList=attCalculateDao.listPersLeavePerson(idArray,lastMonthOfFirstDayDate);
        }else {
            // 根据员工Id查询人员信息
            idArray = AttCollectionUtils.strArrayToIntArray(personIds.split(","));
            // "p.id" matches person ids; no leave query runs in this branch.
            attPersonList = attCalculateDao.listAttPerson("p.id", idArray);
        }
        // 将在职 + 离职的员工信息，一块加入Map 。
        this.putAttPersonDataMap(personTotal,filterPinList,attBaseDataMap, attPersonList,persLeavePersonList);
    }


    /**
     * 将在职 + 离职的员工信息，一块加入Map
     * @param personTotal
     * @param filterPinList
     * @param attBaseDataMap
     * @param attPersonList 在职员工信息
     * @param persLeavePersonList 离职员工信息
     */
    private void putAttPersonDataMap(int personTotal, List<String> filterPinList,Map<String,Object> attBaseDataMap,List<AttPerson> attPersonList
            ,List<PersLeavePerson> persLeavePersonList){
        // Capacity is four thirds of the person total, so a total of 300 starts at 400 and the
        // entries fit without rehashing at the default load factor.
        Map<String, AttPerson> attPersonDataMap = new HashMap<String, AttPerson>(personTotal * 4 / 3);
        // 处理在职人员数据
        this.putAttWorkPersonDataMap(filterPinList,attPersonList,attPersonDataMap);
        // 处理离职人员数据
        this.putAttLeavePersonDataMap(filterPinList,persLeavePersonList,attPersonDataMap);
        // Pins are the keys; later steps look people up by pin through "attPersonData".
        attBaseDataMap.put("attPersonData", attPersonDataMap);
    }

    /**
     *  处理在职人员数据
     * @param filterPinList
     * @param attPersonList
     * @param attPersonDataMap
     */
    private void putAttWorkPersonDataMap(List<String> filterPinList,List<AttPerson> attPersonList,Map<String, AttPerson> attPersonDataMap){
        // Each active person is registered both in the caller's filterPinList and in the map, so
        // the list grows as a side effect of this call.
        String pin = null;
        for(AttPerson attPerson : attPersonList){
            // Requires every AttPerson from the DAO to carry its person; the pin becomes the map
            // key.
            pin = attPerson.getPerson().getPin();
            // filterPinList gets one entry per record with no de-duplication, so a pin seen here
            // and again as a leaver appears twice.
            filterPinList.add(pin); // 存储有效的员工账号
            attPersonDataMap.put(pin, attPerson);
        }
    }

    /**
     * 处理离职人员数据
     * @param filterPinList
     * @param persLeavePersonList
     * @param attPersonDataMap
     */
    private void putAttLeavePersonDataMap(List<String> filterPinList,List<PersLeavePerson> persLeavePersonList,Map<String, AttPerson> attPersonDataMap){
        // Runs after the active loop, so when a pin is in both lists the leave record built here
        // replaces the active entry.
        String pin = null;
        for(PersLeavePerson persLeavePerson : persLeavePersonList){
            pin = persLeavePerson.getPin();
            filterPinList.add(pin); // 存储有效的员工账号
            // A leaver has no AttPerson row, so one is assembled from the flat leave record with
            // only the fields that later steps read.
            AttPerson attPerson = new AttPerson();
            // 部分人员信息
            PersPerson persPerson = new PersPerson();
            // Only id, pin, names, department and hire date are copied; other PersPerson fields
            // stay at their defaults.
            persPerson.setId(persLeavePerson.getId());
            persPerson.setPin(persLeavePerson.getPin());
            persPerson.setName(persLeavePerson.getName());
            persPerson.setLastName(persLeavePerson.getLastName());
            // 部分部门信息
            PersDepartment dept = new PersDepartment();
            // The department is likewise partial, with only id, name and code taken from the leave
            // record.
            dept.setId(persLeavePerson.getDeptId());
            dept.setName(persLeavePerson.getDeptName());
            dept.setCode(persLeavePerson.getDeptCode());
            // 设置离职人员部门信息
            persPerson.setDept(dept);
            // Hire date travels with the person, while the leave date is set on the AttPerson
            // below.
            persPerson.setHireDate(persLeavePerson.getHireDate());
            // 填充离职人员 个人信息(部分)
            attPerson.setPerson(persPerson);
            // A group stub holding only the id is attached when the leave record names a group.
            if(Validator.isNotNull(persLeavePerson.getAttGroupId())){
                AttGroup attGroup = new AttGroup();
                attGroup.setId(persLeavePerson.getAttGroupId());
                attPerson.setAttGroup(attGroup);
            }else{
                // An explicit null keeps a missing group id from leaving any group on the stub.
                attPerson.setAttGroup(null);
            }
            // The leave date and the attendance flag are copied as given, null included.
            attPerson.setLeaveDate(persLeavePerson.getLeaveDate());
            attPerson.setIsAttendance(persLeavePerson.getIsAttendance());
            // 填充离职人员 考勤信息(部分)
            attPersonDataMap.put(pin, attPerson);
        }
    }


    /**
     * 初始化节假日信息
     * @param startDatetime
     * @param endDatetime
     * @param attBaseDataMap
     */
    private void initAttHolidayDataMap(Date startDatetime,Date endDatetime,Map<String, Object> attBaseDataMap){
     //  查询指定时间段的所有节假日信息。
        List<AttHoliday> attHolidayList = new ArrayList<AttHoliday>(attBaseDataDao.countAttHoliday(startDatetime, endDatetime));
        // The list returned here replaces the one sized from the count and is the list iterated
        // below.
        attHolidayList = attBaseDataDao.listAttHoliday(startDatetime, endDatetime);
        // Total of holiday days, used only to size the date map.
        int attHolidayMapNumber = 0; // 初始化节假日数目
        // Each holiday adds its whole days plus one for the inclusive end: a holiday from the 1st
        // at 00:00 to the 3rd at 00:00 gives 172,800,000 ms / 86,400,000 = 2, plus 1 = 3.
        for(AttHoliday attHoliday : attHolidayList){
            attHolidayMapNumber += (int)((attHoliday.getEndDatetime().getTime() -
                    attHoliday.getStartDatetime().getTime())/(1000 * 3600 * 24)) + 1;
        }
        // 实际就是将所有使用的节假日加载到内存中存好，以便调用
        this.putAttHolidayDataMap(attBaseDataMap,attHolidayList,attHolidayMapNumber);
    }

    /**
     * 实际就是将所有使用的节假日加载到内存中存好，以便调用
     * @param attBaseDataMap
     * @param attHolidayList
     * @param attHolidayMapNumber
     */
    private void putAttHolidayDataMap(Map<String, Object> attBaseDataMap,List<AttHoliday> attHolidayList,int attHolidayMapNumber){
        // Sized by the day count summed above; holidays that overlap map the same date more than
        // once, so the map may hold fewer entries.
        Map<String, String> attHolidayDataMap = new HashMap<String, String>(attHolidayMapNumber);
        // Working values reused across holidays in the loop below.
        long startDateTime = 0;
        long endDateTime = 0;
        // Holds the formatted date text that becomes each key.
        String holidayDateStr = null;
        // Each holiday is expanded into one map entry per calendar day from its start through its
        // end.
        for(AttHoliday attHoliday : attHolidayList){
            // Both ends go through getMinOfDay, so the stepping below begins and ends on the
            // values it returns rather than on the raw times of the holiday.
            startDateTime = AttDateUtils.getMinOfDay(attHoliday.getStartDatetime()).getTime();
            endDateTime = AttDateUtils.getMinOfDay(attHoliday.getEndDatetime()).getTime();
            // The bound is inclusive, so a holiday that starts and ends on the same day still
            // yields one entry.
            for(long holidayTime = startDateTime; holidayTime <= endDateTime; holidayTime += AttCalculationConstant.A_DAY_TIME_STAMP){
                // Keys are dates formatted with sdfDateyMd, the same formatter used for the
                // schedule keys below.
                holidayDateStr = AttDateUtils.sdfDateyMd.format(new Date(holidayTime));
                // Every holiday date gets the same value; a date covered by two holidays is simply
                // written again.
                attHolidayDataMap.put(holidayDateStr, AttPersonSchDataMapUtils
                        .initAttPersonSchDataMapValue(-70, 0));
            }
        }
        // Stored under "attHolidayData" for lookup by formatted date.
        attBaseDataMap.put("attHolidayData", attHolidayDataMap);
    }

    /**
     * 初始化时段信息
     * @param attBaseDataMap
     */
    private void initAttTimeSlotDataMap(Map<String, Object> attBaseDataMap) {
        // 先查询一共有多少个时段信息
        int attTimeSlotNumber = attBaseDataDao.countAttTimeSlot();
        // The count sizes the map at four thirds so that it needs no resizing.
        Map<Integer, AttTimeSlot> attTimeSlotDataMap = new HashMap<Integer, AttTimeSlot>(attTimeSlotNumber * 4 / 3);
        List<AttTimeSlot> attTimeSlotList = new ArrayList<AttTimeSlot>(attTimeSlotNumber);
        // The list returned here replaces the one sized from the count; time slots are keyed by
        // id.
        attTimeSlotList = attBaseDataDao.listAttTimeSlot();
        for(AttTimeSlot attTimeSlot : attTimeSlotList){
            // Expansion reads this map back to turn slot ids into to-work and off-work times.
            attTimeSlotDataMap.put(attTimeSlot.getId(), attTimeSlot);
        }
        // Must be in the map before any schedule builder runs, because initAttCommonSchDataMap
        // reads it back.
        attBaseDataMap.put("attTimeSlotData", attTimeSlotDataMap);
    }

    /**
     *  初始化班次信息
     * @param attBaseDataMap
     */
    private void initAttShiftDataMap(Date endDate,Map<String, Object> attBaseDataMap) {
        // The endDate parameter does not affect the result; all shifts are loaded.
        int attShiftNumber = attBaseDataDao.countAttShift();
        Map<Integer, AttShift> attShiftDataMap = new HashMap<Integer, AttShift>(attShiftNumber * 4 / 3);
        List<AttShift> attShiftList = new ArrayList<AttShift>(attShiftNumber);
        // The list returned here replaces the one sized from the count and is the one indexed by
        // id.
        attShiftList = attBaseDataDao.listAttShift();
        for(AttShift attShift : attShiftList){
            attShiftDataMap.put(attShift.getId(), attShift);
        }
        // Stored under "attShiftData", keyed by shift id.
        attBaseDataMap.put("attShiftData", attShiftDataMap);
    }



    /**
     * 初始化班次设置信息
     * @param startDate
     * @param endDate
     * @param attBaseDataMap
     */
    private void initAttShiftSchDataMap(Date startDate,Date endDate,Map<String, Object> attBaseDataMap){
        // Shifts are queried again here rather than taken from "attShiftData".
        int attShiftNumber = attBaseDataDao.countAttShift();
        // Shape is shift id to day timestamp to the ordered slot ids for that day.
        Map<Integer,Map<Long,List<Integer>>> attShiftSchDataMap = new HashMap<Integer,Map<Long,List<Integer>>>(attShiftNumber * 4 / 3);
        List<AttShift> attShiftList = new ArrayList<AttShift>(attShiftNumber);
        attShiftList = attBaseDataDao.listAttShift();
        // The window is passed as epoch milliseconds; AttShiftSchUtils fills the map in place.
        AttShiftSchUtils.initAttShiftSchDataMap(startDate.getTime(), endDate.getTime(), attShiftSchDataMap, attShiftList);
        // The day keys written here must match the timestamps generated in the expansion loop,
        // because sortShiftTimeSlotList looks them up with an exact long key.
        attBaseDataMap.put("attShiftSchData", attShiftSchDataMap);
    }


    /**
     * 初始化组排班信息
     * @param lastMonthOfFirstDayDate
     * @param nextMonthOfLastDayDate
     * @param attBaseDataMap
     */
    private void initAttGroupSchDataMap(Date lastMonthOfFirstDayDate, Date nextMonthOfLastDayDate,Map<String, Object> attBaseDataMap){
        // 临时排班
        List<AttTempSch> attTempSchList = attBaseDataDao.listAttTempSch((short)0, lastMonthOfFirstDayDate, nextMonthOfLastDayDate);
        // 常规排班
        List<AttGroupSch> attGroupSchList = attBaseDataDao.listAttGroupSch(lastMonthOfFirstDayDate, nextMonthOfLastDayDate);
        // Regular group schedules are added before temporary ones, so when both cover the same
        // group and day the temporary entry is written last and wins.
        List<AttCommonSchBean> attCommonSchBeanList = new ArrayList<AttCommonSchBean>();
        // The non-null group list selects the group branch, in which temporary schedules are keyed
        // by their group id.
        this.initAttCommonSchDataList(attGroupSchList, null, attTempSchList, attCommonSchBeanList);
        // Expanded keys have the form group id, "=", then the date.
        Map<String,String> attGroupSchDataMap = new HashMap<String, String>();
        // The expansion relies on the time slot and shift schedule entries already being stored in
        // attBaseDataMap.
        this.initAttCommonSchDataMap(lastMonthOfFirstDayDate, nextMonthOfLastDayDate, attBaseDataMap, attCommonSchBeanList, attGroupSchDataMap);
        // Stored under "attGroupSchData".
        attBaseDataMap.put("attGroupSchData", attGroupSchDataMap);
    }

    /**
     * 初始化部门排班信息
     * @param lastMonthOfFirstDayDate
     * @param nextMonthOfLastDayDate
     * @param attBaseDataMap
     */
    private void initAttDeptSchDataMap(Date lastMonthOfFirstDayDate, Date nextMonthOfLastDayDate,Map<String, Object> attBaseDataMap){
        // 临时排班
        List<AttTempSch> attTempSchList = attBaseDataDao.listAttTempSch((short)1, lastMonthOfFirstDayDate, nextMonthOfLastDayDate);
        // 常规排班
        List<AttDeptSch> attDeptSchList = attBaseDataDao.listAttDeptSch(lastMonthOfFirstDayDate, nextMonthOfLastDayDate);
        // 整合
        List<AttCommonSchBean> attCommonSchBeanList = new ArrayList<AttCommonSchBean>();
        // A null group list and a non-null department list select the department branch, keyed by
        // department id.
        this.initAttCommonSchDataList(null, attDeptSchList, attTempSchList, attCommonSchBeanList);
        // Regular rows come first, so a temporary department schedule overrides a regular one on
        // the same day.
        Map<String,String> attDeptSchDataMap = new HashMap<String, String>();
        // Shares the window and lookup tables with the group builder.
        this.initAttCommonSchDataMap(lastMonthOfFirstDayDate, nextMonthOfLastDayDate, attBaseDataMap, attCommonSchBeanList, attDeptSchDataMap);
        // Stored under "attDeptSchData".
        attBaseDataMap.put("attDeptSchData", attDeptSchDataMap);
    }


    /**
     * 初始化个人排班信息
     * @param lastMonthOfFirstDayDate
     * @param nextMonthOfLastDayDate
     * @param attBaseDataMap
     */
    private void initAttPersonTempSchDataMap(Date lastMonthOfFirstDayDate, Date nextMonthOfLastDayDate,Map<String, Object> attBaseDataMap){
        // 临时排班
        List<AttTempSch> attTempSchList = attBaseDataDao.listAttTempSch((short)2, lastMonthOfFirstDayDate, nextMonthOfLastDayDate);
        // Only temporary schedules exist at the person level, so the list holds nothing else.
        List<AttCommonSchBean> attCommonSchBeanList = new ArrayList<AttCommonSchBean>();
        // Both lists null selects the personal branch, which keys rows by the person's pin instead
        // of a numeric id.
        this.initAttCommonSchDataList(null, null, attTempSchList, attCommonSchBeanList);
        // Keys have the form pin, "=", then the date.
        Map<String,String> attPersonTempSchDataMap = new HashMap<String, String>();
        // When two temporary schedules cover the same pin and day, the one later in the DAO list
        // wins.
        this.initAttCommonSchDataMap(lastMonthOfFirstDayDate, nextMonthOfLastDayDate, attBaseDataMap, attCommonSchBeanList, attPersonTempSchDataMap);
        // Stored under "attPersonTempSchData".
        attBaseDataMap.put("attPersonTempSchData", attPersonTempSchDataMap);
    }

    /**
     * 整合常规排班和临时排班信息
     * @param attGroupSchList
     * @param attDeptSchList
     * @param attTempSchList
     * @param attCommonSchBeanList
     */
    private void initAttCommonSchDataList(List<AttGroupSch> attGroupSchList, List<AttDeptSch> attDeptSchList,
                                          List<AttTempSch> attTempSchList,List<AttCommonSchBean> attCommonSchBeanList){
        // One bean per source row, reused as a local while converting all three schedule types
        // into a common shape.
        AttCommonSchBean attCommonSchBean = null;
        // 如果存在 组排班 则使用 组排班 ；如果 attGroupSchList 获取不到值，则使用部门排班；部门排班也没有数据，则使用临时排班
        // 组排班和临时排班
        if(null != attGroupSchList){
            // Constructor order is key, start date, end date, attendance mode, overtime mode,
            // overtime remark and shift set.
            for(AttGroupSch attGroupSch : attGroupSchList){
                attCommonSchBean = new AttCommonSchBean(attGroupSch.getAttGroup().getId().toString()
                        , attGroupSch.getStartDate(), attGroupSch.getEndDate()
                        , attGroupSch.getAttendanceMode(), attGroupSch.getOvertimeMode()
                        , attGroupSch.getOvertimeRemark(), attGroupSch.getAttShiftSet());
                attCommonSchBeanList.add(attCommonSchBean);
            }
            // Temporary rows follow regular ones so they overwrite them during expansion; each
            // must carry a group.
            for(AttTempSch attTempSch : attTempSchList){
                attCommonSchBean = new AttCommonSchBean(attTempSch.getAttGroup().getId().toString()
                        , attTempSch.getStartDate(), attTempSch.getEndDate()
                        , attTempSch.getAttendanceMode(), attTempSch.getOvertimeMode()
                        , attTempSch.getOvertimeRemark(), attTempSch.getAttShiftSet());
                attCommonSchBeanList.add(attCommonSchBean);
            }
        }else if(null != attDeptSchList){ // 部门排班和临时排班
            for(AttDeptSch attDeptSch : attDeptSchList){
                attCommonSchBean = new AttCommonSchBean(attDeptSch.getAttDept().getId().toString()
                        , attDeptSch.getStartDate(), attDeptSch.getEndDate()
                        , attDeptSch.getAttendanceMode(), attDeptSch.getOvertimeMode()
                        , attDeptSch.getOvertimeRemark(), attDeptSch.getAttShiftSet());
                attCommonSchBeanList.add(attCommonSchBean);
            }
            // These temporary rows must carry a department, as getAttDept() is dereferenced
            // without a check.
            for(AttTempSch attTempSch : attTempSchList){
                attCommonSchBean = new AttCommonSchBean(attTempSch.getAttDept().getId().toString()
                        , attTempSch.getStartDate(), attTempSch.getEndDate()
                        , attTempSch.getAttendanceMode(), attTempSch.getOvertimeMode()
                        , attTempSch.getOvertimeRemark(), attTempSch.getAttShiftSet());
                attCommonSchBeanList.add(attCommonSchBean);
            }
        }else{ // 个人临时排班
            for(AttTempSch attTempSch : attTempSchList){
                attCommonSchBean = new AttCommonSchBean(attTempSch.getAttPerson().getPerson().getPin()
                        , attTempSch.getStartDate(), attTempSch.getEndDate()
                        , attTempSch.getAttendanceMode(), attTempSch.getOvertimeMode()
                        , attTempSch.getOvertimeRemark(), attTempSch.getAttShiftSet());
                attCommonSchBeanList.add(attCommonSchBean);
            }
        }
    }


    /**
     * 按排班的有效日期逐日生成 ID或工号=日期 对应的班次时段数据
     * @param startDate 考勤开始日期
     * @param endDate
     * @param attBaseDataMap
     * @param attCommonSchBeanList
     * @param attCommonSchDataMap
     */
    private void initAttCommonSchDataMap(Date startDate,Date endDate,Map<String, Object> attBaseDataMap
            ,List<AttCommonSchBean> attCommonSchBeanList,Map<String, String> attCommonSchDataMap){
        // 时段信息
        Map<Integer, AttTimeSlot> attTimeSlotMap = (Map<Integer, AttTimeSlot>) attBaseDataMap.get("attTimeSlotData");
        // 存储班次数据,    班次对应的时段数据
        Map<Integer,Map<Long,List<Integer>>> attShiftSchDataMap = (Map<Integer,Map<Long,List<Integer>>>) attBaseDataMap.get("attShiftSchData");
        // A fresh builder is made for every day so that keys never carry text from the day before.
        StringBuilder attCommonSchDataMapKey = null;
        // Replaced on every iteration by the array that sortShiftTimeSlotList returns.
        JSONArray attCommonSchDataMapValue = new JSONArray();
        long attSchEndDateLong = 0;
        long startDateLong = 0;
        long endDateLong = 0;
        // 86,400,000 fits in an int and is widened to long when added to the day counter.
        int oneDayTimeStamp = 1000 * 3600 * 24;
        // 遍历整合后的排班数据，然后重新组装
        for(AttCommonSchBean attCommonSchBean : attCommonSchBeanList){
            // A schedule with no end date is open-ended, so Long.MAX_VALUE lets the window end
            // clamp it.
            attSchEndDateLong = (attCommonSchBean.getEndDate() == null) ? Long.MAX_VALUE : attCommonSchBean.getEndDate().getTime();
            // 时间段交叉的比较
            startDateLong = (attCommonSchBean.getStartDate().getTime() < startDate.getTime()) ? startDate.getTime() : attCommonSchBean.getStartDate().getTime();
            // The later end is cut back to the window end, so for a schedule running past it the
            // last day expanded is the window end.
            endDateLong = (attSchEndDateLong > endDate.getTime()) ? endDate.getTime() : attSchEndDateLong;
            // 遍历排班有效时间段内的每一天
            for(long attDateLong = startDateLong; attDateLong <= endDateLong; attDateLong += oneDayTimeStamp){
                // key 格式：ID或工号=日期
                attCommonSchDataMapKey = new StringBuilder();
                // Example key: group id 5 produces "5=" followed by the day formatted by
                // sdfDateyMd.
                attCommonSchDataMapKey.append(attCommonSchBean.getKeyOfIdOrPin()).append("=").append(AttDateUtils.sdfDateyMd.format(attDateLong));
                // 将获取到的班次里面的每个时段数据进行整合,每个时段类型的不同，获取的数据也是不同的
                attCommonSchDataMapValue = this.sortShiftTimeSlotList(attDateLong, attCommonSchBean, attShiftSchDataMap, attTimeSlotMap);
                // The value is stored as JSON text; a later bean writing the same key replaces it.
                attCommonSchDataMap.put(attCommonSchDataMapKey.toString(), attCommonSchDataMapValue.toString());
            }
        }
    }

    /**
     * 将获取到的班次里面的每个时段数据进行整合,每个时段类型的不同，获取的数据也是不同的
     * @param attDateLong
     * @param attCommonSchBean
     * @param attShiftSchDataMap 班次安排信息
     *  <班次ID, <有班次信息的日期，List<班次对应的时段ID>>>
     * @param attTimeSlotMap 时段表信息
     * @return
     */
    private JSONArray sortShiftTimeSlotList(long attDateLong, AttCommonSchBean attCommonSchBean
            , Map<Integer, Map<Long, List<Integer>>> attShiftSchDataMap, Map<Integer, AttTimeSlot> attTimeSlotMap){
        // 当天的班次集合
        JSONArray attShiftArray = new JSONArray();
        // 一个班次信息
        JSONObject attShiftJson = null;
        // (班次信息对应的)时段数据集合
        JSONArray attTimeSlotArray = null;

        // Built fresh for each slot so that array entries do not share state.
        JSONObject attTimeSlotJson = null;

        // Selects which pair of times the slot reports.
        Short periodType = null;
        String toWorkTime = null;
        String offWorkTime = null;
        // Looked up from attTimeSlotMap for every slot id.
        AttTimeSlot attTimeSlot = null;

        // 一天班次对应的时段ID
        List<Integer> attTimeSlotIdList = null;
        // 班次日期安排，时段
        Map<Long, List<Integer>> attDateMap = null;
        // 获取班次
        Set<AttShift> attShiftSet = attCommonSchBean.getAttShiftSet();
        // Yields one JSON object per shift in the set, in the set's iteration order, each carrying
        // that shift's slots for the day.
        for(AttShift attShift : attShiftSet){
            // Fresh objects per shift keep each shift's slots separate.
            attShiftJson = new JSONObject();
            attTimeSlotArray = new JSONArray();
            // Null modes become 0 so the JSON always holds a numeric value.
            attShiftJson.put(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttendanceMode(), (attShift.getAttendanceMode() == null) ? (short)0 : attShift.getAttendanceMode().shortValue());
            attShiftJson.put(AttPersonSchDataMapEnum.AttBasicDataMapValue.getOvertimeMode(), (attShift.getOvertimeMode() == null) ? (short)0 : attShift.getOvertimeMode().shortValue());
            // The shift's overtime sign is what is stored under the overtime-remark key.
            attShiftJson.put(AttPersonSchDataMapEnum.AttBasicDataMapValue.getOvertimeRemark(), (attShift.getOvertimeSign() == null) ? (short)0 : attShift.getOvertimeSign().shortValue());
            // The shift id lets consumers map back to "attShiftData".
            attShiftJson.put(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttShiftId(), attShift.getId());
            // 获取班次中每日安排的时段集合
            attDateMap = attShiftSchDataMap.get(attShift.getId());
            // A shift missing from the schedule map is treated as having no slots on any day
            // rather than failing.
            if(null == attDateMap){
                attDateMap = new HashMap<Long, List<Integer>>();
            }
            // 获取指定日期的时段数据集合
            attTimeSlotIdList = attDateMap.get(attDateLong);
            // With no slot list for this day the type is 0 and the slot array stays empty; when a
            // list exists the type is 100, even if the list itself is empty.
            if(null == attTimeSlotIdList){
                attTimeSlotIdList = new ArrayList<Integer>();
                attShiftJson.put(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttExceptionSchType(), 0);
            }else{
                attShiftJson.put(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttExceptionSchType(), 100);
            }
            // Slot order follows the list from the shift schedule map.
            for(Integer timeSlotId : attTimeSlotIdList){
                // Every id in the list is expected to exist in the time slot map, since its period
                // type is read without a check.
                attTimeSlot = attTimeSlotMap.get(timeSlotId);
                // 时段信息
                attTimeSlotJson = new JSONObject();
                // The to-work and off-work keys are set to empty strings; the times selected below
                // feed only the inter-day flag.
                attTimeSlotJson.put(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotId(), timeSlotId);
                attTimeSlotJson.put(AttPersonSchDataMapEnum.AttBasicDataMapValue.getToWorkTime(), "");
                attTimeSlotJson.put(AttPersonSchDataMapEnum.AttBasicDataMapValue.getOffWorkTime(), "");
                // 不同的时段类型，取的上下班时间不同
                periodType = attTimeSlot.getPeriodType();
                // Period type 0 reads the to-work and off-work times; any other type reads the
                // sign-in start and sign-off end.
                toWorkTime = (0 == periodType.shortValue()) ? attTimeSlot.getToWorkTime() : attTimeSlot.getStartSignInTime();
                // Paired with the line above so that both ends always come from the same pair of
                // fields.
                offWorkTime = (0 == periodType.shortValue()) ? attTimeSlot.getOffWorkTime() : attTimeSlot.getEndSignOffTime();
                // Compared as text: "22:00" against "06:00" gives "1", "09:00" against "18:00"
                // gives "0", and equal times count as crossing midnight.
                attTimeSlotJson.put(AttPersonSchDataMapEnum.AttBasicDataMapValue.getIsInterDay(),
                        (toWorkTime.compareTo(offWorkTime) >= 0) ? "1" : "0");
                // Each slot object goes into the current shift's array in list order.
                attTimeSlotArray.add(attTimeSlotJson);
            }
            // Attached even when empty, so consumers always find the key.
            attShiftJson.put(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotArray(), attTimeSlotArray);
            attShiftArray.add(attShiftJson);
        }
        // One element per shift in the schedule's set; an empty set gives "[]".
        return attShiftArray;
    }
}
