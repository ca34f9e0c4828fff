/*
 * Serves attendance shifts: time-slot and shift lookups delegate to the time-slot service or the
 * DAO. Before a shift is removed, isExistFkData asks six scheduling, adjustment and class services
 * whether they still reference it. Export support comes from three methods: getExportHql builds
 * the query from UI conditions, getConverContentMap turns stored codes into localized labels, and
 * getFieldConstraintMap marks date fields. listJsonShift turns all shifts into a JSON array for
 * selection lists.
 */
package com.zk.att.biz.impl;

import com.zk.att.biz.IAttAdjustBiz;
import com.zk.att.biz.IAttClassBiz;
import com.zk.att.biz.IAttDeptSchBiz;
import com.zk.att.biz.IAttGroupSchBiz;
import com.zk.att.biz.IAttPersonSchBiz;
import com.zk.att.biz.IAttShiftBiz;
import com.zk.att.biz.IAttTempSchBiz;
import com.zk.att.biz.IAttTimeSlotBiz;
import com.zk.att.dao.IAttShiftDao;
import com.zk.att.entity.AttShift;
import com.zk.att.entity.AttTimeSlot;
import com.zk.att.util.AttCollectionUtils;
import com.zk.att.util.AttDateUtils;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.util.ExportUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.SQLUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AttShiftBiz extends BaseBiz<AttShift, IAttShiftDao> implements IAttShiftBiz {
	@Autowired
	private IAttTimeSlotBiz attTimeSlotBiz;
	@Autowired
	private IAttGroupSchBiz attGroupSchBiz;
	@Autowired
	private IAttDeptSchBiz attDeptSchBiz;
	@Autowired
	private IAttPersonSchBiz attPersonSchBiz;
	@Autowired
	private IAttTempSchBiz attTempSchBiz;
	@Autowired
	private IAttAdjustBiz attAdjustBiz;
	@Autowired
	private IAttClassBiz attClassBiz;
	@Override
	public Set<AttTimeSlot> listAttTimeSlotSet(String[] attTimeSlotIdArray) {
		// String ids are converted to integers before the time-slot service is called.
		return attTimeSlotBiz.listAttTimeSlotSet(AttCollectionUtils.strArrayToIntArray(attTimeSlotIdArray));
	}

	@Override
	public Boolean isExistFkData(Integer[] idsArr) {
		//1. 检查班次是否被分组排班、部门排班、人员排班、临时排班、员工调班表、考勤分类表引用------------------------------------------------		
		//1.1 班次是否被分组排班班次引用------------------------------------------------		
		if (attGroupSchBiz.isAttShiftExistFkData(idsArr)) {
			return true;
		}
		//1.2 班次是否被部门排班班次引用------------------------------------------------		
		if (attDeptSchBiz.isAttShiftExistFkData(idsArr)) {
			return true;
		}
		//1.3 班次是否被人员排班班次引用------------------------------------------------		
		if (attPersonSchBiz.isAttShiftExistFkData(idsArr)) {
			return true;
		}
		//1.4 班次是否被人员临时排班班次引用------------------------------------------------		
		if (attTempSchBiz.isAttShiftExistFkData(idsArr)) {
			return true;
		}
		//1.5 班次是否被员工调班表引用------------------------------------------------		
		if (attAdjustBiz.isAttShiftExistFkData(idsArr)) {
			return true;
		}
		//1.6 班次是否被考勤分类表引用------------------------------------------------		
		if (attClassBiz.isAttShiftExistFkData(idsArr)) {
			return true;
		}
		return false;
	}

	@Override
	public Boolean isAttTimeSlotExistFkData(Integer[] idsArr) {
		return dao.isAttTimeSlotExistFkData(idsArr);
	}

	@Override
	public String getExportHql(String queryConditions) {
		// The base query is loaded by its named key, and the UI conditions are then merged into
		// it.
		String hql = SQLUtil.getHQL("att.shiftAction.getShiftByParam");
		List<String> params = new ArrayList<String>();
		//所有非日期字段的
		if(queryConditions.contains("&entity.shiftType")){
			params.add("entity.shiftType");
		}
		//组合前台查询条件
		hql = ExportUtil.packageHQL(queryConditions, params, hql);
		// Adds id as a further ascending sort key unless the query already orders by id; the
		// leading comma requires the text to end in an order-by list.
		if(hql.indexOf("order by id") == -1){
			hql = hql + ",id asc";
		}
		return hql;
	}

	@Override
	public Map<String, List<String>> getConverContentMap() {
		// Maps each field to "value=label" entries, so a stored shiftType of 1 is exported as the
		// localized flexible-shift label.
		Map<String, List<String>> converContentMap = new HashMap<String, List<String>>();
		String commonYes = PageUtil.i18n("${common_yes}");
		String commonNo = PageUtil.i18n("${common_no}");
		//类型：0.固定班次，1.弹性班次
		List<String> shiftTypeValue = new ArrayList<String>();
		shiftTypeValue.add("0=" + PageUtil.i18n("${att_shift_regularShift}"));
		shiftTypeValue.add("1=" + PageUtil.i18n("${att_shift_flexibleShift}"));
		converContentMap.put("shiftType", shiftTypeValue);
		//周期单位
		List<String> periodicUnitValue = new ArrayList<String>();
		periodicUnitValue.add("0=" + PageUtil.i18n("${common_day}"));
		periodicUnitValue.add("1=" + PageUtil.i18n("${common_week}"));
		periodicUnitValue.add("2=" + PageUtil.i18n("${common_month}"));
		converContentMap.put("periodicUnit", periodicUnitValue);
		//是否本月内排班
		List<String> isShiftWithinMonthValue = new ArrayList<String>();
		isShiftWithinMonthValue.add("true=" + commonYes);
		isShiftWithinMonthValue.add("false=" + commonNo);
		converContentMap.put("isShiftWithinMonth", isShiftWithinMonthValue);
		return converContentMap;
	}

	@Override
	public Map<String, String> getFieldConstraintMap() {
		Map<String, String> fieldConstraintMap = new HashMap<String, String>();
		//生效日期
		fieldConstraintMap.put("startDate", "dateShort");
		return fieldConstraintMap;
	}
	@Override
	public Set<AttShift> listAttShiftSet(List<Integer> attShiftIdList) {
		return dao.listAttShiftSet(attShiftIdList);
	}

	@Override
	public JSONArray listJsonShift() {
		List<AttShift> shiftList = dao.getAll();
		JSONArray jsonArray = new JSONArray();
		for(AttShift shift : shiftList) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("shiftId", shift.getId());
				// The start date appears in parentheses only when periodicUnit is 0, which the
				// conversion map labels as day; other units get an empty shiftNo.
				if(shift.getPeriodicUnit() == 0) {
					Date s = shift.getStartDate();
					jsonObject.put("shiftNo", "(" + AttDateUtils.sdfDateyMd.format(s) + ")");
				} else {
					jsonObject.put("shiftNo", "");
				}
				jsonObject.put("shiftName", shift.getShiftName());
			}catch (JSONException e) {
				// A JSON error is only printed, and the possibly partial object is still appended,
				// so one bad shift does not stop the list.
				e.printStackTrace();
			}
			jsonArray.put(jsonObject);
		}
		return jsonArray;
	}

	@Override
	public AttShift getAttShiftById(Integer attShiftId) {
		return dao.get(attShiftId);
	}


}
