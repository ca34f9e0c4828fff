/*
 * Provides attendance time slots. It offers DAO pass-throughs, a shift-side check for slots still
 * referenced, and export support through HQL building and value-to-label maps. It also builds a
 * full id-to-slot map that callers such as schedule rendering use for lookups.
 */
package com.zk.att.biz.impl;

import com.zk.att.biz.IAttShiftBiz;
import com.zk.att.biz.IAttTimeSlotBiz;
import com.zk.att.dao.IAttTimeSlotDao;
import com.zk.att.entity.AttTimeSlot;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.util.ExportUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.SQLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AttTimeSlotBiz extends BaseBiz<AttTimeSlot, IAttTimeSlotDao> implements IAttTimeSlotBiz {
    /**
     * Asked whether any shift still references the given slots.
     */
    @Autowired
    private IAttShiftBiz attShiftBiz;


    @Override
    public Set<AttTimeSlot> listAttTimeSlotSet(Integer[] attTimeSlotIdArray) {
        return dao.listAttTimeSlotSet(attTimeSlotIdArray);
    }

    @Override
    public Boolean isExistFkData(Integer[] idsArr) {
        return attShiftBiz.isAttTimeSlotExistFkData(idsArr);
    }

    /**
     * Starts from the named HQL query and adds entity.periodType as a filter only when the query
     * string carries that parameter; ExportUtil.packageHQL then merges in the conditions. When the
     * result lacks "order by id", ",id asc" is appended. Because it begins with a comma, it
     * extends an ordering clause already present rather than starting one.
     */
    @Override
    public String getExportHql(String queryConditions) {
        String hql = SQLUtil.getHQL("att.timeSlotAction.getTimeSlotByParam");
        List<String> params = new ArrayList<String>();
        if (queryConditions.contains("&entity.periodType")) {
            params.add("entity.periodType");
        }
        hql = ExportUtil.packageHQL(queryConditions, params, hql);
        if (hql.indexOf("order by id") == -1) {
            hql += ",id asc";
        }
        return hql;
    }


    /**
     * Each list entry has the form "stored value=localized label" for the exported column named by
     * its key. periodType maps 0 and 1, and the three boolean flags share the same yes and no
     * labels.
     */
    @Override
    public Map<String, List<String>> getConverContentMap() {
        Map<String, List<String>> converContentMap = new HashMap<String, List<String>>();

        List<String> periodTypeValue = new ArrayList<String>();
        periodTypeValue.add("0=" + PageUtil.i18n("${att_timeSlot_normalTime}"));
        periodTypeValue.add("1=" + PageUtil.i18n("${att_timeSlot_elasticTime}"));
        converContentMap.put("periodType", periodTypeValue);

        String commonYes = PageUtil.i18n("${common_yes}");
        String commonNo = PageUtil.i18n("${common_no}");

        List<String> isMustSignInValue = new ArrayList<String>();
        isMustSignInValue.add("true=" + commonYes);
        isMustSignInValue.add("false=" + commonNo);
        converContentMap.put("isMustSignIn", isMustSignInValue);

        List<String> isMustSignOffValue = new ArrayList<String>();
        isMustSignOffValue.add("true=" + commonYes);
        isMustSignOffValue.add("false=" + commonNo);
        converContentMap.put("isMustSignOff", isMustSignOffValue);

        List<String> isDelayCountOvertimeValue = new ArrayList<String>();
        isDelayCountOvertimeValue.add("true=" + commonYes);
        isDelayCountOvertimeValue.add("false=" + commonNo);
        converContentMap.put("isDelayCountOvertime", isDelayCountOvertimeValue);
        return converContentMap;
    }


    @Override
    public Map<String, String> getFieldConstraintMap() {
        return null;
    }


    /**
     * Loads every slot and indexes it by id. The count presizes the map at count*4/3 so the
     * default 0.75 load factor is not passed while filling. For example, 30 slots request capacity
     * 40, which HashMap rounds up to 64.
     */
    @Override
    public Map<Integer, AttTimeSlot> initAttTimeSlotMap() {
        Integer atsNum = dao.countAttTimeSlot();
        List<AttTimeSlot> attTimeSlotList = new ArrayList<AttTimeSlot>(atsNum);
        Map<Integer, AttTimeSlot> attTimeSlotMap = new HashMap<Integer, AttTimeSlot>(atsNum * 4 / 3);
        attTimeSlotList = dao.getAll();
        for (AttTimeSlot attTimeSlot : attTimeSlotList) {
            attTimeSlotMap.put(attTimeSlot.getId(), attTimeSlot);
        }
        return attTimeSlotMap;
    }
}
