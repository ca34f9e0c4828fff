/*
 * Builds the initial schedule value for a person as a JSON array string. The array holds one shift
 * object carrying the exception type, the shift id and an empty time-slot array, under key names
 * taken from AttPersonSchDataMapEnum.
 */
package com.zk.att.util;

import com.zk.att.enums.AttPersonSchDataMapEnum;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 人员排班数据Map工具类
 * 
 */
public abstract class AttPersonSchDataMapUtils {

	public static String initAttPersonSchDataMapValue(Integer attExceptionSchType, Integer attShiftId) {
		// 组装  考勤班次集合JSONArray
		JSONArray attShiftJsonArray = new JSONArray();
		// 组装  考勤班次JSONObject
		JSONObject attShiftJsonObject = new JSONObject();
		// 组装  考勤班次异常类型
		attShiftJsonObject.put(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttExceptionSchType(), attExceptionSchType);
		// 组装  考勤班次ID
		attShiftJsonObject.put(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttShiftId(), attShiftId);
		// 组装  考勤时间段集合JSONArray
		JSONArray attTimeSlotJsonArray = new JSONArray();
		// 将考勤时间段集合放入考勤班次JSONObject
		attShiftJsonObject.put(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotArray(), attTimeSlotJsonArray);
		// 考勤班次集合JSONArray必须要有考勤班次JSONObject
		attShiftJsonArray.add(attShiftJsonObject);
		// The array always has exactly one shift object, and it is returned in serialized text
		// form.
		return attShiftJsonArray.toString();
	}
}
