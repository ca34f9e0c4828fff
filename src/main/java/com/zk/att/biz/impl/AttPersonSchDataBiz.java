/*
 * Fills a shared map of schedule values keyed "pin=date", one entry for each person and day in a
 * range. For each day it takes a base schedule from the group or department map, in the order set
 * by the FindSchSort setting, and then lets a temporary schedule override it. If no source
 * supplied a value, a default entry is written. The longer overload then applies adjustments,
 * class swaps and holidays, in that order. Callers preload the source maps under fixed keys in
 * baseDataMap and attExceptionDataMap; the shorter overload also looks up persons that are missing
 * from those maps, including persons who have left.
 */
package com.zk.att.biz.impl;

import com.google.common.collect.Lists;
import com.zk.att.biz.IAttPersonBiz;
import com.zk.att.biz.IAttPersonSchDataBiz;
import com.zk.att.constant.AttCalculationConstant;
import com.zk.att.entity.AttGroup;
import com.zk.att.entity.AttPerson;
import com.zk.att.enums.AttPersonSchDataMapEnum;
import com.zk.att.enums.AttRuleEnum;
import com.zk.att.util.AttDateUtils;
import com.zk.att.util.AttPersonSchDataMapUtils;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.util.Validator;
import com.zk.pers.biz.IPersLeavePersonBiz;
import com.zk.pers.entity.PersDepartment;
import com.zk.pers.entity.PersLeavePerson;
import com.zk.pers.entity.PersPerson;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AttPersonSchDataBiz implements IAttPersonSchDataBiz {

    /**
     * Loaded once when the service is built; the FindSchSort property is read from it on each
     * call.
     */
    Properties appConfig = PropertiesUtil.getProperties();

    @Autowired
    private IAttPersonBiz attPersonBiz;
    @Autowired
    private IPersLeavePersonBiz persLeavePersonBiz;

    /**
     * Processes only filterPinList from fromIndex inclusive to toIndex exclusive, so callers can
     * split a large pin list into batches. Every pin in that range must be in attPersonData and
     * have a department, because both are dereferenced without checks. Each exception map and
     * every base map named below must be present.
     */
    @Override
    public void fillPersonSchDataMap(List<String> filterPinList, int fromIndex, int toIndex, Date startDate, Date endDate,
                                     Map<String, Map<String, String>> attExceptionDataMap,
                                     Map<String, Object> baseDataMap, Map<String, String> attPersonSchDataMap) {
        // -1 means the person has no group; groupSchFirst and deptSchFirst test for this value.
        Integer groupId = -1;//用户所属组Id
        Integer deptId = -1;//用户所属部门
        String baseRuleFindSchSort = appConfig.getProperty(AttRuleEnum.FindSchSort.getKey());//获取排班数据顺序
        AttPerson attPerson = null;
        Date hireDate = null;//入职日期
        Date leaveDate = null;//离职日期
        String attPersonSchDataMapKeyOfDate = null;
        String attPersonSchDataMapKey = null;
        String attGroupSchKey = null;
        String attDeptSchKey = null;
        Map<String, AttPerson> attPersonDataMap = (Map<String, AttPerson>) baseDataMap.get("attPersonData");
        Map<String, String> attHolidayDataMap = (Map<String, String>) baseDataMap.get("attHolidayData");
        Map<String, String> attGroupSchDataMap = (Map<String, String>) baseDataMap.get("attGroupSchData");
        Map<String, String> attDeptSchDataMap = (Map<String, String>) baseDataMap.get("attDeptSchData");
        Map<String, String> attPersonTempSchDataMap = (Map<String, String>) baseDataMap.get("attPersonTempSchData");
        Map<String, String> attAdjustDataMap = attExceptionDataMap.get("attAdjustData");
        Map<String, String> attClassSameDataMap = attExceptionDataMap.get("attClassSameDateData");
        Map<String, String> attClassDiffDataMap = attExceptionDataMap.get("attClassDiffDateData");
        Map<String, String> attClassPersonDataMap = attExceptionDataMap.get("attClassPersonData");

        Long startDateLong = 0l;
        Long endDateLong = 0l;

        // The sublist is copied, so this loop does not depend on a view of the caller's list.
        List<String> subPinList = Lists.newArrayList(filterPinList.subList(fromIndex, toIndex));
        for (String pin : subPinList) {
            attPerson = attPersonDataMap.get(pin);
            // Reset for each person so the previous person's group is not carried over.
            groupId = -1;
            if (attPerson.getAttGroup() != null) {
                groupId = attPerson.getAttGroup().getId();
            }
            deptId = attPerson.getPerson().getDept().getId();

            // 人员入离职时间和要统计的时间进行比较
            // 获取人员入职日期
            hireDate = attPerson.getPerson().getHireDate();
            // 如果入职日期为空 则统计日期由统计开始日期开始
            // 不为空机进行下面操作
            startDateLong = hireDate == null ? startDate.getTime() : (hireDate.getTime() > startDate.getTime() ? hireDate.getTime() : startDate.getTime());
            // 获取离职日期
            leaveDate = attPerson.getLeaveDate();
            // The range is clamped to employment: the start is the later of the hire date and
            // startDate, and the end is the earlier of the leave date and endDate. Example: a
            // range of the 1st to the 30th, a hire on the 10th and a leave on the 20th gives the
            // 10th through the 20th. A hire after the end gives no days.
            endDateLong = leaveDate == null ? endDate.getTime() : (endDate.getTime() > leaveDate.getTime() ? leaveDate.getTime() : endDate.getTime());

            // 从统计日期开始日期 到 结束日期 逐天进行查询
            for (Long attDateLong = startDateLong; attDateLong <= endDateLong; attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP) {
                // The loop steps by 86400000 ms, one day, and this formatted day becomes the date
                // part of every key.
                attPersonSchDataMapKeyOfDate = AttDateUtils.sdfDateyMd.format(attDateLong);
                // Example: pin 1001, group 5 and department 3 give the keys "1001=d", "5=d" and
                // "3=d" for day d; a person with no group gives "-1=d".
                attPersonSchDataMapKey = String.format("%s=%s", pin, attPersonSchDataMapKeyOfDate);
                attGroupSchKey = String.format("%s=%s", groupId, attPersonSchDataMapKeyOfDate);
                attDeptSchKey = String.format("%s=%s", deptId, attPersonSchDataMapKeyOfDate);
                // The configured value one selects group-first lookup; any other value, including
                // a missing setting, selects department-first.
                if (AttRuleEnum.FindSchSort.getValueOne().equals(baseRuleFindSchSort)) {
                    groupSchFirst(attPersonSchDataMap, groupId, attPersonSchDataMapKey, attGroupSchKey, attDeptSchKey, attGroupSchDataMap, attDeptSchDataMap);
                } else {
                    deptSchFirst(attPersonSchDataMap, groupId, attPersonSchDataMapKey, attGroupSchKey, attDeptSchKey, attGroupSchDataMap, attDeptSchDataMap);
                }
                // 临时排班覆盖
                if (attPersonTempSchDataMap.containsKey(attPersonSchDataMapKey)) {
                    // A temporary schedule for this person and day replaces whatever the group or
                    // department lookup wrote.
                    attPersonSchDataMap.put(attPersonSchDataMapKey, attPersonTempSchDataMap.get(attPersonSchDataMapKey));
                }
                if (!attPersonSchDataMap.containsKey(attPersonSchDataMapKey)) {
                    // Ensures every key has a value, so the holiday step below always has JSON to
                    // parse.
                    attPersonSchDataMap.put(attPersonSchDataMapKey, AttPersonSchDataMapUtils.initAttPersonSchDataMapValue(-10, 0));
                }
                // The overlays run in a fixed order and each match overwrites the previous one, so
                // the person-class data wins over the class swaps, and the swaps win over the
                // adjustment.
                if (attAdjustDataMap.containsKey(attPersonSchDataMapKey)) {
                    attPersonSchDataMap.put(attPersonSchDataMapKey, attAdjustDataMap.get(attPersonSchDataMapKey));
                }
                if (attClassSameDataMap.containsKey(attPersonSchDataMapKey)) {
                    attPersonSchDataMap.put(attPersonSchDataMapKey, attClassSameDataMap.get(attPersonSchDataMapKey));
                }
                if (attClassDiffDataMap.containsKey(attPersonSchDataMapKey)) {
                    attPersonSchDataMap.put(attPersonSchDataMapKey, attClassDiffDataMap.get(attPersonSchDataMapKey));
                }
                if (attClassPersonDataMap.containsKey(attPersonSchDataMapKey)) {
                    attPersonSchDataMap.put(attPersonSchDataMapKey, attClassPersonDataMap.get(attPersonSchDataMapKey));
                }
                // The holiday map is keyed by date alone, so one holiday applies to every person.
                if (attHolidayDataMap.containsKey(attPersonSchDataMapKeyOfDate)) { //法定节假日
                    String attPersonSchDataMapOfValue = attPersonSchDataMap.get(attPersonSchDataMapKey);
                    JSONArray attPersonSchArray = JSONArray.fromObject(attPersonSchDataMapOfValue);
                    // Only the first element of the stored JSON array is inspected.
                    JSONObject attPersonSchObject = JSONObject.fromObject(attPersonSchArray.get(0));
                    Integer exceptionSchType = attPersonSchObject.getInt(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttExceptionSchType());
                    // An entry whose exception type is -10 is replaced outright by the holiday
                    // value.
                    if (exceptionSchType == -10) {//法定节日
                        attPersonSchDataMap.put(attPersonSchDataMapKey, attHolidayDataMap.get(attPersonSchDataMapKeyOfDate));
                    } else {//如果不是节日排班,有加班的话不处理为节日班次，无加班转为节日班次
                        Short overtimeRemark = Short.valueOf(attPersonSchObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getOvertimeRemark()));
                        // Any other entry is replaced by the holiday value unless its overtime
                        // remark is 2. The remark is parsed from a string, so a non-numeric remark
                        // throws NumberFormatException.
                        if (2 != (overtimeRemark)) {//无加班数据
                            attPersonSchDataMap.put(attPersonSchDataMapKey, attHolidayDataMap.get(attPersonSchDataMapKeyOfDate));
                        }
                    }
                }

            }
        }
    }

    @Override
    public void fillPersonSchDataMap(List<String> subPinList, Date startDate, Date endDate, Map<String, Object> baseDataMap, Map<String, String> attPersonSchDataMap) {
        Integer groupId = -1;//用户所属组Id
        Integer deptId = -1;//用户所属部门
        String baseRuleFindSchSort = appConfig.getProperty(AttRuleEnum.FindSchSort.getKey());//获取排班数据顺序
        AttPerson attPerson = null;
        String attPersonSchDataMapKeyOfDate = null;
        String attPersonSchDataMapKey = null;
        String attGroupSchKey = null;
        String attDeptSchKey = null;

        Map<String, AttPerson> attPersonDataMap = (Map<String, AttPerson>) baseDataMap.get("attPersonData");
        Map<String, String> attGroupSchDataMap = (Map<String, String>) baseDataMap.get("attGroupSchData");
        Map<String, String> attDeptSchDataMap = (Map<String, String>) baseDataMap.get("attDeptSchData");
        Map<String, String> attPersonTempSchDataMap = (Map<String, String>) baseDataMap.get("attPersonTempSchData");

        Long startDateLong = 0l;
        Long endDateLong = 0l;

        for (String pin : subPinList) {
            attPerson = attPersonDataMap.get(pin);
            if (null == attPerson) {
                attPerson = attPersonBiz.findUniqueBy("person.pin", pin);
                if (null == attPerson) {
                    attPerson = new AttPerson();
                    PersLeavePerson persLeavePerson = persLeavePersonBiz.findUniqueBy("pin", pin);
                    if (null == persLeavePerson) {
                        continue;
                    }
                    // A former employee is rebuilt from the leave record, so the group and
                    // department keys below still resolve.
                    setAttLeavePerson(attPerson, persLeavePerson);
                }
            }
            groupId = -1;
            if (attPerson.getAttGroup() != null) {
                groupId = attPerson.getAttGroup().getId();
            }
            deptId = attPerson.getPerson().getDept().getId();
            // The full requested range is used for every person, regardless of hire or leave date.
            startDateLong = startDate.getTime();
            endDateLong = endDate.getTime();
            for (Long attDateLong = startDateLong; attDateLong <= endDateLong; attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP) {
                attPersonSchDataMapKeyOfDate = AttDateUtils.sdfDateyMd.format(attDateLong);
                attPersonSchDataMapKey = String.format("%s=%s", pin, attPersonSchDataMapKeyOfDate);
                attGroupSchKey = String.format("%s=%s", groupId, attPersonSchDataMapKeyOfDate);
                attDeptSchKey = String.format("%s=%s", deptId, attPersonSchDataMapKeyOfDate);
                if (AttRuleEnum.FindSchSort.getValueOne().equals(baseRuleFindSchSort)) {
                    groupSchFirst(attPersonSchDataMap, groupId, attPersonSchDataMapKey, attGroupSchKey, attDeptSchKey, attGroupSchDataMap, attDeptSchDataMap);
                } else {
                    deptSchFirst(attPersonSchDataMap, groupId, attPersonSchDataMapKey, attGroupSchKey, attDeptSchKey, attGroupSchDataMap, attDeptSchDataMap);
                }
                // 临时排班覆盖
                if (attPersonTempSchDataMap.containsKey(attPersonSchDataMapKey)) {
                    attPersonSchDataMap.put(attPersonSchDataMapKey, attPersonTempSchDataMap.get(attPersonSchDataMapKey));
                }
                if (!attPersonSchDataMap.containsKey(attPersonSchDataMapKey)) {
                    attPersonSchDataMap.put(attPersonSchDataMapKey, AttPersonSchDataMapUtils.initAttPersonSchDataMapValue(-10, 0));
                }
            }
        }
    }

    /**
     * Builds detached person, department and group objects holding only the ids and fields copied
     * from the leave record; nothing here is saved.
     */
    private void setAttLeavePerson(AttPerson attPerson, PersLeavePerson persLeavePerson) {
        PersPerson persPerson = new PersPerson();
        persPerson.setId(persLeavePerson.getId());
        persPerson.setPin(persLeavePerson.getPin());
        persPerson.setName(persLeavePerson.getName());
        persPerson.setLastName(persLeavePerson.getLastName());
        PersDepartment dept = new PersDepartment();
        dept.setId(persLeavePerson.getDeptId());
        dept.setName(persLeavePerson.getDeptName());
        dept.setCode(persLeavePerson.getDeptCode());
        persPerson.setDept(dept);
        persPerson.setHireDate(persLeavePerson.getHireDate());

        attPerson.setPerson(persPerson);
        // A missing group id leaves the group null, so the caller's groupId stays -1.
        if (Validator.isNotNull(persLeavePerson.getAttGroupId())) {
            AttGroup attGroup = new AttGroup();
            attGroup.setId(persLeavePerson.getAttGroupId());
            attPerson.setAttGroup(attGroup);
        } else {
            attPerson.setAttGroup(null);
        }
        attPerson.setLeaveDate(persLeavePerson.getLeaveDate());
        attPerson.setIsAttendance(persLeavePerson.getIsAttendance());
    }


    /**
     * With a group, the group schedule is used and the department schedule is the fallback;
     * without a group, only the department schedule is tried. If nothing matches, nothing is
     * written, so the default step in the caller fills the key.
     */
    private void groupSchFirst(Map<String, String> attPersonSchDataMap, Integer groupId, String attPersonSchDataMapKey, String attGroupSchKey,
                               String attDeptSchKey, Map<String, String> initAttGroupSchMap, Map<String, String> initAttDeptSchMap) {
        String attPersonSchDataMapValue = null;
        if (groupId != -1) {
            if (initAttGroupSchMap.containsKey(attGroupSchKey)) {
                attPersonSchDataMapValue = initAttGroupSchMap.get(attGroupSchKey);
                attPersonSchDataMap.put(attPersonSchDataMapKey, attPersonSchDataMapValue);
            } else if (initAttDeptSchMap.containsKey(attDeptSchKey)) {
                attPersonSchDataMapValue = initAttDeptSchMap.get(attDeptSchKey);
                attPersonSchDataMap.put(attPersonSchDataMapKey, attPersonSchDataMapValue);
            }
        } else {
            if (initAttDeptSchMap.containsKey(attDeptSchKey)) {
                attPersonSchDataMapValue = initAttDeptSchMap.get(attDeptSchKey);
                attPersonSchDataMap.put(attPersonSchDataMapKey, attPersonSchDataMapValue);
            }
        }
    }

    /**
     * The department schedule always wins when present; the group schedule is consulted only when
     * the person has a group.
     */
    private void deptSchFirst(Map<String, String> attPersonSchDataMap, Integer groupId, String attPersonSchDataMapKey, String attGroupSchKey,
                              String attDeptSchKey, Map<String, String> initAttGroupSchMap, Map<String, String> initAttDeptSchMap) {
        String attPersonSchDataMapValue = null;
        if (initAttDeptSchMap.containsKey(attDeptSchKey)) {
            attPersonSchDataMapValue = initAttDeptSchMap.get(attDeptSchKey);
            attPersonSchDataMap.put(attPersonSchDataMapKey, attPersonSchDataMapValue);
        } else if (groupId != -1) {
            if (initAttGroupSchMap.containsKey(attGroupSchKey)) {
                attPersonSchDataMapValue = initAttGroupSchMap.get(attGroupSchKey);
                attPersonSchDataMap.put(attPersonSchDataMapKey, attPersonSchDataMapValue);
            }
        }
    }

}
