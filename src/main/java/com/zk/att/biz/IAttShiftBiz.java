/*
 * Declares the shift service on top of IBaseBiz<AttShift>: set lookups of time slots and shifts by
 * id, Boolean checks over id arrays, export HQL with conversion and constraint maps, and a
 * JSONArray of shifts.
 */
package com.zk.att.biz;

import com.zk.att.entity.AttShift;
import com.zk.att.entity.AttTimeSlot;
import com.zk.common.biz.generic.IBaseBiz;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jettison.json.JSONArray;

public interface IAttShiftBiz extends IBaseBiz<AttShift> {

	/**
	 * Takes ids as strings, while IAttTimeSlotBiz.listAttTimeSlotSet takes Integer[].
	 */
	public Set<AttTimeSlot> listAttTimeSlotSet(String[] timeSlotIds);

	public Boolean isExistFkData(Integer[] idsArr);

	public Boolean isAttTimeSlotExistFkData(Integer[] idsArr);

	public String getExportHql(String queryConditions);

	public Map<String, List<String>> getConverContentMap();

	public Map<String, String> getFieldConstraintMap();

	public Set<AttShift> listAttShiftSet(List<Integer> idList);

	public JSONArray listJsonShift();

	public AttShift getAttShiftById(Integer shiftId);

}
