/*
 * Builds one attendance record for each person and date. analysisPersonSchData walks a map keyed
 * "pin=date" whose values are JSON schedule documents. For each entry it fills identity fields,
 * then the time figures, then an exception code, and appends the record to the caller's list. For
 * ordinary shifts in time-slot mode the figures come from a fixed pipeline in which each step
 * writes keys into the per-slot JSON objects and later steps read those keys: late, early,
 * absence, leave/trip/out, overtime, and finally a summary onto the record. Other attendance
 * modes, elastic shifts and people not counted for attendance get simpler whole-day summaries.
 * Rule switches come from the shared properties object, and the overtime applications in the
 * exception map are removed as they are used.
 */
package com.zk.att.biz.impl;

import com.zk.att.biz.IAttAnalysisDataBiz;
import com.zk.att.entity.AttPerson;
import com.zk.att.entity.AttRecord;
import com.zk.att.entity.AttShift;
import com.zk.att.entity.AttTimeSlot;
import com.zk.att.enums.AttExceptionDataMapEnum;
import com.zk.att.enums.AttPersonSchDataMapEnum;
import com.zk.att.enums.AttRuleEnum;
import com.zk.att.util.AttCollectionUtils;
import com.zk.att.util.AttDateUtils;
import com.zk.att.util.AttExceptionUtils;
import com.zk.att.util.AttRuleUtils;
import com.zk.common.util.PropertiesUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.stereotype.Service;

/**
 * 分析数据
 *
 */
@Service
public class AttAnalysisDataBiz implements IAttAnalysisDataBiz {

	/**
	 * Shared rule settings, looked up by AttRuleEnum keys in almost every method. The object is
	 * fetched once when the instance is created and is never reassigned here, so every call reads
	 * the same settings object.
	 */
	Properties appConfig = PropertiesUtil.getProperties();

	/**
	 * 分析原始数据
	 * 
	 * @param attPersonSchDataMap
	 * @param attBaseDataMap
	 * @param attExceptionDataMap 
	 * @param attRecordList
	 */
	@Override
	public void analysisPersonSchData(Map<String, String> attPersonSchDataMap, Map<String, Object> attBaseDataMap,
			Map<String, Map<String, String>> attExceptionDataMap, List<AttRecord> attRecordList) {
		// The base data map must hold these three entries under exactly these keys. The casts are
		// unchecked, so a map with the wrong element types passes here and fails only when one of
		// its elements is used.
		Map<String, AttPerson> attPersonDataMap = (Map<String, AttPerson>) attBaseDataMap.get("attPersonData");
		Map<Integer, AttShift> attShiftDataMap = (Map<Integer, AttShift>) attBaseDataMap.get("attShiftData");
		Map<Integer, AttTimeSlot> attTimeSlotDataMap = (Map<Integer, AttTimeSlot>) attBaseDataMap.get("attTimeSlotData");
		AttRecord attRecord = null;
		// Each entry is one person on one date: the key is "pin=date" and the value is that day's
		// JSON schedule. Entries are handled in the map's own iteration order. That order decides
		// which entry's slot picks up an overtime application shared with a neighbouring date,
		// because applications are removed from the shared map once they are counted.
		for (Map.Entry<String, String> attPersonSchDataMapEntry : attPersonSchDataMap.entrySet()) {
			// A fresh record for every entry, so no figures carry over from the previous person or
			// date.
			attRecord = new AttRecord();

			// 公共部分
			fillBaseAttRecordData(attPersonSchDataMapEntry, attPersonDataMap, attRecord);
			// 通用部分
			fillCommonAttRecordData(attPersonSchDataMapEntry, attPersonDataMap, attShiftDataMap, attTimeSlotDataMap, attExceptionDataMap, attRecord);

			// 备注部分
			// 分析异常类型，在通用部分完成后再做分析
			fillRemarkAttRecordData(attPersonSchDataMapEntry, attPersonDataMap, attShiftDataMap, attTimeSlotDataMap, attRecord);
			
			// The remark step must run after the common step, because it reads the totals the
			// common step set on the record. The record is appended even when an unknown
			// attendance mode left its time fields unset.
			attRecordList.add(attRecord);
		}
	}

	/**
	 * 分析人员考勤数据-公共部分
	 * 
	 * @param attPersonSchDataMapEntry
	 * @param attPersonDataMap
	 * @param attRecord
	 */
	private void fillBaseAttRecordData(Entry<String, String> attPersonSchDataMapEntry, Map<String, AttPerson> attPersonDataMap, AttRecord attRecord) {
		// Key
		String attPersonSchDataMapKey = attPersonSchDataMapEntry.getKey();
		// split cuts at every "=", so neither the pin nor the date may contain one. A key without
		// "=" makes index 1 throw.
		String[] attPersonSchDataMapKeyArray = attPersonSchDataMapKey.split("=");
		String attPersonSchDataMapKeyOfPin = attPersonSchDataMapKeyArray[0];
		String attPersonSchDataMapKeyOfDate = attPersonSchDataMapKeyArray[1];

		// A pin missing from the person map makes attPerson null, and the next line throws before
		// any other field is filled.
		AttPerson attPerson = attPersonDataMap.get(attPersonSchDataMapKeyOfPin);
		attRecord.setDeptId(attPerson.getPerson().getDept().getId());
		attRecord.setDeptNo(attPerson.getPerson().getDept().getCode());
		attRecord.setDeptName(attPerson.getPerson().getDept().getName());
		attRecord.setPin(attPersonSchDataMapKeyOfPin);
		attRecord.setName(attPerson.getPerson().getName());
		attRecord.setLastName(attPerson.getPerson().getLastName());
		// The date text is parsed with AttDateUtils.sdfDateyMd. Later steps put this same text,
		// unparsed, in front of slot clock times, so the key's date must be in the layout those
		// steps compare against.
		Date attDate = AttDateUtils.parse(AttDateUtils.sdfDateyMd, attPersonSchDataMapKeyOfDate);
		attRecord.setAttDate(attDate);
		attRecord.setWeek(AttDateUtils.getWeekOfDate(attDate));
	}

	/**
	 * 分析人员考勤数据-通用部分
	 * 
	 * @param attPersonSchDataMapEntry
	 * @param attPersonDataMap
	 * @param attShiftDataMap
	 * @param attTimeSlotDataMap
	 * @param attExceptionDataMap
	 * @param attRecord
	 */
	private void fillCommonAttRecordData(Entry<String, String> attPersonSchDataMapEntry, Map<String, AttPerson> attPersonDataMap,
			Map<Integer, AttShift> attShiftDataMap, Map<Integer, AttTimeSlot> attTimeSlotDataMap,
			Map<String, Map<String, String>> attExceptionDataMap, AttRecord attRecord) {
		// Value
		String attBasicDataMapValue = attPersonSchDataMapEntry.getValue();
		// The schedule value is parsed again here and in several later methods. Each parse is an
		// independent copy, so keys added to one copy are never seen through another.
		JSONObject attPersonSchDataJsonObject = JSONObject.fromObject(attBasicDataMapValue);
		// getInt throws if the shift id key is absent, so every schedule value must carry it. The
		// value 0 marks a day without a shift.
		Integer attShiftId = attPersonSchDataJsonObject.getInt(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttShiftId());

		// 班次id为0
		if (0 == attShiftId) {
			// No shift: text fields are blanked and minute fields set to null rather than 0, while
			// day fields are zero. This is how a shiftless day differs from a scheduled day that
			// produced zero minutes.
			attRecord.setShiftNo("");
			attRecord.setShiftName("");
			attRecord.setShiftTimeData("");
			attRecord.setCardValidData("");
			attRecord.setCardValidCount(null);
			attRecord.setShouldMinute(null);
			attRecord.setActualMinute(null);
			attRecord.setValidMinute(null);
			attRecord.setShouldDays(BigDecimal.valueOf(0.00));
			attRecord.setActualDays(BigDecimal.valueOf(0.00));
			attRecord.setValidDays(BigDecimal.valueOf(0.00));
			// The one-argument overload nulls every late, early, absence, overtime, leave, trip
			// and out field. The scheduled paths use the two-argument form, which writes a number
			// into those fields instead.
			fillAttRecordData(attRecord);
			return;
		}
		// 班次id不为0
		AttShift attShift = attShiftDataMap.get(attShiftId);
		attRecord.setShiftNo(attShift.getShiftNo());
		attRecord.setShiftName(attShift.getShiftName());

		fillAttRecordData(attPersonSchDataMapEntry, attPersonDataMap, attTimeSlotDataMap, attExceptionDataMap, attShift, attRecord);
	}

	/**
	 * Resets the per-category fields for a day without a shift: detail strings become empty,
	 * counts and minutes become null, and day totals become zero.
	 */
	private void fillAttRecordData(AttRecord attRecord) {
		attRecord.setLateCountData("");
		attRecord.setLateMinuteData("");
		attRecord.setLateCountTotal(null);
		attRecord.setLateMinuteTotal(null);
		attRecord.setEarlyCountData("");
		attRecord.setEarlyMinuteData("");
		attRecord.setEarlyCountTotal(null);
		attRecord.setEarlyMinuteTotal(null);
		attRecord.setAbsentMinute(null);
		attRecord.setOvertimeUsualMinute(null);
		attRecord.setOvertimeRestMinute(null);
		attRecord.setOvertimeHolidayMinute(null);
		attRecord.setOvertimeMinute(null);
		attRecord.setLeaveMinute(null);
		attRecord.setTripMinute(null);
		attRecord.setOutMinute(null);
		attRecord.setAbsentDays(BigDecimal.valueOf(0.00));
		attRecord.setLeaveDays(BigDecimal.valueOf(0.00));
		attRecord.setTripDays(BigDecimal.valueOf(0.00));
		attRecord.setOutDays(BigDecimal.valueOf(0.00));
	}
	
	/**
	 * Performs the same reset as the one-argument form, but writes the given value into every
	 * count and minute field; every caller passes 0. This call also overwrites absentMinute, so
	 * any caller that sets absence must do it after this call, as fillOnceValidCardData does.
	 */
	private void fillAttRecordData(AttRecord attRecord, Integer value) {
		attRecord.setLateCountData("");
		attRecord.setLateMinuteData("");
		attRecord.setLateCountTotal(value);
		attRecord.setLateMinuteTotal(value);
		attRecord.setEarlyCountData("");
		attRecord.setEarlyMinuteData("");
		attRecord.setEarlyCountTotal(value);
		attRecord.setEarlyMinuteTotal(value);
		attRecord.setAbsentMinute(value);
		attRecord.setOvertimeUsualMinute(value);
		attRecord.setOvertimeRestMinute(value);
		attRecord.setOvertimeHolidayMinute(value);
		attRecord.setOvertimeMinute(value);
		attRecord.setLeaveMinute(value);
		attRecord.setTripMinute(value);
		attRecord.setOutMinute(value);
		attRecord.setAbsentDays(BigDecimal.valueOf(0.00));
		attRecord.setLeaveDays(BigDecimal.valueOf(0.00));
		attRecord.setTripDays(BigDecimal.valueOf(0.00));
		attRecord.setOutDays(BigDecimal.valueOf(0.00));
	}

	/**
	 * 分析人员考勤数据-不同模式
	 * 
	 * @param attPersonSchDataMapEntry
	 * @param attPersonDataMap
	 * @param attTimeSlotDataMap
	 * @param attExceptionDataMap
	 * @param attShift
	 * @param attRecord
	 */
	private void fillAttRecordData(Entry<String, String> attPersonSchDataMapEntry, Map<String, AttPerson> attPersonDataMap, Map<Integer, AttTimeSlot> attTimeSlotDataMap,
			Map<String, Map<String, String>> attExceptionDataMap, AttShift attShift, AttRecord attRecord) {
		// Only the pin is needed here, to find the person whose attendance flag chooses the
		// calculation.
		String attPersonSchDataMapKey = attPersonSchDataMapEntry.getKey();
		String[] attPersonSchDataMapKeyArray = attPersonSchDataMapKey.split("=");
		String attPersonSchDataMapKeyOfPin = attPersonSchDataMapKeyArray[0];

		Short shiftType = attShift.getShiftType();
		AttPerson attPerson = attPersonDataMap.get(attPersonSchDataMapKeyOfPin);
		// Two switches choose the calculation. The first is whether the person is counted for
		// attendance; the second is whether the shift type is 0. Counted people on type 0 get the
		// full time-slot analysis. Any other shift type is treated as elastic for everyone.
		// Uncounted people on type 0 get the full-credit free-card summary.
		if (attPerson.getIsAttendance()) {
			// shiftType为0：普通班次
			if (0 == shiftType) {
				// Only this path reads the schedule's attendance mode and the overtime settings.
				fillNormalData(attPersonSchDataMapEntry, attTimeSlotDataMap, attExceptionDataMap, attRecord);
			} else {
				// 非普通班次按弹性打卡处理
				fillElasticData(attPersonSchDataMapEntry, attTimeSlotDataMap, attRecord);
			}
		} else {
			// 不计算考勤的人员：普通班次按忽略上下班时间处理，其它按弹性打卡处理
			if (0 == shiftType) {
				// The free-card summary gives full should, actual and valid time whatever the
				// punches are.
				fillFreeCardData(attPersonSchDataMapEntry, attTimeSlotDataMap, attRecord);
			} else {
				fillElasticData(attPersonSchDataMapEntry, attTimeSlotDataMap, attRecord);
			}
		}
	}

	/**
	 * 分析数据-普通班次
	 * 
	 * @param attPersonSchDataMapEntry
	 * @param attTimeSlotDataMap
	 * @param attExceptionDataMap
	 * @param attRecord
	 */
	private void fillNormalData(Entry<String, String> attPersonSchDataMapEntry, Map<Integer, AttTimeSlot> attTimeSlotDataMap,
			Map<String, Map<String, String>> attExceptionDataMap, AttRecord attRecord) {
		// The key is passed to the step methods, which split it themselves. The object parsed
		// below is the single copy that every pipeline step mutates.
		String attPersonSchDataMapKey = attPersonSchDataMapEntry.getKey();
		String attPersonSchDataMapValue = attPersonSchDataMapEntry.getValue();
		JSONObject attPersonSchDataJsonObject = JSONObject.fromObject(attPersonSchDataMapValue);
		JSONArray attTimeSlotDataJsonArray = attPersonSchDataJsonObject.getJSONArray(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotArray());
		// A scheduled shift with no time slots gets zeros everywhere, unlike the nulls of a
		// shiftless day. It returns before the attendance mode is read, so the mode and overtime
		// keys need not be present for such days.
		if (attTimeSlotDataJsonArray.isEmpty()) {
			attRecord.setShiftTimeData("");
			attRecord.setCardValidData("");
			attRecord.setCardValidCount(0);
			attRecord.setShouldMinute(0);
			attRecord.setActualMinute(0);
			attRecord.setValidMinute(0);
			attRecord.setShouldDays(BigDecimal.valueOf(0.00));
			attRecord.setActualDays(BigDecimal.valueOf(0.00));
			attRecord.setValidDays(BigDecimal.valueOf(0.00));
			fillAttRecordData(attRecord, 0);
			return;
		}
		// All three settings are stored as text in the schedule JSON and converted with
		// Short.valueOf. A missing key makes getString throw; non-numeric text throws
		// NumberFormatException. Only mode 0 uses the overtime mode and remark.
		Short attendanceMode = Short.valueOf(attPersonSchDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttendanceMode()));
		Short overtimeMode = Short.valueOf(attPersonSchDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getOvertimeMode()));
		Short overtimeRemark = Short.valueOf(attPersonSchDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getOvertimeRemark()));

		// Mode 0 runs the step pipeline on the object parsed above. Modes 1 to 3 reread the entry
		// and summarise whole days. Any other value fills nothing more than the shift number and
		// name set earlier.
		switch (attendanceMode) {
		// 按时间段考勤
		case 0:
			// Collects every leave, trip and out interval that may touch this day as "start=end"
			// strings; the late and early steps use them to move the slot's scheduled edges. The
			// list is sorted next. The sort is textual, but because every string begins with its
			// start time in one fixed layout, this is start order. Start order lets an interval
			// that begins exactly where the previous one ended extend an edge that was already
			// moved.
			List<String> attExceptionDatetimeList = new ArrayList<>();
			// The pipeline below must keep its order. Late and early write count and minute keys
			// on each slot; absence reads those keys and may clear them. The leave, trip and out
			// passes may clear late, early and absence again when they cover a whole slot.
			// Overtime reads all of these, and the summary reads every key. Moving a step earlier
			// would read keys that are not yet written, or would undo the clearing.
			fillExceptionDatetime(attPersonSchDataMapKey, attPersonSchDataJsonObject, attTimeSlotDataMap, attExceptionDataMap, attExceptionDatetimeList);

			// *****************************************************************
			// 对异常日期集合按日期进行排序
			// (该步骤是因为在分析过程中用到了该集合，因此需要集中处理)
			// *****************************************************************
			Collections.sort(attExceptionDatetimeList);

			
			// *****************************************************************
			// 迟到
			// *****************************************************************
			fillLateData(attPersonSchDataMapKey, attPersonSchDataJsonObject, attTimeSlotDataMap, attExceptionDatetimeList);

			// *****************************************************************
			// 早退
			// *****************************************************************
			fillEarlyData(attPersonSchDataMapKey, attPersonSchDataJsonObject, attTimeSlotDataMap, attExceptionDatetimeList);

			// *****************************************************************
			// 旷工
			// *****************************************************************
			fillAbsentData(attPersonSchDataJsonObject, attTimeSlotDataMap);

			// *****************************************************************
			// 请假
			// *****************************************************************
			fillExceptionData(attPersonSchDataMapKey, attPersonSchDataJsonObject, attTimeSlotDataMap, attExceptionDataMap, "attLeaveData",
					AttPersonSchDataMapEnum.AttLeaveDataMapValue.getMinute());

			// *****************************************************************
			// 出差
			// *****************************************************************
			fillExceptionData(attPersonSchDataMapKey, attPersonSchDataJsonObject, attTimeSlotDataMap, attExceptionDataMap, "attTripData",
					AttPersonSchDataMapEnum.AttTripDataMapValue.getMinute());

			// *****************************************************************
			// 外出
			// *****************************************************************
			fillExceptionData(attPersonSchDataMapKey, attPersonSchDataJsonObject, attTimeSlotDataMap, attExceptionDataMap, "attOutData",
					AttPersonSchDataMapEnum.AttOutDataMapValue.getMinute());

			// *****************************************************************
			// 加班
			// *****************************************************************
			fillOvertimeData(attPersonSchDataMapKey, attPersonSchDataJsonObject, attTimeSlotDataMap, attExceptionDataMap, attendanceMode, overtimeMode, overtimeRemark);

			// *****************************************************************
			// 汇总数据
			// *****************************************************************
			fillSummaryData(attPersonSchDataMapKey, attPersonSchDataJsonObject, attTimeSlotDataMap, attRecord, overtimeMode);
			break;

		// 打一次有效卡
		case 1:
			// Modes 1 to 3 do not use the pipeline. They build the record straight from the punch
			// times in the entry, and every late, early and overtime figure becomes 0.
			fillOnceValidCardData(attPersonSchDataMapEntry, attTimeSlotDataMap, attRecord);
			break;

		// 只计算打卡次数
		case 2:
			// Counts only time between complete punch pairs; nothing is deducted.
			fillOnlyCalculateCardData(attPersonSchDataMapEntry, attTimeSlotDataMap, attRecord);
			break;

		// 忽略上下班时间
		case 3:
			// Gives full credit for every slot; the punches affect only the card text and the card
			// count.
			fillFreeCardData(attPersonSchDataMapEntry, attTimeSlotDataMap, attRecord);
			break;
		// Unknown modes leave the record's time fields as they are, and the remark step then reads
		// the record in that state.
		default:
			break;
		}

	}

	/**
	 * 分析异常日期
	 * 
	 * @param attPersonSchDataMapKey
	 * @param attPersonSchDataJsonObject
	 * @param attTimeSlotDataMap
	 * @param attExceptionDataMap
	 * @param attExceptionDatetimeList
	 */
	private void fillExceptionDatetime(String attPersonSchDataMapKey, JSONObject attPersonSchDataJsonObject, Map<Integer, AttTimeSlot> attTimeSlotDataMap,
			Map<String, Map<String, String>> attExceptionDataMap, List<String> attExceptionDatetimeList) {
		// The pin and the date are needed to build the neighbouring-date key for slots that cross
		// midnight.
		String[] attPersonSchDataMapKeyArray = attPersonSchDataMapKey.split("=");
		String attPersonSchDataMapKeyOfPin = attPersonSchDataMapKeyArray[0];
		String attPersonSchDataMapKeyOfDate = attPersonSchDataMapKeyArray[1];

		// The slot array serves only to decide how many passes to make and whether each slot
		// crosses midnight.
		JSONArray attTimeSlotDataJsonArray = attPersonSchDataJsonObject.getJSONArray(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotArray());
		// 跨天的班次需要将相关联日期的异常合并在一起
		// 因此需要判断班次是否是跨天班

		Iterator<?> attTimeSlotDataIterator = attTimeSlotDataJsonArray.iterator();
		// One pass per slot. The same-day lookups repeat on every pass but add nothing new after
		// the first, because duplicates are skipped. The cross-day helper advances this iterator
		// itself, so it must be called exactly once per pass, or passes and slots fall out of
		// step.
		while (attTimeSlotDataIterator.hasNext()) {
			// 请假
			addAttExceptionDatetimeList(attPersonSchDataMapKey, attExceptionDataMap, "attLeaveData", attExceptionDatetimeList);

			// 出差
			addAttExceptionDatetimeList(attPersonSchDataMapKey, attExceptionDataMap, "attTripData", attExceptionDatetimeList);

			// 外出
			addAttExceptionDatetimeList(attPersonSchDataMapKey, attExceptionDataMap, "attOutData", attExceptionDatetimeList);

			// 判断是否跨天
			// 假如跨天，判断规则为昨天还是明天

			addAttExceptionDatetimeListForInterDay(attExceptionDataMap, attExceptionDatetimeList, attPersonSchDataMapKeyOfPin, attPersonSchDataMapKeyOfDate, attTimeSlotDataIterator);
		}

	}

	/**
	 * 添加异常日期-加入异常集合
	 * 
	 * @param attPersonSchDataMapKey
	 * @param attExceptionDataMap
	 * @param attExceptionDataMapKey
	 * @param attExceptionDatetimeList
	 */
	private void addAttExceptionDatetimeList(String attPersonSchDataMapKey, Map<String, Map<String, String>> attExceptionDataMap, String attExceptionDataMapKey,
			List<String> attExceptionDatetimeList) {
		// The category map must be present under this key, or get returns null and the next line
		// throws. A pin-date with no entry in the category simply adds nothing.
		Map<String, String> attExceptionDatetimeMap = attExceptionDataMap.get(attExceptionDataMapKey);
		String attExceptionDatetimeMapValue = attExceptionDatetimeMap.get(attPersonSchDataMapKey);
		if (null != attExceptionDatetimeMapValue) {
			String attExceptionDatetime = null;
			JSONObject attExceptionDatetimeObject = null;
			// The stored value is JSON array text. Each element must be an object with both start
			// and end date-time fields; they are joined as "start=end" so that later code can
			// split them on "=".
			JSONArray attExceptionDatetimeJsonArray = JSONArray.fromObject(attExceptionDatetimeMapValue);
			Iterator<?> attExceptionDatetimeIterator = attExceptionDatetimeJsonArray.listIterator();
			while (attExceptionDatetimeIterator.hasNext()) {
				attExceptionDatetimeObject = (JSONObject) attExceptionDatetimeIterator.next();
				attExceptionDatetime = String.format("%s=%s", attExceptionDatetimeObject.get(AttExceptionDataMapEnum.AttExceptionDataMapValue.getStartDateTime()).toString(),
						attExceptionDatetimeObject.get(AttExceptionDataMapEnum.AttExceptionDataMapValue.getEndDateTime()).toString());
				//假如集合不包含，则新增
				if (!attExceptionDatetimeList.contains(attExceptionDatetime)) {
					// Duplicate check by exact text, so the same interval reached from two keys or
					// on two passes is kept only once.
					attExceptionDatetimeList.add(attExceptionDatetime);
				}
			}
		}
	}

	/**
	 * 添加异常日期-加入异常集合-跨天处理逻辑
	 * 
	 * @param attExceptionDataMap
	 * @param attExceptionDatetimeList
	 * @param attPersonSchDataMapKeyOfPin
	 * @param attPersonSchDataMapKeyOfDate
	 * @param attTimeSlotDataIterator
	 */
	private void addAttExceptionDatetimeListForInterDay(Map<String, Map<String, String>> attExceptionDataMap, List<String> attExceptionDatetimeList,
			String attPersonSchDataMapKeyOfPin, String attPersonSchDataMapKeyOfDate, Iterator<?> attTimeSlotDataIterator) {
		// 获取 跨天考勤依据
		String baseRuleCrossDay = appConfig.getProperty(AttRuleEnum.CrossDay.getKey());
		// This is where the loop in fillExceptionDatetime actually consumes a slot, so the
		// caller's hasNext test and this next call must stay one-to-one.
		JSONObject attTimeSlotDataJsonObject = (JSONObject) attTimeSlotDataIterator.next();
		String isInterDay = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getIsInterDay());
		// isInterDay is compared with the text "1"; any other value adds no neighbouring date. The
		// CrossDay rule picks the neighbour. Under the first value (shift-time basis) the slot
		// starts on this date and ends on the next, so the next date's intervals are added.
		// Otherwise the slot belongs to the date it ends on, so the previous date's intervals are
		// added.
		if ("1".equals(isInterDay)) {
			String attPersonSchDataMapKeyOther = null;
			// 按班次上下班时间计算
			if (AttRuleEnum.CrossDay.getValueOne().equals(baseRuleCrossDay)) {
				String tomorrow = AttDateUtils.getNextDay(attPersonSchDataMapKeyOfDate);
				// The key is built in the same "pin=date" form as the outer map, so getNextDay
				// must return the date in the layout the keys use.
				attPersonSchDataMapKeyOther = String.format("%s=%s", attPersonSchDataMapKeyOfPin, tomorrow);
			} else {
				// 按刷卡时间计算
				String yesterday = AttDateUtils.getBeforeDay(attPersonSchDataMapKeyOfDate);
				attPersonSchDataMapKeyOther = String.format("%s=%s", attPersonSchDataMapKeyOfPin, yesterday);
			}

			// 请假
			addAttExceptionDatetimeList(attPersonSchDataMapKeyOther, attExceptionDataMap, "attLeaveData", attExceptionDatetimeList);

			// 出差
			addAttExceptionDatetimeList(attPersonSchDataMapKeyOther, attExceptionDataMap, "attTripData", attExceptionDatetimeList);

			// 外出
			addAttExceptionDatetimeList(attPersonSchDataMapKeyOther, attExceptionDataMap, "attOutData", attExceptionDatetimeList);
		}
	}

	/**
	 * 分析数据-迟到
	 * 
	 * @param attPersonSchDataMapKey
	 * @param attPersonSchDataJsonObject
	 * @param attTimeSlotDataMap
	 * @param attExceptionDatetimeList
	 */
	private void fillLateData(String attPersonSchDataMapKey, JSONObject attPersonSchDataJsonObject, Map<Integer, AttTimeSlot> attTimeSlotDataMap,
			List<String> attExceptionDatetimeList) {
		// The no-sign-in marker is the text stored in place of a punch time when there was no
		// punch. Comparing against it is how every step tells a missing punch from a real one.
		String noSignIn = appConfig.getProperty(AttRuleEnum.NoSignIn.getKey());
		// *****************************************************************
		// 辅助变量
		String[] timeArray = null;
		Integer attTimeSlotId = null;
		String actualToWorkTime = null;
		AttTimeSlot attTimeSlot = null;
		String toWorkTime = null;
		Boolean isMustSignIn = null;
		Short allowLateMinutes = null;
		JSONObject attTimeSlotDataJsonObject = null;
		// *****************************************************************

		String[] attPersonSchDataMapKeyArray = attPersonSchDataMapKey.split("=");
		// Only the date part of the key is needed, to anchor the slot's clock times to a calendar
		// day.
		String attPersonSchDataMapKeyOfDate = attPersonSchDataMapKeyArray[1];

		JSONArray attTimeSlotDataJsonArray = attPersonSchDataJsonObject.getJSONArray(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotArray());
		Iterator<?> attTimeSlotDataIterator = attTimeSlotDataJsonArray.iterator();
		while (attTimeSlotDataIterator.hasNext()) {

			// Each slot object is updated in place. The late count and minutes written at the end
			// of this pass are what absence, overtime and the summary read later.
			attTimeSlotDataJsonObject = (JSONObject) attTimeSlotDataIterator.next();
			attTimeSlotId = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotId());
			actualToWorkTime = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getToWorkTime());

			// Every slot id in the schedule must exist in the time-slot map, or the next line
			// throws.
			attTimeSlot = attTimeSlotDataMap.get(attTimeSlotId);
			isMustSignIn = attTimeSlot.getIsMustSignIn();

			// Reset for each slot, so a skipped slot still gets explicit zeros rather than the
			// previous slot's values.
			int lateCount = 0;
			int lateMinute = 0;
			// *****************************************************************
			// 只有当isMustSignIn为true（必须签到），且打卡记录不为NoSignIn（未刷卡）才做统计
			// 否则，迟到数据情况默认为0
			// *****************************************************************
			if (isMustSignIn && !noSignIn.equals(actualToWorkTime)) {
				// Before the two are compared, both the scheduled start and the punch may be
				// adjusted for leave, trip or out intervals.
				timeArray = fillLateDataForActualToWorkTime(attExceptionDatetimeList, attTimeSlotDataJsonObject, attPersonSchDataMapKeyOfDate, attTimeSlot);
				toWorkTime = timeArray[0];
				actualToWorkTime = timeArray[1];

				// Date-times are compared as text. This gives time order because both sides share
				// one fixed-width layout. The scheduled start carries :59 seconds, so a punch
				// anywhere inside the start minute is not late.
				if (actualToWorkTime.compareTo(toWorkTime) > 0) {
					// *****************************************************************
					// 统计时间
					// *****************************************************************
					lateMinute = AttDateUtils.getDiffTime(toWorkTime, actualToWorkTime);

					// *****************************************************************
					// 允许迟到的时间
					// 若实际打卡时间大于上班时间，且在允许迟到范围内，则迟到为0分钟，否则迟到为1次，且迟到时间为实际时间-上班时间
					// *****************************************************************
					allowLateMinutes = attTimeSlot.getAllowLateMinutes();
					// Tolerance rule: within the allowance the slot counts as not late at all, and
					// the minutes are reset to 0. Beyond the allowance the whole difference
					// counts, not only the excess. Example: allowance 5 and a difference of 12
					// give count 1 and 12 minutes; a difference of 4 gives 0 and 0.
					if (lateMinute > allowLateMinutes) {
						//迟到超过允许迟到时间
						lateCount = 1;
					} else {
						lateMinute = 0;
					}
					
				}
			}
			// Written for every slot, because later steps call getInt on these keys without
			// checking, and getInt throws on a missing key.
			attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttLateDataMapValue.getCount(), lateCount);
			attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttLateDataMapValue.getMinute(), lateMinute);

		}
	}

	/**
	 * 分析数据-迟到-计算实际上班时间-返回结果
	 * 
	 * @param attExceptionDatetimeList
	 * @param attTimeSlotDataJsonObject
	 * @param attPersonSchDataMapKeyOfDate
	 * @param attTimeSlot
	 * @return
	 */
	private String[] fillLateDataForActualToWorkTime(List<String> attExceptionDatetimeList, JSONObject attTimeSlotDataJsonObject, String attPersonSchDataMapKeyOfDate,
			AttTimeSlot attTimeSlot) {
		// Starts from the raw punch stored on the slot; the loop may pull it earlier.
		String actualToWorkTime = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getToWorkTime());
		Boolean isSegmentDeduction = attTimeSlot.getIsSegmentDeduction();

		// Returns the scheduled start and the break end as full date-times. The break end is
		// formatted, and used below, only when segment deduction is on.
		String[] timeArray = fillLateDataForToWorkTime(attTimeSlotDataJsonObject, attPersonSchDataMapKeyOfDate, attTimeSlot);
		String toWorkTime = timeArray[0];
		String endSegmentTime = timeArray[1];
		// *****************************************************************
		// 辅助参数
		// *****************************************************************
		String startDatetime = null;
		String endDatetime = null;

		// *****************************************************************
		// 循环分析是否存在异常情况
		// *****************************************************************
		for (String attExceptionDatetime : attExceptionDatetimeList) {
			// Each interval was stored as "start=end". Intervals arrive in sorted order, and each
			// one is tested against the start as already moved by the intervals before it.
			startDatetime = attExceptionDatetime.split("=")[0];
			endDatetime = attExceptionDatetime.split("=")[1];
			// 判断异常时间开始时间是否小于等于上班时间
			if (startDatetime.compareTo(toWorkTime) <= 0) {
				// The interval covers the scheduled start, so the start moves to the interval's
				// end. With segment deduction, any interval ending at or before the break end
				// moves the start on to the break end. Example: slot start 09:00, break
				// 12:00–13:00, leave 08:00–12:30: the start moves to 12:30 and then to 13:00, so a
				// 13:00 punch is on time.
				if (isSegmentDeduction) {
					// 异常结束时间大于等于上班时间，则以异常结束时间为准
					// 修改开始时间
					if (endDatetime.compareTo(toWorkTime) >= 0) {
						toWorkTime = endDatetime;
						// *****************************************************************
						// 工作分割修改新的值
						// *****************************************************************
						if (endDatetime.compareTo(endSegmentTime) <= 0) {
							toWorkTime = endSegmentTime;
						}
					}
				} else {
					// 异常结束时间大于等于上班时间，则以异常结束时间为准
					// 修改开始时间
					if (endDatetime.compareTo(toWorkTime) >= 0) {
						toWorkTime = endDatetime;
					}
				}
			} else {
				// 异常开始时间晚于上班时间
				// 且实际打卡时间比异常开始时间大
				// 则以异常开始时间为主
				if (actualToWorkTime.compareTo(startDatetime) > 0) {
					// The interval begins after the scheduled start, so a punch later than the
					// interval's start is pulled back to that start. Example: start 09:00, an out
					// interval 09:10–11:00, punch 10:30: the punch becomes 09:10, and lateness is
					// measured to 09:10 only.
					actualToWorkTime = startDatetime;
				}
			}
		}
		// Returned as {scheduled start, effective punch}; the caller compares them in that order.
		return new String[] { toWorkTime, actualToWorkTime };
	}

	/**
	 * 分析数据-迟到-计算上班时间-返回结果
	 * 
	 * @param attTimeSlotDataJsonObject
	 * @param attPersonSchDataMapKeyOfDate
	 * @param attTimeSlot
	 * @return
	 */
	private String[] fillLateDataForToWorkTime(JSONObject attTimeSlotDataJsonObject, String attPersonSchDataMapKeyOfDate, AttTimeSlot attTimeSlot) {
		// *****************************************************************
		// 上班时间
		// *****************************************************************
		// 获取 跨天考勤依据
		String baseRuleCrossDay = appConfig.getProperty(AttRuleEnum.CrossDay.getKey());
		// 是否跨天
		String isInterDay = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getIsInterDay());
		// The slot start is a clock time without a date. Below it is joined to a date, chosen by
		// whether the slot crosses midnight and by the CrossDay rule.
		String toWorkTime = attTimeSlot.getToWorkTime();
		Boolean isSegmentDeduction = attTimeSlot.getIsSegmentDeduction();
		String endSegmentTime = attTimeSlot.getEndSegmentTime();
		// Same-day slot: the start and, with segment deduction, the break end are both on the
		// key's date.
		if ("0".equals(isInterDay)) {
			toWorkTime = String.format("%s %s:59", attPersonSchDataMapKeyOfDate, toWorkTime);
			if (isSegmentDeduction) {
				endSegmentTime = String.format("%s %s:00", attPersonSchDataMapKeyOfDate, endSegmentTime);
			}
		} else {
			// 按班次上下班时间计算
			if (AttRuleEnum.CrossDay.getValueOne().equals(baseRuleCrossDay)) {
				// Shift-time basis: the slot starts on the key's date. A break that wraps past
				// midnight ends on the next date. An unwrapped break ends on the key's date only
				// when the start is earlier than both break times; otherwise it ends on the next
				// date. Example: slot 22:00–06:00 with break 02:00–02:30 puts the break end on the
				// next date; slot 20:00–04:00 with break 23:00–23:30 keeps it on the key's date.
				String tomorrow = AttDateUtils.getNextDay(attPersonSchDataMapKeyOfDate);
				// *****************************************************************
				// 工作分割修改新的值
				// *****************************************************************
				if (isSegmentDeduction) {
					String startSegmentTime = attTimeSlot.getStartSegmentTime();
					if (startSegmentTime.compareTo(endSegmentTime) > 0) {
						// 当起时间大于止时间，即表示分割时间跨天
						// 需要将分割止时间变成隔天
						endSegmentTime = String.format("%s %s:00", tomorrow, endSegmentTime);
					} else {
						if (toWorkTime.compareTo(startSegmentTime) < 0 && toWorkTime.compareTo(endSegmentTime) < 0) {
							// 当上班时间早于分割起时间和分割止时间
							// 需要将分割止时间变成当天
							endSegmentTime = String.format("%s %s:00", attPersonSchDataMapKeyOfDate, endSegmentTime);
						} else {
							// 需要将分割止时间变成隔天
							endSegmentTime = String.format("%s %s:00", tomorrow, endSegmentTime);
						}
					}
				}
				// The start is dated only after the break checks, because those checks compare its
				// raw clock text with the raw break times.
				toWorkTime = String.format("%s %s:59", attPersonSchDataMapKeyOfDate, toWorkTime);
			} else {
				// 按刷卡时间计算
				String yesterday = AttDateUtils.getBeforeDay(attPersonSchDataMapKeyOfDate);
				// *****************************************************************
				// 工作分割修改新的值
				// *****************************************************************
				if (isSegmentDeduction) {
					// Punch-time basis: the slot belongs to the date it ends on, so its start is
					// on the previous date. A wrapping break ends on the key's date. An unwrapped
					// break ends on the previous date when the start is earlier than both break
					// times, and on the key's date otherwise.
					String startSegmentTime = attTimeSlot.getStartSegmentTime();
					if (startSegmentTime.compareTo(endSegmentTime) > 0) {
						// 当起时间大于止时间，即表示分割时间跨天
						// 需要将分割止时间变成当天
						endSegmentTime = String.format("%s %s:00", attPersonSchDataMapKeyOfDate, endSegmentTime);
					} else {
						if (toWorkTime.compareTo(startSegmentTime) < 0 && toWorkTime.compareTo(endSegmentTime) < 0) {
							// 当上班时间早于分割起时间和分割止时间
							// 需要将分割止时间变成前一天
							endSegmentTime = String.format("%s %s:00", yesterday, endSegmentTime);
						} else {
							// 需要将分割止时间变成当天
							endSegmentTime = String.format("%s %s:00", attPersonSchDataMapKeyOfDate, endSegmentTime);
						}
					}
				}

				// Here too the start is dated only after the raw comparisons above.
				toWorkTime = String.format("%s %s:59", yesterday, toWorkTime);
			}
		}
		// When segment deduction is off, the second element is the break end as stored on the
		// slot, unformatted and possibly null. Callers use it only when deduction is on.
		return new String[] { toWorkTime, endSegmentTime };
	}

	/**
	 * 分析数据-早退
	 * 
	 * @param attPersonSchDataMapKey
	 * @param attPersonSchDataJsonObject
	 * @param attTimeSlotDataMap
	 * @param attExceptionDatetimeList
	 */
	private void fillEarlyData(String attPersonSchDataMapKey, JSONObject attPersonSchDataJsonObject, Map<Integer, AttTimeSlot> attTimeSlotDataMap,
			List<String> attExceptionDatetimeList) {
		// Mirror of fillLateData for the end of each slot. It uses the no-sign-off marker, the
		// must-sign-off flag and the allowance for leaving early.
		String noSignOff = appConfig.getProperty(AttRuleEnum.NoSignOff.getKey());
		// *****************************************************************
		// 辅助变量
		String[] timeArray = null;
		Integer attTimeSlotId = null;
		String actualOffWorkTime = null;
		AttTimeSlot attTimeSlot = null;
		String offWorkTime = null;
		Boolean isMustSignOff = null;
		Short allowEarlyMinutes = null;
		JSONObject attTimeSlotDataJsonObject = null;
		// *****************************************************************

		String[] attPersonSchDataMapKeyArray = attPersonSchDataMapKey.split("=");
		String attPersonSchDataMapKeyOfDate = attPersonSchDataMapKeyArray[1];

		JSONArray attTimeSlotDataJsonArray = attPersonSchDataJsonObject.getJSONArray(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotArray());
		Iterator<?> attTimeSlotDataIterator = attTimeSlotDataJsonArray.iterator();
		while (attTimeSlotDataIterator.hasNext()) {
			// The early count and minutes written at the end of each pass are read by absence,
			// overtime and the summary.
			attTimeSlotDataJsonObject = (JSONObject) attTimeSlotDataIterator.next();
			attTimeSlotId = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotId());
			actualOffWorkTime = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getOffWorkTime());

			attTimeSlot = attTimeSlotDataMap.get(attTimeSlotId);
			isMustSignOff = attTimeSlot.getIsMustSignOff();

			int earlyCount = 0;
			int earlyMinute = 0;
			// *****************************************************************
			// 只有当isMustSignOff为true（必须签退），且打卡记录不为NoSignOff（未刷卡）才做统计
			// 否则，早退数据情况默认为0
			// *****************************************************************
			if (isMustSignOff && !noSignOff.equals(actualOffWorkTime)) {
				// The scheduled end and the punch, both adjusted for leave, trip or out intervals.
				timeArray = fillEarlyDataForActualOffWorkTime(attExceptionDatetimeList, attTimeSlotDataJsonObject, attPersonSchDataMapKeyOfDate, attTimeSlot);
				offWorkTime = timeArray[0];
				actualOffWorkTime = timeArray[1];

				// The slot is early only when the scheduled end is after the punch. The end
				// carries :00 seconds, so any punch before the end minute begins counts.
				if (offWorkTime.compareTo(actualOffWorkTime) > 0) {
					// *****************************************************************
					// 统计时间
					// *****************************************************************
					earlyMinute = AttDateUtils.getDiffTime(actualOffWorkTime, offWorkTime);

					// *****************************************************************
					// 允许早退的时间
					// 若实际打卡时间小于下班时间，且在允许早退范围内，则早退为0分钟，否则早退为1次，且早退时间为下班时间-实际时间
					// *****************************************************************
					allowEarlyMinutes = attTimeSlot.getAllowEarlyMinutes();
					// Same tolerance rule as lateness: within the allowance the minutes reset to
					// 0; beyond it the count is 1 and the full difference is kept. Example:
					// allowance 10 and a difference of 15 give 1 and 15.
					if (earlyMinute > allowEarlyMinutes) {
						//早退超过允许早退时间
						earlyCount = 1;
					} else {
						earlyMinute = 0;
					}
					
				}
			}
			// Always written, because absence, overtime and the summary read these keys with
			// getInt.
			attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttEarlyDataMapValue.getCount(), earlyCount);
			attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttEarlyDataMapValue.getMinute(), earlyMinute);

		}
	}

	/**
	 * 分析数据-早退-计算实际下班时间-返回结果
	 * 
	 * @param attExceptionDatetimeList
	 * @param attTimeSlotDataJsonObject
	 * @param attPersonSchDataMapKeyOfDate
	 * @param attTimeSlot
	 * @return
	 */
	private String[] fillEarlyDataForActualOffWorkTime(List<String> attExceptionDatetimeList, JSONObject attTimeSlotDataJsonObject, String attPersonSchDataMapKeyOfDate,
			AttTimeSlot attTimeSlot) {
		// Starts from the raw punch stored on the slot; the loop may push it later.
		String actualOffWorkTime = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getOffWorkTime());
		Boolean isSegmentDeduction = attTimeSlot.getIsSegmentDeduction();

		// Returns {scheduled end, break start}, both dated. The break start is formatted only when
		// segment deduction is on.
		String[] timeArray = fillEarlyDataForOffWorkTime(attTimeSlotDataJsonObject, attPersonSchDataMapKeyOfDate, attTimeSlot);
		String offWorkTime = timeArray[0];
		String startSegmentTime = timeArray[1];
		
		// *****************************************************************
		// 辅助参数
		// *****************************************************************
		String startDatetime = null;
		String endDatetime = null;

		// *****************************************************************
		// 循环分析是否存在异常情况
		// *****************************************************************
		for (String attExceptionDatetime : attExceptionDatetimeList) {
			// Intervals arrive in sorted start order, and each one is tested against the end as
			// already moved by the intervals before it.
			startDatetime = attExceptionDatetime.split("=")[0];
			endDatetime = attExceptionDatetime.split("=")[1];
			// 判断异常结束时间是否大于等于下班时间
			if (endDatetime.compareTo(offWorkTime) >= 0) {
				// The interval reaches to or past the scheduled end. If it also starts at or
				// before that end, the end moves back to the interval's start. With segment
				// deduction, an interval starting at or after the break start moves the end
				// further back, to the break start. Example: end 18:00, break 12:00–13:00, leave
				// 12:30–18:00: the end becomes 12:30 and then 12:00, so a punch at 12:00 is not
				// early.
				if (isSegmentDeduction) {
					// 异常开始时间小于等于下班时间，则以异常开始时间为准
					// 修改结束时间
					if (startDatetime.compareTo(offWorkTime) <= 0) {
						offWorkTime = startDatetime;
						// *****************************************************************
						// 工作分割修改新的值
						// *****************************************************************
						if (startDatetime.compareTo(startSegmentTime) >= 0) {
							offWorkTime = startSegmentTime;
						}
					}
				} else {
					// 异常开始时间小于等于下班时间，则以异常开始时间为准
					// 修改结束时间
					if (startDatetime.compareTo(offWorkTime) <= 0) {
						offWorkTime = startDatetime;
					}
				}
			} else {

				// 异常结束时间早于下班时间
				// 且实际打卡时间比异常结束时间小
				// 则以异常结束时间为主
				if (actualOffWorkTime.compareTo(endDatetime) < 0) {
					// The interval ends before the scheduled end, so a punch earlier than the
					// interval's end is pushed forward to that end. Example: end 18:00, trip
					// 15:00–17:30, punch 16:00: the punch becomes 17:30, so only the last half
					// hour can count as early.
					actualOffWorkTime = endDatetime;
				}
				
			}
		}
		// Returned as {scheduled end, effective punch}; the caller compares them in that order.
		return new String[] { offWorkTime, actualOffWorkTime };
	}

	/**
	 * 分析数据-早退-计算下班时间-返回结果
	 * 
	 * @param attTimeSlotDataJsonObject
	 * @param attPersonSchDataMapKeyOfDate
	 * @param attTimeSlot
	 * @return
	 */
	private String[] fillEarlyDataForOffWorkTime(JSONObject attTimeSlotDataJsonObject, String attPersonSchDataMapKeyOfDate, AttTimeSlot attTimeSlot) {
		// *****************************************************************
		// 下班时间
		// *****************************************************************
		// 获取 跨天考勤依据
		String baseRuleCrossDay = appConfig.getProperty(AttRuleEnum.CrossDay.getKey());
		// 是否跨天
		String isInterDay = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getIsInterDay());
		// The end and the break start are clock times here. Below they are dated by the
		// cross-midnight flag and the CrossDay rule.
		String offWorkTime = attTimeSlot.getOffWorkTime();
		Boolean isSegmentDeduction = attTimeSlot.getIsSegmentDeduction();
		String startSegmentTime = attTimeSlot.getStartSegmentTime();
		// Same-day slot: the end and the break start are both on the key's date.
		if ("0".equals(isInterDay)) {
			offWorkTime = String.format("%s %s:00", attPersonSchDataMapKeyOfDate, offWorkTime);
			if (isSegmentDeduction) {
				startSegmentTime = String.format("%s %s:00", attPersonSchDataMapKeyOfDate, startSegmentTime);
			}
		} else {
			// 按班次上下班时间计算
			if (AttRuleEnum.CrossDay.getValueOne().equals(baseRuleCrossDay)) {
				// Shift-time basis: the slot ends on the next date. A wrapping break starts on the
				// key's date. An unwrapped break starts on the next date when the end is later
				// than both break times, and on the key's date otherwise. Example: slot
				// 22:00–06:00 with break 02:00–02:30 puts the break start on the next date.
				String tomorrow = AttDateUtils.getNextDay(attPersonSchDataMapKeyOfDate);
				
				// *****************************************************************
				// 工作分割修改新的值
				// *****************************************************************
				if (isSegmentDeduction) {
					String endSegmentTime = attTimeSlot.getEndSegmentTime();
					if (startSegmentTime.compareTo(endSegmentTime) > 0) {
						// 当起时间大于止时间，即表示分割时间跨天
						// 需要将分割起时间变成当天
						startSegmentTime = String.format("%s %s:00", attPersonSchDataMapKeyOfDate, startSegmentTime);
					} else {
						if (offWorkTime.compareTo(startSegmentTime) > 0 && offWorkTime.compareTo(endSegmentTime) > 0) {
							// 当下班时间晚于分割起时间和分割止时间
							// 需要将分割起时间变成隔天
							startSegmentTime = String.format("%s %s:00", tomorrow, startSegmentTime);
						} else {
							// 需要将分割起时间变成当天
							startSegmentTime = String.format("%s %s:00", attPersonSchDataMapKeyOfDate, startSegmentTime);
						}
					}
				}
				
				// The end is dated only after the raw clock comparisons above; under this basis it
				// falls on the next date.
				offWorkTime = String.format("%s %s:00", tomorrow, offWorkTime);
			} else {
				// 按刷卡时间计算
				String yesterday = AttDateUtils.getBeforeDay(attPersonSchDataMapKeyOfDate);
				
				// *****************************************************************
				// 工作分割修改新的值
				// *****************************************************************
				if (isSegmentDeduction) {
					// Punch-time basis: the slot ends on the key's date, so a wrapping break
					// starts on the previous date. An unwrapped break starts on the key's date
					// when the end is later than both break times, and on the previous date
					// otherwise.
					String endSegmentTime = attTimeSlot.getEndSegmentTime();
					if (startSegmentTime.compareTo(endSegmentTime) > 0) {
						// 当起时间大于止时间，即表示分割时间跨天
						// 需要将分割起时间变成前一天
						startSegmentTime = String.format("%s %s:00", yesterday, startSegmentTime);
					} else {
						if (offWorkTime.compareTo(startSegmentTime) > 0 && offWorkTime.compareTo(endSegmentTime) > 0) {
							// 当下班时间晚于分割起时间和分割止时间
							// 需要将分割起时间变成当天
							startSegmentTime = String.format("%s %s:00", attPersonSchDataMapKeyOfDate, startSegmentTime);
						} else {
							// 需要将分割起时间变成前一天
							startSegmentTime = String.format("%s %s:00", yesterday, startSegmentTime);
						}
					}
				}
				
				offWorkTime = String.format("%s %s:00", attPersonSchDataMapKeyOfDate, offWorkTime);
			}
		}
		// When segment deduction is off, the second element is the stored break start, unformatted
		// and possibly null; callers use it only when deduction is on.
		return new String[] { offWorkTime, startSegmentTime };
	}

	/**
	 * 分析数据-旷工
	 * 
	 * @param attPersonSchDataJsonObject
	 * @param attTimeSlotDataMap
	 */
	private void fillAbsentData(JSONObject attPersonSchDataJsonObject, Map<Integer, AttTimeSlot> attTimeSlotDataMap) {
		// 获取 迟到早退处理方式
		String baseRuleLateAndEarly = appConfig.getProperty(AttRuleEnum.LateAndEarly.getKey());
		// Both markers are compared with the stored punch texts to detect a missing punch.
		String noSignIn = appConfig.getProperty(AttRuleEnum.NoSignIn.getKey());
		String noSignOff = appConfig.getProperty(AttRuleEnum.NoSignOff.getKey());

		// *****************************************************************
		// 辅助参数
		// *****************************************************************
		Integer attTimeSlotId = null;
		String toWorkTime = null;
		String offWorkTime = null;
		Integer lateMinute = null;
		Integer earlyMinute = null;

		AttTimeSlot attTimeSlot = null;
		Short workingHours = null;

		// 是否需要签到
		Boolean isMustSignIn = null;
		// 是否需要签退
		Boolean isMustSingOut = null;

		JSONObject attTimeSlotDataJsonObject = null;
		JSONArray attTimeSlotDataJsonArray = attPersonSchDataJsonObject.getJSONArray(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotArray());
		Iterator<?> attTimeSlotDataIterator = attTimeSlotDataJsonArray.iterator();
		// Reads the late and early minutes that fillLateData and fillEarlyData stored on each
		// slot, so this step must run after both of them.
		while (attTimeSlotDataIterator.hasNext()) {
			attTimeSlotDataJsonObject = (JSONObject) attTimeSlotDataIterator.next();
			attTimeSlotId = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotId());
			toWorkTime = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getToWorkTime());
			offWorkTime = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getOffWorkTime());
			// These getInt calls read keys written by the late and early steps. On a fresh parse
			// of the entry they would throw.
			lateMinute = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttLateDataMapValue.getMinute());
			earlyMinute = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttEarlyDataMapValue.getMinute());

			attTimeSlot = attTimeSlotDataMap.get(attTimeSlotId);
			workingHours = attTimeSlot.getWorkingHours();

			isMustSignIn = attTimeSlot.getIsMustSignIn();
			isMustSingOut = attTimeSlot.getIsMustSignOff();

			int absentMinute = 0;
			// *****************************************************************
			// 规则要求时，迟到和早退同时存在，则清除迟到早退，整段工作时长计为旷工
			// *****************************************************************
			if (AttRuleEnum.LateAndEarly.getValueTwo().equals(baseRuleLateAndEarly) && lateMinute > 0 && earlyMinute > 0) {
				// Under the LateAndEarly second value, a slot that is both late and early loses
				// its late and early figures, and its whole working time becomes absence. Example:
				// working time 480, late 20, early 15: late 0, early 0, absent 480.
				attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttLateDataMapValue.getCount(), 0);
				attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttLateDataMapValue.getMinute(), 0);
				attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttEarlyDataMapValue.getCount(), 0);
				attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttEarlyDataMapValue.getMinute(), 0);

				absentMinute = workingHours;
			} else {
				// 若必须签到或签退，且实际没有打卡记录，则此上班的缺勤时间为：应工作时长-迟到-早退
				boolean result = isMustSignIn && noSignIn.equals(toWorkTime) || isMustSingOut && noSignOff.equals(offWorkTime);
				// A required punch that is missing makes the slot absent for its working time
				// minus any late and early minutes already counted, never below zero. && binds
				// tighter than ||, so one missing required punch on either side is enough.
				// Example: working time 480, a sign-in 30 minutes late, and a required sign-off
				// missing: late 30, early 0, absent 450.
				if (result) {
					absentMinute = workingHours - lateMinute - earlyMinute;
					absentMinute = absentMinute < 0 ? 0 : absentMinute;
				}
			}
			// Written for every slot so that overtime and the summary can read it. The later
			// leave, trip and out passes may reset it to 0.
			attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttAbsentDataMapValue.getMinute(),absentMinute);

		}
	}

	/**
	 * 分析数据-请假-异常
	 * 
	 * @param attPersonSchDataMapKey
	 * @param attPersonSchDataJsonObject
	 * @param attTimeSlotDataMap
	 * @param attExceptionDataMap
	 * @param attExceptionDataMapKey
	 * @param attTimeSlotDataJsonObjectKey
	 */
	private void fillExceptionData(String attPersonSchDataMapKey, JSONObject attPersonSchDataJsonObject, Map<Integer, AttTimeSlot> attTimeSlotDataMap,
			Map<String, Map<String, String>> attExceptionDataMap, String attExceptionDataMapKey, String attTimeSlotDataJsonObjectKey) {
		String[] attPersonSchDataMapKeyArray = attPersonSchDataMapKey.split("=");
		String attPersonSchDataMapKeyOfPin = attPersonSchDataMapKeyArray[0];
		String attPersonSchDataMapKeyOfDate = attPersonSchDataMapKeyArray[1];

		// The iterator is handed to a helper, and the helper is what walks the slots.
		JSONArray attTimeSlotDataJsonArray = attPersonSchDataJsonObject.getJSONArray(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotArray());
		Iterator<?> attTimeSlotDataIterator = attTimeSlotDataJsonArray.iterator();
		// 判定当天是否有异常信息

		Map<String, String> attExceptionDataMapValue = attExceptionDataMap.get(attExceptionDataMapKey);
		// The category map must be present. Whether this pin-date has its own intervals decides
		// which helper runs, but both helpers still look at the neighbouring date for slots that
		// cross midnight.
		String attExceptionDataStr = attExceptionDataMapValue.get(attPersonSchDataMapKey);
		if (null == attExceptionDataStr) {
			fillExceptionDataNotForTheSameDay(attTimeSlotDataMap, attTimeSlotDataJsonObjectKey, attPersonSchDataMapKeyOfPin, attPersonSchDataMapKeyOfDate, attTimeSlotDataIterator, attExceptionDataMapValue);
		} else {
			fillExceptionDataHasForTheSameDay(attTimeSlotDataMap, attTimeSlotDataJsonObjectKey, attPersonSchDataMapKeyOfPin, attPersonSchDataMapKeyOfDate, attTimeSlotDataIterator,
					attExceptionDataMapValue, attExceptionDataStr);
		}

	}

	/**
	 * 分析数据-非同一天-异常
	 * 
	 * @param attTimeSlotDataMap
	 * @param attTimeSlotDataJsonObjectKey
	 * @param attPersonSchDataMapKeyOfPin
	 * @param attPersonSchDataMapKeyOfDate
	 * @param attTimeSlotDataIterator
	 * @param attExceptionDataMapValue
	 */
	private void fillExceptionDataNotForTheSameDay(Map<Integer, AttTimeSlot> attTimeSlotDataMap, String attTimeSlotDataJsonObjectKey, String attPersonSchDataMapKeyOfPin,
			String attPersonSchDataMapKeyOfDate, Iterator<?> attTimeSlotDataIterator, Map<String, String> attExceptionDataMapValue) {
		// Empty because this date has no intervals of the category; slots that cross midnight
		// measure a copy of it with the neighbouring date's intervals added.
		JSONArray attExceptionDataJsonArray = new JSONArray();
		JSONObject attTimeSlotDataJsonObject = null;
		String isInterDay = null;
		while (attTimeSlotDataIterator.hasNext()) {
			attTimeSlotDataJsonObject = (JSONObject) attTimeSlotDataIterator.next();
			isInterDay = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getIsInterDay());
			// A same-day slot with no interval gets an explicit 0, and for leave also a zero
			// deduction, so that the summary can read the keys. Late, early and absence are left
			// untouched.
			if ("0".equals(isInterDay)) {
				// *****************************************************************
				// 确定无异常
				// *****************************************************************
				attTimeSlotDataJsonObject.put(attTimeSlotDataJsonObjectKey, 0);
				// 假如异常类型为请假，则需要增加是否扣除该段的工作时长判定
				if (AttPersonSchDataMapEnum.AttLeaveDataMapValue.getMinute().equals(attTimeSlotDataJsonObjectKey)) {
					attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttLeaveDataMapValue.getDeductWorkLong(), 0);
				}
			} else {
				// A cross-midnight slot may still be covered by an interval stored under the
				// neighbouring date.
				fillExceptionDataForTheInterDay(attTimeSlotDataMap, attTimeSlotDataJsonObjectKey, attPersonSchDataMapKeyOfPin, attPersonSchDataMapKeyOfDate, attExceptionDataMapValue,
						attTimeSlotDataJsonObject, attExceptionDataJsonArray);
			}
		}
	}

	/**
	 * 分析数据-已经是同一天-异常
	 * 
	 * @param attTimeSlotDataMap
	 * @param attTimeSlotDataJsonObjectKey
	 * @param attPersonSchDataMapKeyOfPin
	 * @param attPersonSchDataMapKeyOfDate
	 * @param attTimeSlotDataIterator
	 * @param attExceptionDataMapValue
	 * @param attExceptionDataStr
	 */
	private void fillExceptionDataHasForTheSameDay(Map<Integer, AttTimeSlot> attTimeSlotDataMap, String attTimeSlotDataJsonObjectKey, String attPersonSchDataMapKeyOfPin,
			String attPersonSchDataMapKeyOfDate, Iterator<?> attTimeSlotDataIterator, Map<String, String> attExceptionDataMapValue, String attExceptionDataStr) {
		// This date's intervals are parsed once and the array is passed to every slot of the day.
		// Each slot's share is derived from that slot's own times.
		JSONArray attExceptionDataJsonArray = JSONArray.fromObject(attExceptionDataStr);
		JSONObject attTimeSlotDataJsonObject = null;
		String isInterDay = null;
		while (attTimeSlotDataIterator.hasNext()) {
			attTimeSlotDataJsonObject = (JSONObject) attTimeSlotDataIterator.next();
			isInterDay = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getIsInterDay());
			if ("0".equals(isInterDay)) {
				// Same-day slots measure the intervals against their own times on the key's date.
				fillExceptionDataForTheSameDay(attTimeSlotDataMap, attTimeSlotDataJsonObjectKey, attPersonSchDataMapKeyOfDate, attExceptionDataJsonArray, attTimeSlotDataJsonObject);
			} else {
				fillExceptionDataForTheInterDay(attTimeSlotDataMap, attTimeSlotDataJsonObjectKey, attPersonSchDataMapKeyOfPin, attPersonSchDataMapKeyOfDate, attExceptionDataMapValue,
						attTimeSlotDataJsonObject, attExceptionDataJsonArray);
			}
		}
	}

	/**
	 * 分析数据-同一天-异常
	 * 
	 * @param attTimeSlotDataMap
	 * @param attTimeSlotDataJsonObjectKey
	 * @param attPersonSchDataMapKeyOfDate
	 * @param attExceptionDataJsonArray
	 * @param attTimeSlotDataJsonObject
	 */
	private void fillExceptionDataForTheSameDay(Map<Integer, AttTimeSlot> attTimeSlotDataMap, String attTimeSlotDataJsonObjectKey, String attPersonSchDataMapKeyOfDate,
			JSONArray attExceptionDataJsonArray, JSONObject attTimeSlotDataJsonObject) {

		// 班次时间段
		Integer attTimeSlotId = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotId());

		AttTimeSlot attTimeSlot = attTimeSlotDataMap.get(attTimeSlotId);

		// All four times are put on the key's date with :00 seconds. The break times are formatted
		// even when segment deduction is off.
		String toWorkTime = String.format("%s %s:00", attPersonSchDataMapKeyOfDate, attTimeSlot.getToWorkTime());
		String offWorkTime = String.format("%s %s:00", attPersonSchDataMapKeyOfDate, attTimeSlot.getOffWorkTime());
		String startSegmentTime = String.format("%s %s:00", attPersonSchDataMapKeyOfDate, attTimeSlot.getStartSegmentTime());
		String endSegmentTime = String.format("%s %s:00", attPersonSchDataMapKeyOfDate, attTimeSlot.getEndSegmentTime());

		// Returns the covered minutes, capped at the slot's working time. As a side effect it may
		// clear the slot's late, early and absence figures and store the leave deduction.
		int exceptionMinute = countExceptionMinute(attTimeSlotDataJsonObject, attExceptionDataJsonArray, attTimeSlotDataJsonObjectKey, attTimeSlot.getWorkingHours(), toWorkTime,
				offWorkTime, attTimeSlot.getIsSegmentDeduction(), startSegmentTime, endSegmentTime);

		// Stored under the category key passed in by fillNormalData: the leave, trip or out minute
		// key.
		attTimeSlotDataJsonObject.put(attTimeSlotDataJsonObjectKey, exceptionMinute);
	}

	/**
	 * 分析数据-跨天-异常
	 * 
	 * @param attTimeSlotDataMap
	 * @param attTimeSlotDataJsonObjectKey
	 * @param attPersonSchDataMapKeyOfPin
	 * @param attPersonSchDataMapKeyOfDate
	 * @param attExceptionDataMapValue
	 * @param attTimeSlotDataJsonObject
	 * @param attExceptionDataJsonArray
	 */
	private void fillExceptionDataForTheInterDay(Map<Integer, AttTimeSlot> attTimeSlotDataMap, String attTimeSlotDataJsonObjectKey, String attPersonSchDataMapKeyOfPin,
			String attPersonSchDataMapKeyOfDate, Map<String, String> attExceptionDataMapValue, JSONObject attTimeSlotDataJsonObject, JSONArray attExceptionDataJsonArray) {
		// 获取 跨天考勤依据
		String baseRuleCrossDay = appConfig.getProperty(AttRuleEnum.CrossDay.getKey());
		// 班次时间段
		Integer attTimeSlotId = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotId());
		AttTimeSlot attTimeSlot = attTimeSlotDataMap.get(attTimeSlotId);

		Short workingHours = attTimeSlot.getWorkingHours();

		String toWorkTime = attTimeSlot.getToWorkTime();
		String offWorkTime = attTimeSlot.getOffWorkTime();
		Boolean isSegmentDeduction = attTimeSlot.getIsSegmentDeduction();
		String startSegmentTime = attTimeSlot.getStartSegmentTime();
		String endSegmentTime = attTimeSlot.getEndSegmentTime();
		// The neighbouring pin-date key whose intervals also apply to this slot.
		String attPersonSchDataMapKeyOther = "";
		// 按班次上下班时间计算
		if (AttRuleEnum.CrossDay.getValueOne().equals(baseRuleCrossDay)) {
			// Shift-time basis: the slot runs from the key's date into the next date, so the next
			// date's intervals are added. A wrapping break starts on the key's date and ends on
			// the next. An unwrapped break lies on the key's date when the slot starts earlier
			// than both break times, and otherwise lies wholly on the next date.
			String tomorrow = AttDateUtils.getNextDay(attPersonSchDataMapKeyOfDate);
			attPersonSchDataMapKeyOther = String.format("%s=%s", attPersonSchDataMapKeyOfPin, tomorrow);
			
			// *****************************************************************
			// 工作分割修改新的值
			// *****************************************************************
			if (isSegmentDeduction) {
				if (startSegmentTime.compareTo(endSegmentTime) > 0) {
					// 当起时间大于止时间，即表示分割时间跨天
					// 需要将分割起时间变成当天
					startSegmentTime = String.format("%s %s:00", attPersonSchDataMapKeyOfDate, startSegmentTime);
					// 需要将分割止时间变成隔天
					endSegmentTime = String.format("%s %s:00", tomorrow, endSegmentTime);
				} else {
					if (toWorkTime.compareTo(startSegmentTime) < 0 && toWorkTime.compareTo(endSegmentTime) < 0) {
						// 当上班时间早于分割起时间和分割止时间
						// 需要将分割起时间变成当天
						startSegmentTime = String.format("%s %s:00", attPersonSchDataMapKeyOfDate, startSegmentTime);
						// 需要将分割止时间变成当天
						endSegmentTime = String.format("%s %s:00", attPersonSchDataMapKeyOfDate, endSegmentTime);
					} else {
						// 需要将分割起时间变成隔天
						startSegmentTime = String.format("%s %s:00", tomorrow, startSegmentTime);
						// 需要将分割止时间变成隔天
						endSegmentTime = String.format("%s %s:00", tomorrow, endSegmentTime);
					}
				}
			}
			
			// Dated after the raw clock comparisons above. Unlike in the late step, the start here
			// carries :00 seconds.
			toWorkTime = String.format("%s %s:00", attPersonSchDataMapKeyOfDate, toWorkTime);
			offWorkTime = String.format("%s %s:00", tomorrow, offWorkTime);
		} else {
			// 按刷卡时间计算
			String yesterday = AttDateUtils.getBeforeDay(attPersonSchDataMapKeyOfDate);
			// Punch-time basis: the slot runs from the previous date into the key's date, so the
			// previous date's intervals are added, and the break is placed one day earlier than
			// under the other basis.
			attPersonSchDataMapKeyOther = String.format("%s=%s", attPersonSchDataMapKeyOfPin, yesterday);
			
			// *****************************************************************
			// 工作分割修改新的值
			// *****************************************************************
			if (isSegmentDeduction) {
				if (startSegmentTime.compareTo(endSegmentTime) > 0) {
					// 当起时间大于止时间，即表示分割时间跨天
					// 需要将分割起时间变成前一天
					startSegmentTime = String.format("%s %s:00", yesterday, startSegmentTime);
					// 需要将分割止时间变成当天
					endSegmentTime = String.format("%s %s:00", attPersonSchDataMapKeyOfDate, endSegmentTime);
				} else {
					if (toWorkTime.compareTo(startSegmentTime) < 0 && toWorkTime.compareTo(endSegmentTime) < 0) {
						// 当上班时间早于分割起时间和分割止时间
						// 需要将分割起时间变成前一天
						startSegmentTime = String.format("%s %s:00", yesterday, startSegmentTime);
						// 需要将分割止时间变成前一天
						endSegmentTime = String.format("%s %s:00", yesterday, endSegmentTime);
					} else {
						// 需要将分割起时间变成当天
						startSegmentTime = String.format("%s %s:00", attPersonSchDataMapKeyOfDate, startSegmentTime);
						// 需要将分割止时间变成当天
						endSegmentTime = String.format("%s %s:00", attPersonSchDataMapKeyOfDate, endSegmentTime);
					}
				}
			}
			
			toWorkTime = String.format("%s %s:00", yesterday, toWorkTime);
			offWorkTime = String.format("%s %s:00", attPersonSchDataMapKeyOfDate, offWorkTime);
		}
		// The neighbour's intervals are appended to a copy, so the caller's array, which the day's
		// later slots share, stays as it was.
		String attExceptionDataStrOther = attExceptionDataMapValue.get(attPersonSchDataMapKeyOther);
		if (null != attExceptionDataStrOther) {
			attExceptionDataJsonArray = JSONArray.fromObject(attExceptionDataJsonArray);
			attExceptionDataJsonArray.addAll(JSONArray.fromObject(attExceptionDataStrOther));
		}

		// Measured against the dated slot times built above, and capped at the slot's working
		// time.
		int exceptionMinute = countExceptionMinute(attTimeSlotDataJsonObject, attExceptionDataJsonArray, attTimeSlotDataJsonObjectKey, workingHours, toWorkTime, offWorkTime,
				isSegmentDeduction, startSegmentTime, endSegmentTime);

		attTimeSlotDataJsonObject.put(attTimeSlotDataJsonObjectKey, exceptionMinute);
	}

	/**
	 * 分析数据-异常数据-执行操作
	 * 
	 * @param attTimeSlotDataJsonObject
	 * @param attExceptionDataJsonArray
	 * @param attTimeSlotDataJsonObjectKey
	 * @param workingHours
	 * @param toWorkTime
	 * @param offWorkTime
	 * @param isSegmentDeduction 
	 * @param startSegmentTime 
	 * @param endSegmentTime 
	 * @return
	 */
	private int countExceptionMinute(JSONObject attTimeSlotDataJsonObject, JSONArray attExceptionDataJsonArray, String attTimeSlotDataJsonObjectKey, Short workingHours,
			String toWorkTime, String offWorkTime, Boolean isSegmentDeduction, String startSegmentTime, String endSegmentTime) {
		// Adds up each interval's overlap with the slot, as computed by
		// AttExceptionUtils.countExceptionMinuteTotal. Separately it adds up the part that deducts
		// working time. An interval counts toward the deduction unless it carries the leave-type
		// key set to false. Intervals without that key never add to the deduction.
		int exceptionMinute = 0;
		// 假如异常类型为请假，则需要增加是否扣除该段的工作时长判定
		int deductWorkLong = 0;
		int exceptionMinuteTotal = 0;
		Boolean isDeductWorkLong = null;
		Iterator<?> attExceptionDataIterator = attExceptionDataJsonArray.iterator();
		while (attExceptionDataIterator.hasNext()) {
			JSONObject attExceptionDataJsonObject = (JSONObject) attExceptionDataIterator.next();
			exceptionMinute = AttExceptionUtils.countExceptionMinuteTotal(isSegmentDeduction, toWorkTime, offWorkTime, workingHours, attExceptionDataJsonObject, startSegmentTime, endSegmentTime);
			exceptionMinuteTotal = exceptionMinuteTotal + exceptionMinute;
			if (attExceptionDataJsonObject.containsKey(AttExceptionDataMapEnum.AttExceptionDataMapValue.getLeaveType())) {
				isDeductWorkLong = attExceptionDataJsonObject.getBoolean(AttExceptionDataMapEnum.AttExceptionDataMapValue.getLeaveType());
				if (null != isDeductWorkLong && !isDeductWorkLong) {
					continue;
				}
				deductWorkLong = deductWorkLong + exceptionMinute;
			}

		}
		
		//假如异常时间不小于工作时长，则迟到、早退、旷工都为0，异常时间以工作时长为上限
		if (workingHours <= exceptionMinuteTotal) {
			// Once the covered time reaches the working time, it outranks everything else on the
			// slot: late, early and absence are zeroed, and both the total and the deduction are
			// capped at the working time. Example: working time 480, one leave of 300 that deducts
			// and one of 240 that does not: the total 540 becomes 480, the deduction stays 300,
			// and late, early and absence become 0.
			attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttLateDataMapValue.getCount(), 0);
			attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttLateDataMapValue.getMinute(), 0);
			attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttEarlyDataMapValue.getCount(), 0);
			attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttEarlyDataMapValue.getMinute(), 0);
			attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttAbsentDataMapValue.getMinute(), 0);
			exceptionMinuteTotal = workingHours;
			deductWorkLong = deductWorkLong >= workingHours ? workingHours : deductWorkLong;
		}

		// Only the leave pass stores the deduction. The trip and out passes, which run after it,
		// leave its value untouched.
		if (AttPersonSchDataMapEnum.AttLeaveDataMapValue.getMinute().equals(attTimeSlotDataJsonObjectKey)) {
			attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttLeaveDataMapValue.getDeductWorkLong(), deductWorkLong);
		}
		
		// The capped total is what the caller stores under the category key.
		return exceptionMinuteTotal;
	}

	/**
	 * 分析数据-加班
	 * 
	 * @param attPersonSchDataMapKey
	 * @param attPersonSchDataJsonObject
	 * @param attTimeSlotDataMap
	 * @param attExceptionDataMap
	 * @param attendanceMode
	 * @param overtimeMode
	 * @param overtimeRemark
	 */
	private void fillOvertimeData(String attPersonSchDataMapKey, JSONObject attPersonSchDataJsonObject, Map<Integer, AttTimeSlot> attTimeSlotDataMap,
			Map<String, Map<String, String>> attExceptionDataMap, Short attendanceMode, Short overtimeMode, Short overtimeRemark) {
		// 获取 计算加班依据
		String baseRuleCountOvertime = appConfig.getProperty(AttRuleEnum.CountOvertime.getKey());
		// 加班记录
		if (AttRuleEnum.CountOvertime.getValueTwo().equals(baseRuleCountOvertime)) {
			// Overtime is computed only under the CountOvertime second value; otherwise every slot
			// gets zero overtime. The mode then selects one of five strategies. An unknown mode
			// writes no overtime keys at all.
			switch (overtimeMode) {

			// 电脑自动处理
			case 0:
				// The return value is ignored here; only the per-slot keys matter.
				computerAutomaticCalculation(attPersonSchDataMapKey, attPersonSchDataJsonObject, attTimeSlotDataMap, overtimeMode, overtimeRemark);
				break;

			// *****************************************************************
			// 计算需要申请
			// *****************************************************************
			// 以加班单为准
			case 1:
				// This strategy removes the applications it uses from the shared exception map.
				overtimeMustApply(attPersonSchDataMapKey, attPersonSchDataJsonObject, attTimeSlotDataMap, attExceptionDataMap);
				break;

			// *****************************************************************
			// 未刷卡则算旷工，否则整段工作时长计为加班
			// *****************************************************************
			case 2:
				overtimeMustAbsent(attPersonSchDataJsonObject, attTimeSlotDataMap, overtimeMode, overtimeRemark);
				break;

			// *****************************************************************
			// 电脑计算和加班单取较小值
			// *****************************************************************
			case 3:
				// Runs both the computed and the application strategies and keeps the smaller
				// result.
				overtimeLeastTime(attPersonSchDataMapKey, attPersonSchDataJsonObject, attTimeSlotDataMap, attExceptionDataMap, overtimeMode, overtimeRemark);
				break;

			// 不统计
			case 4:
				noOvertime(attPersonSchDataJsonObject);
				break;
			default:
				break;
			}
		} else {
			// 假如不计算加班时长，则加班时间都为0
			noOvertime(attPersonSchDataJsonObject);
		}
	}

	/**
	 * 加班-电脑自动处理
	 * 
	 * @param attPersonSchDataMapKey
	 * @param attPersonSchDataJsonObject
	 * @param attTimeSlotDataMap
	 * @param overtimeMode
	 * @param overtimeRemark
	 * @return
	 */
	private int computerAutomaticCalculation(String attPersonSchDataMapKey, JSONObject attPersonSchDataJsonObject, Map<Integer, AttTimeSlot> attTimeSlotDataMap, Short overtimeMode,
			Short overtimeRemark) {
		// Runs the per-slot calculation on every slot of the day and returns the sum.
		// overtimeLeastTime compares this sum with the application total. The per-slot keys are
		// written as a side effect.
		int overtimeMinuteTotal = 0;
		JSONObject attTimeSlotDataJsonObject = null;
		String[] attPersonSchDataMapKeyArray = attPersonSchDataMapKey.split("=");
		String attPersonSchDataMapKeyOfDate = attPersonSchDataMapKeyArray[1];
		
		JSONArray attTimeSlotDataJsonArray = attPersonSchDataJsonObject.getJSONArray(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotArray());
		Iterator<?> attTimeSlotDataIterator = attTimeSlotDataJsonArray.iterator();
		while (attTimeSlotDataIterator.hasNext()) {
			attTimeSlotDataJsonObject = (JSONObject) attTimeSlotDataIterator.next();
			overtimeMinuteTotal += computerAutomaticCalculationForStep(attTimeSlotDataMap, overtimeMode, overtimeRemark, attTimeSlotDataJsonObject, attPersonSchDataMapKeyOfDate);
		}
		return overtimeMinuteTotal;
	}

	/**
	 * 加班-电脑自动处理-每个时间段单独计算加班时间
	 * 
	 * @param attTimeSlotDataMap
	 * @param overtimeMode
	 * @param overtimeRemark
	 * @param attTimeSlotDataJsonObject
	 * @param attPersonSchDataMapKeyOfDate
	 * @return
	 */
	private int computerAutomaticCalculationForStep(Map<Integer, AttTimeSlot> attTimeSlotDataMap, Short overtimeMode, Short overtimeRemark, JSONObject attTimeSlotDataJsonObject,
			String attPersonSchDataMapKeyOfDate) {
		//获取 跨天考勤依据
		String baseRuleCrossDay = appConfig.getProperty(AttRuleEnum.CrossDay.getKey());
		
		// 获取 未刷卡依据
		String noSignIn = appConfig.getProperty(AttRuleEnum.NoSignIn.getKey());
		String noSignOff = appConfig.getProperty(AttRuleEnum.NoSignOff.getKey());

		int overtimeMinute = 0;

		Integer attTimeSlotId = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotId());
		String actualToWorkTime = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getToWorkTime());
		String actualOffWorkTime = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getOffWorkTime());

		// Reads the figures written by the earlier pipeline steps, so all six keys must already be
		// on the slot.
		Integer lateMinute = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttLateDataMapValue.getMinute());
		Integer earlyMinute = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttEarlyDataMapValue.getMinute());
		Integer absentMinute = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttAbsentDataMapValue.getMinute());
		Integer leaveMinute = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttLeaveDataMapValue.getMinute());
		Integer tripMinute = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttTripDataMapValue.getMinute());
		Integer outMinute = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttOutDataMapValue.getMinute());
		String isInterDay = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getIsInterDay());

		AttTimeSlot attTimeSlot = attTimeSlotDataMap.get(attTimeSlotId);
		Short workingHours = attTimeSlot.getWorkingHours();

		Boolean isCountOvertime = attTimeSlot.getIsCountOvertime();
		Boolean isAdvanceCountOvertime = attTimeSlot.getIsAdvanceCountOvertime();
		String signInAdvanceTime = attTimeSlot.getSignInAdvanceTime();
		Boolean isPostponeCountOvertime = attTimeSlot.getIsPostponeCountOvertime();
		String signOutPosponeTime = attTimeSlot.getSignOutPosponeTime();

		// The whole slot counts as overtime only when the slot itself counts overtime and the mode
		// is 0. The base is the working time minus late, early, leave, trip and out, floored at
		// zero. Absence is not subtracted, but a slot whose six figures add up to exactly its
		// working time gets zero. Example: working time 480 and late 10 with nothing else give
		// 470. Every other case, including mode 3 via overtimeLeastTime, gets only the
		// early-arrival and late-departure parts.
		if (isCountOvertime && 0 == overtimeMode) {
			if (absentMinute + lateMinute + earlyMinute + leaveMinute + tripMinute + outMinute == workingHours) {
				overtimeMinute = 0;
			} else {
				overtimeMinute = workingHours - lateMinute - earlyMinute - leaveMinute - tripMinute - outMinute;
				overtimeMinute = overtimeMinute < 0 ? 0 : overtimeMinute;
			}

			// Early arrival: the sign-in threshold is dated on the key's date, or on the previous
			// date under the punch-time basis for a cross-midnight slot. A real punch at or before
			// the threshold adds the time from the punch to the threshold.
			if (isAdvanceCountOvertime) {
				if ("0".equals(isInterDay)) {
					signInAdvanceTime = String.format("%s %s:00", attPersonSchDataMapKeyOfDate, signInAdvanceTime);
				} else {
					// 按班次上下班时间计算
					if (AttRuleEnum.CrossDay.getValueOne().equals(baseRuleCrossDay)) {
						signInAdvanceTime = String.format("%s %s:00", attPersonSchDataMapKeyOfDate, signInAdvanceTime);
					} else {
						// 按刷卡时间计算
						String yesterday = AttDateUtils.getBeforeDay(attPersonSchDataMapKeyOfDate);
						signInAdvanceTime = String.format("%s %s:00", yesterday, signInAdvanceTime);
					}
				}

				// 假如上班没刷卡，则不计提前加班
				if (!noSignIn.equals(actualToWorkTime) && signInAdvanceTime.compareTo(actualToWorkTime) >= 0) {
					overtimeMinute = overtimeMinute + AttDateUtils.getDiffTime(actualToWorkTime, signInAdvanceTime);
				}
			}
			// Late departure: the sign-out threshold is dated on the next date under the
			// shift-time basis for a cross-midnight slot, and on the key's date otherwise. A real
			// punch at or after the threshold adds the time from the threshold to the punch.
			if (isPostponeCountOvertime) {
				if ("0".equals(isInterDay)) {
					signOutPosponeTime = String.format("%s %s:00", attPersonSchDataMapKeyOfDate, signOutPosponeTime);
				} else {
					// 按班次上下班时间计算
					if (AttRuleEnum.CrossDay.getValueOne().equals(baseRuleCrossDay)) {
						String tomorrow = AttDateUtils.getNextDay(attPersonSchDataMapKeyOfDate);
						signOutPosponeTime = String.format("%s %s:00", tomorrow, signOutPosponeTime);
					} else {
						// 按刷卡时间计算
						signOutPosponeTime = String.format("%s %s:00", attPersonSchDataMapKeyOfDate, signOutPosponeTime);
					}
				}

				// 假如下班没刷卡，则不计延后加班
				if (!noSignOff.equals(actualOffWorkTime) && signOutPosponeTime.compareTo(actualOffWorkTime) <= 0) {
					overtimeMinute = overtimeMinute + AttDateUtils.getDiffTime(signOutPosponeTime, actualOffWorkTime);
				}
			}

		} else {
			// Same early-arrival and late-departure rules as above, without the whole-slot base.
			if (isAdvanceCountOvertime) {
				if ("0".equals(isInterDay)) {
					signInAdvanceTime = String.format("%s %s:00", attPersonSchDataMapKeyOfDate, signInAdvanceTime);
				} else {
					// 按班次上下班时间计算
					if (AttRuleEnum.CrossDay.getValueOne().equals(baseRuleCrossDay)) {
						signInAdvanceTime = String.format("%s %s:00", attPersonSchDataMapKeyOfDate, signInAdvanceTime);
					} else {
						// 按刷卡时间计算
						String yesterday = AttDateUtils.getBeforeDay(attPersonSchDataMapKeyOfDate);
						signInAdvanceTime = String.format("%s %s:00", yesterday, signInAdvanceTime);
					}
				}
				// 假如上班没刷卡，则不计提前加班
				if (!noSignIn.equals(actualToWorkTime) && signInAdvanceTime.compareTo(actualToWorkTime) >= 0) {
					overtimeMinute = overtimeMinute + AttDateUtils.getDiffTime(actualToWorkTime, signInAdvanceTime);
				}
			}

			if (isPostponeCountOvertime) {

				if ("0".equals(isInterDay)) {
					signOutPosponeTime = String.format("%s %s:00", attPersonSchDataMapKeyOfDate, signOutPosponeTime);
				} else {
					// 按班次上下班时间计算
					if (AttRuleEnum.CrossDay.getValueOne().equals(baseRuleCrossDay)) {
						String tomorrow = AttDateUtils.getNextDay(attPersonSchDataMapKeyOfDate);
						signOutPosponeTime = String.format("%s %s:00", tomorrow, signOutPosponeTime);
					} else {
						// 按刷卡时间计算
						signOutPosponeTime = String.format("%s %s:00", attPersonSchDataMapKeyOfDate, signOutPosponeTime);
					}
				}

				if (!noSignOff.equals(actualOffWorkTime) && signOutPosponeTime.compareTo(actualOffWorkTime) <= 0) {
					overtimeMinute = overtimeMinute + AttDateUtils.getDiffTime(signOutPosponeTime, actualOffWorkTime);
				}
			}
		}

		// *****************************************************************
		// 加班备注
		// *****************************************************************
		switch (overtimeRemark) {

		// 平时
		case 0:
			// The remark picks which category key receives the slot's overtime. Only one of the
			// three is written here; the others keep whatever the slot already held. The total key
			// is always written.
			attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getUsualMinute(), overtimeMinute);
			break;

		// 休息
		case 1:
			attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getRestMinute(), overtimeMinute);
			break;

		// 节假日
		case 2:
			attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getHolidayMinute(), overtimeMinute);
			break;
		default:
			break;
		}
		// 统计时间
		attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getMinute(), overtimeMinute);
		return overtimeMinute;
	}

	/**
	 * 加班-计算需要申请
	 * 
	 * @param attPersonSchDataMapKey
	 * @param attPersonSchDataJsonObject
	 * @param attTimeSlotDataMap
	 * @param attExceptionDataMap 
	 */
	private int overtimeMustApply(String attPersonSchDataMapKey, JSONObject attPersonSchDataJsonObject, Map<Integer, AttTimeSlot> attTimeSlotDataMap, Map<String,
			Map<String, String>> attExceptionDataMap) {
		// Key
		String[] attPersonSchDataMapKeyArray = attPersonSchDataMapKey.split("=");
		String attPersonSchDataMapKeyOfPin = attPersonSchDataMapKeyArray[0];
		String attPersonSchDataMapKeyOfDate = attPersonSchDataMapKeyArray[1];

		JSONArray attTimeSlotDataJsonArray = attPersonSchDataJsonObject.getJSONArray(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotArray());
		Iterator<?> attTimeSlotDataIterator = attTimeSlotDataJsonArray.iterator();

		// 获取加班数据
		Map<String, String> attOvertimeDataMap = attExceptionDataMap.get("attOvertimeData");
		// Overtime applications are kept in the exception map under "attOvertimeData", keyed by
		// pin-date. The helpers remove the entries they use, so this method changes the caller's
		// map.
		String attOvertimeDataMapValue = attOvertimeDataMap.get(attPersonSchDataMapKey);
		if (null == attOvertimeDataMapValue) {
			return overtimeMustApplyNotForTheSameDay(attTimeSlotDataMap, attPersonSchDataMapKeyOfPin, attPersonSchDataMapKeyOfDate, attTimeSlotDataIterator, attOvertimeDataMap);
		} else {
			return overtimeMustApplyHasForTheSameDay(attPersonSchDataMapKey, attTimeSlotDataMap, attPersonSchDataMapKeyOfPin, attPersonSchDataMapKeyOfDate, attTimeSlotDataIterator,
					attOvertimeDataMap, attOvertimeDataMapValue);
		}
	}

	/**
	 * 加班-计算需要申请-非同一天加班
	 * 
	 * @param attTimeSlotDataMap
	 * @param attPersonSchDataMapKeyOfPin
	 * @param attPersonSchDataMapKeyOfDate
	 * @param attTimeSlotDataIterator
	 * @param attOvertimeDataMap
	 * @return
	 */
	private int overtimeMustApplyNotForTheSameDay(Map<Integer, AttTimeSlot> attTimeSlotDataMap, String attPersonSchDataMapKeyOfPin, String attPersonSchDataMapKeyOfDate,
			Iterator<?> attTimeSlotDataIterator, Map<String, String> attOvertimeDataMap) {

		int overtimeMinuteTotal = 0;
		JSONObject attTimeSlotDataJsonObject = null;
		String isInterDay = null;
		JSONArray attOvertimeDataJsonArray = new JSONArray();
		while (attTimeSlotDataIterator.hasNext()) {
			attTimeSlotDataJsonObject = (JSONObject) attTimeSlotDataIterator.next();
			isInterDay = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getIsInterDay());

			// A same-day slot with no application of its own gets explicit zeros in all four
			// overtime keys.
			if ("0".equals(isInterDay)) {
				// *****************************************************************
				// 确定无加班时间
				// *****************************************************************
				attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getUsualMinute(), 0);
				attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getRestMinute(), 0);
				attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getHolidayMinute(), 0);
				attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getMinute(), 0);
				overtimeMinuteTotal += 0;
			} else {
				// *****************************************************************
				// 获取加班单-开始和结束时间
				// 因为是跨天的情况，加班数据可能位于相邻的一天
				// *****************************************************************
				overtimeMinuteTotal += overtimeMustApplyForTheInterDay(attTimeSlotDataMap, attPersonSchDataMapKeyOfPin, attPersonSchDataMapKeyOfDate, attOvertimeDataMap,
						attTimeSlotDataJsonObject, attOvertimeDataJsonArray);
			}
		}
		return overtimeMinuteTotal;
	}

	/**
	 * 加班-计算需要申请-已经是同一天加班
	 * 
	 * @param attPersonSchDataMapKey
	 * @param attTimeSlotDataMap
	 * @param attPersonSchDataMapKeyOfPin
	 * @param attPersonSchDataMapKeyOfDate
	 * @param attTimeSlotDataIterator
	 * @param attOvertimeDataMap
	 * @param attOvertimeDataMapValue
	 * @return
	 */
	private int overtimeMustApplyHasForTheSameDay(String attPersonSchDataMapKey, Map<Integer, AttTimeSlot> attTimeSlotDataMap, String attPersonSchDataMapKeyOfPin,
			String attPersonSchDataMapKeyOfDate, Iterator<?> attTimeSlotDataIterator, Map<String, String> attOvertimeDataMap, String attOvertimeDataMapValue) {

		// *****************************************************************
		// 判定是否跨天
		// *****************************************************************
		int overtimeMinuteTotal = 0;
		JSONObject attTimeSlotDataJsonObject = null;
		String isInterDay = null;
		// *****************************************************************
		// 跨天处理会向该数组追加数据，因此每个时间段处理后重新创建
		// *****************************************************************
		JSONArray attOvertimeDataJsonArray = JSONArray.fromObject(attOvertimeDataMapValue);
		// Only the first slot sees this date's applications. After each slot the array is replaced
		// with an empty one and the date's key is removed from the map, so later slots of the day
		// count only neighbouring-date applications. Example: two same-day slots and one
		// 120-minute application: the first slot gets 120; the second gets 0 and has no overtime
		// keys written.
		while (attTimeSlotDataIterator.hasNext()) {
			attTimeSlotDataJsonObject = (JSONObject) attTimeSlotDataIterator.next();
			isInterDay = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getIsInterDay());
			if ("0".equals(isInterDay)) {
				// *****************************************************************
				// 获取加班单-开始和结束时间
				// *****************************************************************
				overtimeMinuteTotal += overtimeMustApplyForTheSameDay(attTimeSlotDataMap, attTimeSlotDataJsonObject, attOvertimeDataJsonArray);
			} else {
				// *****************************************************************
				// 获取加班单-开始和结束时间
				// 因为是跨天的情况，加班数据可能位于相邻的一天
				// *****************************************************************
				overtimeMinuteTotal += overtimeMustApplyForTheInterDay(attTimeSlotDataMap, attPersonSchDataMapKeyOfPin, attPersonSchDataMapKeyOfDate, attOvertimeDataMap,
						attTimeSlotDataJsonObject, attOvertimeDataJsonArray);

			}
			// After this removal no later entry can find this date's applications.
			attOvertimeDataMap.remove(attPersonSchDataMapKey);
			attOvertimeDataJsonArray = new JSONArray();
		}
		return overtimeMinuteTotal;
	}

	/**
	 * 加班-计算需要申请-同一天加班
	 * 
	 * @param attTimeSlotDataMap
	 * @param attTimeSlotDataJsonObject
	 * @param attOvertimeDataJsonArray
	 * @return
	 */
	private int overtimeMustApplyForTheSameDay(Map<Integer, AttTimeSlot> attTimeSlotDataMap, JSONObject attTimeSlotDataJsonObject, JSONArray attOvertimeDataJsonArray) {
		// *****************************************************************
		// 辅助变量
		// *****************************************************************
		int overtimeUsualMinuteTotal = 0;
		int overtimeRestMinuteTotal = 0;
		int overtimeHolidayMinuteTotal = 0;
		int overtimeMinuteTotal = 0;
		int overtimeMinute = 0;
		// Each application counts in full, from its start to its end, whatever the slot's times
		// are. Its sign 0, 1 or 2 picks the usual, rest or holiday category; any other sign adds
		// only to the total.
		Iterator<?> attOvertimeDataIterator = attOvertimeDataJsonArray.iterator();
		while (attOvertimeDataIterator.hasNext()) {
			JSONObject attOvertimeDataJsonObject = (JSONObject) attOvertimeDataIterator.next();
			String attOvertimeStartDatetime = attOvertimeDataJsonObject.getString(AttExceptionDataMapEnum.AttExceptionDataMapValue.getStartDateTime());
			String attOvertimeEndDatetime = attOvertimeDataJsonObject.getString(AttExceptionDataMapEnum.AttExceptionDataMapValue.getEndDateTime());
			overtimeMinute = AttDateUtils.getDiffTime(attOvertimeStartDatetime, attOvertimeEndDatetime);
			overtimeMinuteTotal += overtimeMinute;
			// 加班标志
			Short overtimeSign = Short.valueOf(attOvertimeDataJsonObject.getString(AttExceptionDataMapEnum.AttExceptionDataMapValue.getOvertimeSign()));
			// The sign is stored as text and converted with Short.valueOf, so it must be numeric.
			switch (overtimeSign) {
			case 0:
				overtimeUsualMinuteTotal = overtimeUsualMinuteTotal + overtimeMinute;
				attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getUsualMinute(), overtimeUsualMinuteTotal);
				break;
			case 1:
				overtimeRestMinuteTotal = overtimeRestMinuteTotal + overtimeMinute;
				attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getRestMinute(), overtimeRestMinuteTotal);
				break;
			case 2:
				overtimeHolidayMinuteTotal = overtimeHolidayMinuteTotal + overtimeMinute;
				attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getHolidayMinute(), overtimeHolidayMinuteTotal);
				break;
			default:
				break;
			}
			// Rewritten after every application, so the key holds the running total when the loop
			// ends. With no applications, nothing is written.
			attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getMinute(), overtimeMinuteTotal);
		}
		return overtimeMinuteTotal;
	}

	/**
	 * 加班-计算需要申请-跨天加班
	 * 
	 * @param attTimeSlotDataMap
	 * @param attPersonSchDataMapKeyOfPin
	 * @param attPersonSchDataMapKeyOfDate
	 * @param attOvertimeDataMap
	 * @param attTimeSlotDataJsonObject
	 * @param attOvertimeDataJsonArray
	 * @return
	 */
	private int overtimeMustApplyForTheInterDay(Map<Integer, AttTimeSlot> attTimeSlotDataMap, String attPersonSchDataMapKeyOfPin,
			String attPersonSchDataMapKeyOfDate, Map<String, String> attOvertimeDataMap, JSONObject attTimeSlotDataJsonObject,
			JSONArray attOvertimeDataJsonArray) {
		//获取 跨天考勤依据
		String baseRuleCrossDay = appConfig.getProperty(AttRuleEnum.CrossDay.getKey());
		
		// *****************************************************************
		// 辅助变量
		// *****************************************************************
		int overtimeUsualMinuteTotal = 0;
		int overtimeRestMinuteTotal = 0;
		int overtimeHolidayMinuteTotal = 0;
		int overtimeMinuteTotal = 0;
		int overtimeMinute = 0;
		Short overtimeSign = null;

		// The neighbouring key is chosen by the CrossDay rule as elsewhere: the next date under
		// the shift-time basis, the previous date otherwise.
		String attPersonSchDataMapKeyOther = "";
		// 按班次上下班时间计算
		if (AttRuleEnum.CrossDay.getValueOne().equals(baseRuleCrossDay)) {
			String tomorrow = AttDateUtils.getNextDay(attPersonSchDataMapKeyOfDate);
			attPersonSchDataMapKeyOther = String.format("%s=%s", attPersonSchDataMapKeyOfPin, tomorrow);
		} else {
			// 按刷卡时间计算
			String yesterday = AttDateUtils.getBeforeDay(attPersonSchDataMapKeyOfDate);
			attPersonSchDataMapKeyOther = String.format("%s=%s", attPersonSchDataMapKeyOfPin, yesterday);
		}

		String attOvertimeDataStrOther = attOvertimeDataMap.get(attPersonSchDataMapKeyOther);
		if (null != attOvertimeDataStrOther) {
			JSONArray attOvertimeDataJsonArrayOther = JSONArray.fromObject(attOvertimeDataStrOther);
			// Appended into the caller's array, which may already hold this date's applications,
			// so both sets are counted together for this slot.
			attOvertimeDataJsonArray.addAll(attOvertimeDataJsonArrayOther);
		}
		Iterator<?> attOvertimeDataIterator = attOvertimeDataJsonArray.iterator();
		while (attOvertimeDataIterator.hasNext()) {
			JSONObject attOvertimeDataJsonObject = (JSONObject) attOvertimeDataIterator.next();
			String attOvertimeStartDatetime = attOvertimeDataJsonObject.getString(AttExceptionDataMapEnum.AttExceptionDataMapValue.getStartDateTime());
			String attOvertimeEndDatetime = attOvertimeDataJsonObject.getString(AttExceptionDataMapEnum.AttExceptionDataMapValue.getEndDateTime());
			overtimeMinute = AttDateUtils.getDiffTime(attOvertimeStartDatetime, attOvertimeEndDatetime);
			overtimeMinuteTotal += overtimeMinute;
			// 加班标志
			overtimeSign = Short.valueOf(attOvertimeDataJsonObject.getString(AttExceptionDataMapEnum.AttExceptionDataMapValue.getOvertimeSign()));

			switch (overtimeSign) {
			case 0:
				overtimeUsualMinuteTotal = overtimeUsualMinuteTotal + overtimeMinute;
				attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getUsualMinute(), overtimeUsualMinuteTotal);
				break;
			case 1:
				overtimeRestMinuteTotal = overtimeRestMinuteTotal + overtimeMinute;
				attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getRestMinute(), overtimeRestMinuteTotal);
				break;
			case 2:
				overtimeHolidayMinuteTotal = overtimeHolidayMinuteTotal + overtimeMinute;
				attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getHolidayMinute(), overtimeHolidayMinuteTotal);
				break;
			default:
				break;
			}
		}

		// 全部处理完成后，就从集合中移除
		attOvertimeDataMap.remove(attPersonSchDataMapKeyOther);
		// The neighbour's applications were removed from the map just above, so no later slot or
		// entry can count them again. The total is written even when it is zero.
		attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getMinute(), overtimeMinuteTotal);
		return overtimeMinuteTotal;
	}

	/**
	 * 加班-未刷卡算旷工，否则整段工作时长计为加班
	 * 
	 * @param attPersonSchDataJsonObject
	 * @param attTimeSlotDataMap
	 * @param overtimeMode
	 * @param overtimeRemark
	 */
	private void overtimeMustAbsent(JSONObject attPersonSchDataJsonObject, Map<Integer, AttTimeSlot> attTimeSlotDataMap, Short overtimeMode, Short overtimeRemark) {

		// 获取未刷卡依据
		String noSignIn = appConfig.getProperty(AttRuleEnum.NoSignIn.getKey());
		// A missing punch is detected by these markers.
		String noSignOff = appConfig.getProperty(AttRuleEnum.NoSignOff.getKey());

		JSONObject attTimeSlotDataJsonObject = null;
		String actualToWorkTime = null;
		String actualOffWorkTime = null;

		Integer attTimeSlotId = null;
		AttTimeSlot attTimeSlot = null;
		Short workingHours = null;
		// 是否统计加班
		Boolean isCountOvertime = null;
		JSONArray attTimeSlotDataJsonArray = attPersonSchDataJsonObject.getJSONArray(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotArray());
		Iterator<?> attTimeSlotDataIterator = attTimeSlotDataJsonArray.iterator();
		while (attTimeSlotDataIterator.hasNext()) {
			attTimeSlotDataJsonObject = (JSONObject) attTimeSlotDataIterator.next();
			actualToWorkTime = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getToWorkTime());
			actualOffWorkTime = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getOffWorkTime());

			//判断是否计算加班
			attTimeSlotId = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotId());
			attTimeSlot = attTimeSlotDataMap.get(attTimeSlotId);
			isCountOvertime = attTimeSlot.getIsCountOvertime();
			// Only slots that count overtime are affected. A missing punch on either side turns
			// the whole working time into absence, overwriting what fillAbsentData stored, and
			// gives zero overtime. With both punches present, the whole working time becomes
			// overtime in the remark's category and in the total.
			if (isCountOvertime) {
				workingHours = attTimeSlot.getWorkingHours();

				// 存在未刷卡时间，则算旷工
				if (noSignIn.equals(actualToWorkTime) || noSignOff.equals(actualOffWorkTime)) {
					attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttAbsentDataMapValue.getMinute(), (int) workingHours);

					attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getUsualMinute(), 0);
					attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getRestMinute(), 0);
					attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getHolidayMinute(), 0);
					attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getMinute(), 0);
				} else {
					// 按规则设置加班时间
					switch (overtimeRemark) {

					// 平时
					case 0:
						attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getUsualMinute(), (int) workingHours);
						break;

					// 休息
					case 1:
						attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getRestMinute(), (int) workingHours);
						break;

					// 节假日
					case 2:
						attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getHolidayMinute(), (int) workingHours);
						break;
					default:
						break;
					}
					// 统计时间
					attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getMinute(), (int) workingHours);
				}
			} else {
				// 不统计加班，加班时间都为0
				attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getUsualMinute(), 0);
				// Zeros are written so the summary always finds the keys.
				attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getRestMinute(), 0);
				attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getHolidayMinute(), 0);
				attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getMinute(), 0);
			}
		}
	}

	/**
	 * 加班-电脑计算和加班单取较小值
	 * 
	 * @param attPersonSchDataMapKey
	 * @param attPersonSchDataJsonObject
	 * @param attTimeSlotDataMap
	 * @param attExceptionDataMap
	 * @param overtimeMode
	 * @param overtimeRemark
	 */
	private void overtimeLeastTime(String attPersonSchDataMapKey, JSONObject attPersonSchDataJsonObject, Map<Integer, AttTimeSlot> attTimeSlotDataMap,
			Map<String, Map<String, String>> attExceptionDataMap, Short overtimeMode, Short overtimeRemark) {
		// *****************************************************************
		// 取电脑计算时长和申请时长较小值
		// *****************************************************************
		int overtimeMinuteByComputer = computerAutomaticCalculation(attPersonSchDataMapKey, attPersonSchDataJsonObject, attTimeSlotDataMap, overtimeMode, overtimeRemark);
		// Both strategies run on the same slot objects. The application pass runs second, so its
		// keys overwrite those of the computed pass wherever both write the same key. The
		// applications are removed from the map either way.
		int overtimeMinuteByApply = overtimeMustApply(attPersonSchDataMapKey, attPersonSchDataJsonObject, attTimeSlotDataMap, attExceptionDataMap);

		// *****************************************************************
		// 假如电脑时长较小，则重新按电脑时长处理，否则，按加班单时间而定
		// *****************************************************************
		if (overtimeMinuteByComputer < overtimeMinuteByApply) {
			// If the computed figure is smaller, it is run again so that its keys overwrite the
			// application's; a tie keeps the application figures. Category keys that the computed
			// pass does not write keep their application values. Example: computed 60 and
			// applications 90: each slot's total key ends with the computed value.
			computerAutomaticCalculation(attPersonSchDataMapKey, attPersonSchDataJsonObject, attTimeSlotDataMap, overtimeMode, overtimeRemark);
		}
	}

	/**
	 * 加班-不统计
	 * 
	 * @param attPersonSchDataJsonObject
	 */
	private void noOvertime(JSONObject attPersonSchDataJsonObject) {
		// Zeros all four overtime keys on every slot so the summary can read them.
		JSONObject attTimeSlotDataJsonObject = null;
		JSONArray attTimeSlotDataJsonArray = attPersonSchDataJsonObject.getJSONArray(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotArray());
		Iterator<?> attTimeSlotDataIterator = attTimeSlotDataJsonArray.iterator();
		while (attTimeSlotDataIterator.hasNext()) {
			attTimeSlotDataJsonObject = (JSONObject) attTimeSlotDataIterator.next();
			attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getUsualMinute(), 0);
			attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getRestMinute(), 0);
			attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getHolidayMinute(), 0);
			attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getMinute(), 0);
		}
	}

	/**
	 * 分析数据-汇总班次时间段具体数据
	 * 
	 * @param attPersonSchDataMapKey
	 * @param attPersonSchDataJsonObject
	 * @param attTimeSlotDataMap
	 * @param attRecord
	 * @param overtimeMode
	 */
	private void fillSummaryData(String attPersonSchDataMapKey, JSONObject attPersonSchDataJsonObject, Map<Integer, AttTimeSlot> attTimeSlotDataMap, AttRecord attRecord,
			Short overtimeMode) {
		// Modes 0 and 2 use the summary that leaves overtime-counting slots out of should, actual
		// and valid time. Modes 1, 3 and 4 count every slot. Any other mode writes no summary to
		// the record.
		switch (overtimeMode) {

		// 电脑自动处理
		case 0:

			// 未刷卡算旷工，否则整段计为加班
		case 2:
			overtimeModeByComputer(attPersonSchDataJsonObject, attTimeSlotDataMap, attRecord);
			break;

		// 计算需要申请
		case 1:

			// 电脑计算和加班单取较小值
		case 3:

			// 不统计
		case 4:
			overtimeModeByOther(attPersonSchDataJsonObject, attTimeSlotDataMap, attRecord);
			break;
		default:
			break;
		}
	}

	/**
	 * 分析数据-汇总班次时间段具体数据-计加班的时间段不计应工作时长
	 * 
	 * @param attPersonSchDataJsonObject
	 * @param attTimeSlotDataMap
	 * @param attRecord
	 */
	private void overtimeModeByComputer(JSONObject attPersonSchDataJsonObject, Map<Integer, AttTimeSlot> attTimeSlotDataMap, AttRecord attRecord) {
		// 获取未刷卡依据
		String noSignIn = appConfig.getProperty(AttRuleEnum.NoSignIn.getKey());
		String noSignOff = appConfig.getProperty(AttRuleEnum.NoSignOff.getKey());
		// The AbsentDay rule decides below whether absence days come from minutes or from the
		// per-slot day marks.
		String convertAbsentDay = appConfig.getProperty(AttRuleEnum.AbsentDay.getKey());

		// *****************************************************************
		// 数量
		// *****************************************************************
		List<String> shiftTimeDataList = new ArrayList<>();
		List<String> cardValidDataList = new ArrayList<>();
		int cardValidCount = 0;

		// *****************************************************************
		// 分钟
		// *****************************************************************
		// 应、实、有效
		int shouldMinuteTotal = 0;
		int actualMinuteTotal = 0;
		int validMinuteTotal = 0;

		// 迟到
		List<Integer> lateCountList = new ArrayList<>();
		List<Integer> lateMinuteList = new ArrayList<>();
		int lateCountTotal = 0;
		int lateMinuteTotal = 0;

		// 早退
		List<Integer> earlyCountList = new ArrayList<>();
		List<Integer> earlyMinuteList = new ArrayList<>();
		int earlyCountTotal = 0;
		int earlyMinuteTotal = 0;

		// 旷工
		int absentMinuteTotal = 0;
		// 请假时间扣除
		int deductWorkLongTotal = 0;

		// 请假
		int leaveMinuteTotal = 0;
		// 出差
		int tripMinuteTotal = 0;
		// 外出
		int outMinuteTotal = 0;

		// 加班
		int overtimeUsualMinuteTotal = 0;
		int overtimeRestMinuteTotal = 0;
		int overtimeHolidayMinuteTotal = 0;
		int overtimeMinuteTotal = 0;

		// Adds up the day marks of slots still absent, used under the non-minute AbsentDay rule.
		BigDecimal absentDayTotal = new BigDecimal("0.00");
		// *****************************************************************
		// 辅助变量
		// *****************************************************************
		JSONObject attTimeSlotDataJsonObject = null;

		JSONArray attTimeSlotDataJsonArray = attPersonSchDataJsonObject.getJSONArray(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotArray());
		Iterator<?> attTimeSlotDataIterator = attTimeSlotDataJsonArray.iterator();
		while (attTimeSlotDataIterator.hasNext()) {
			attTimeSlotDataJsonObject = (JSONObject) attTimeSlotDataIterator.next();
			AttTimeSlot attTimeSlot = attTimeSlotDataMap.get(attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotId()));

			// *****************************************************************
			// 班次时间段
			// *****************************************************************
			shiftTimeDataList.add(String.format("%s-%s", attTimeSlot.getToWorkTime(), attTimeSlot.getOffWorkTime()));

			// *****************************************************************
			// 刷卡有效时间段
			// 取有效打卡数量，辅助变量
			// *****************************************************************
			String actualToWorkTime = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getToWorkTime());
			String actualOffWorkTime = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getOffWorkTime());
			// Each slot's card text is "HH:mm-HH:mm", cut from characters 11 to 15 of each stored
			// punch, with the no-punch marker in place of a missing side. Each real punch adds one
			// to the valid-card count. The segments are later joined with ";" in slot order, and
			// the remark step relies on that order.
			String validToWorkTime = actualToWorkTime;
			if (!noSignIn.equals(actualToWorkTime)) {
				validToWorkTime = actualToWorkTime.substring(11, 16);
				cardValidCount = cardValidCount + 1;
			}
			String validOffWorkTime = actualOffWorkTime;
			if (!noSignOff.equals(actualOffWorkTime)) {
				validOffWorkTime = actualOffWorkTime.substring(11, 16);
				cardValidCount = cardValidCount + 1;
			}
			cardValidDataList.add(String.format("%s-%s", validToWorkTime, validOffWorkTime));

			// *****************************************************************
			// 当班次需要统计加班时长时，不计应、实际工作时长
			// *****************************************************************
			if (!attTimeSlot.getIsCountOvertime()) {
				// Slots that count overtime add nothing to should or actual time. validMinuteTotal
				// follows shouldMinuteTotal and is reduced after the loop. Actual time is added
				// only when both punches exist.
				shouldMinuteTotal = shouldMinuteTotal + attTimeSlot.getWorkingHours();
				if (!noSignIn.equals(actualToWorkTime) && !noSignOff.equals(actualOffWorkTime)) {
					actualMinuteTotal = actualMinuteTotal + AttDateUtils.getDiffTime(actualToWorkTime, actualOffWorkTime);
				}
				validMinuteTotal = shouldMinuteTotal;
			}

			// *****************************************************************
			// 迟到
			// *****************************************************************
			int lateCount = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttLateDataMapValue.getCount());
			// Per-slot late counts and minutes are kept in slot order for the ";"-joined detail
			// strings, as well as added to the totals.
			lateCountList.add(lateCount);
			lateCountTotal = lateCountTotal + lateCount;

			int lateMinute = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttLateDataMapValue.getMinute());
			lateMinuteList.add(lateMinute);
			lateMinuteTotal = lateMinuteTotal + lateMinute;

			// *****************************************************************
			// 早退
			// *****************************************************************
			int earlyCount = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttEarlyDataMapValue.getCount());
			earlyCountList.add(earlyCount);
			earlyCountTotal = earlyCountTotal + earlyCount;

			int earlyMinute = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttEarlyDataMapValue.getMinute());
			earlyMinuteList.add(earlyMinute);
			earlyMinuteTotal = earlyMinuteTotal + earlyMinute;

			// *****************************************************************
			// 旷工
			// *****************************************************************
			int absentMinute = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttAbsentDataMapValue.getMinute());

			// 请假扣除的工作时长
			int deductWorkLong = 0;
			// The deduction key exists only where a leave pass stored it; every other slot counts
			// zero.
			if (attTimeSlotDataJsonObject.containsKey(AttPersonSchDataMapEnum.AttLeaveDataMapValue.getDeductWorkLong())) {
				deductWorkLong = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttLeaveDataMapValue.getDeductWorkLong());
			}

			// 请假
			int leaveMinute = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttLeaveDataMapValue.getMinute());

			// 出差
			int tripMinute = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttTripDataMapValue.getMinute());

			// 外出
			int outMinute = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttOutDataMapValue.getMinute());

			// *****************************************************************
			// 旷工时间要扣除请假、出差、外出时间
			// *****************************************************************
			if (absentMinute >= (leaveMinute + tripMinute + outMinute)) {
				// Absence is reduced by leave, trip and out only when it is at least their sum;
				// otherwise it stays unreduced. Example: absent 480 and leave 120 give 360; absent
				// 60 and leave 120 stay 60.
				absentMinute = absentMinute - (leaveMinute + tripMinute + outMinute);
			}

			// *****************************************************************
			// 旷工时间大于0，即表示有旷工天数
			// 累加旷工天数
			// *****************************************************************
			if (absentMinute > 0) {
				// A slot still absent after the reduction adds its whole day mark, however few
				// minutes remain.
				absentDayTotal = absentDayTotal.add(new BigDecimal(attTimeSlot.getMarkWorkingDays()));
			}
			
			
			absentMinuteTotal = absentMinuteTotal + absentMinute;

			// ********************************************************************************
			// 请假
			// ********************************************************************************
			deductWorkLongTotal = deductWorkLongTotal + deductWorkLong;

			leaveMinuteTotal = leaveMinuteTotal + leaveMinute;

			// 出差
			tripMinuteTotal = tripMinuteTotal + tripMinute;

			// 外出
			outMinuteTotal = outMinuteTotal + outMinute;

			// 加班
			int overtimeUsualMinute = 0;
			// Category keys may be missing, because some strategies write only one category, so
			// each is read only when present. The total key is read without a check and must
			// exist.
			if (attTimeSlotDataJsonObject.containsKey(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getUsualMinute())) {
				overtimeUsualMinute = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getUsualMinute());
			}
			overtimeUsualMinuteTotal = overtimeUsualMinuteTotal + overtimeUsualMinute;

			int overtimeRestMinute = 0;
			if (attTimeSlotDataJsonObject.containsKey(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getRestMinute())) {
				overtimeRestMinute = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getRestMinute());
			}
			overtimeRestMinuteTotal = overtimeRestMinuteTotal + overtimeRestMinute;

			int overtimeHolidayMinute = 0;
			if (attTimeSlotDataJsonObject.containsKey(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getHolidayMinute())) {
				overtimeHolidayMinute = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getHolidayMinute());
			}
			overtimeHolidayMinuteTotal = overtimeHolidayMinuteTotal + overtimeHolidayMinute;

			int overtimeMinute = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getMinute());
			overtimeMinuteTotal = overtimeMinuteTotal + overtimeMinute;
		}

		// *****************************************************************
		// 赋值
		// *****************************************************************
		// *****************************************************************
		// 数量
		// *****************************************************************
		attRecord.setShiftTimeData(AttCollectionUtils.listToStr(shiftTimeDataList, ";"));
		attRecord.setCardValidData(AttCollectionUtils.listToStr(cardValidDataList, ";"));
		attRecord.setCardValidCount(cardValidCount);

		// *****************************************************************
		// 分钟
		// *****************************************************************
		// 应、实、有效
		attRecord.setShouldMinute(shouldMinuteTotal);
		attRecord.setActualMinute(actualMinuteTotal);

		// *****************************************************************
		// 有效时长
		// 应工作时长-迟到-早退-旷工-请假扣除
		// *****************************************************************
		validMinuteTotal = validMinuteTotal - lateMinuteTotal - earlyMinuteTotal - absentMinuteTotal - deductWorkLongTotal;
		// Valid time is the should time of the non-overtime slots minus every slot's late, early,
		// absence and leave deduction, floored at zero. Example: should 480, late 15 and a
		// deduction of 60 give a valid time of 405.
		validMinuteTotal = validMinuteTotal < 0 ? 0 : validMinuteTotal;
		attRecord.setValidMinute(validMinuteTotal);

		// 迟到
		attRecord.setLateCountData(AttCollectionUtils.listToStr(lateCountList, ";"));
		attRecord.setLateMinuteData(AttCollectionUtils.listToStr(lateMinuteList, ";"));
		attRecord.setLateCountTotal(lateCountTotal);
		attRecord.setLateMinuteTotal(lateMinuteTotal);

		// 早退
		attRecord.setEarlyCountData(AttCollectionUtils.listToStr(earlyCountList, ";"));
		attRecord.setEarlyMinuteData(AttCollectionUtils.listToStr(earlyMinuteList, ";"));
		attRecord.setEarlyCountTotal(earlyCountTotal);
		// Each overtime figure set after this line is kept only when it reaches the
		// ShortestOvertimeMinutes setting, and otherwise becomes 0; the setting must parse as an
		// integer. Example: threshold 30 and rest overtime 25: rest is recorded as 0 even if the
		// total reaches 30.
		attRecord.setEarlyMinuteTotal(earlyMinuteTotal);

		// 旷工
		attRecord.setAbsentMinute(absentMinuteTotal);

		// 平时
		attRecord.setOvertimeUsualMinute(
				overtimeUsualMinuteTotal >= Integer.valueOf(appConfig.getProperty(AttRuleEnum.ShortestOvertimeMinutes.getKey())) ? overtimeUsualMinuteTotal : 0);

		// 休息
		attRecord.setOvertimeRestMinute(
				overtimeRestMinuteTotal >= Integer.valueOf(appConfig.getProperty(AttRuleEnum.ShortestOvertimeMinutes.getKey())) ? overtimeRestMinuteTotal : 0);

		// 节假日
		attRecord.setOvertimeHolidayMinute(
				overtimeHolidayMinuteTotal >= Integer.valueOf(appConfig.getProperty(AttRuleEnum.ShortestOvertimeMinutes.getKey())) ? overtimeHolidayMinuteTotal : 0);

		// 总
		attRecord.setOvertimeMinute(overtimeMinuteTotal >= Integer.valueOf(appConfig.getProperty(AttRuleEnum.ShortestOvertimeMinutes.getKey())) ? overtimeMinuteTotal : 0);

		// 请假、出差、外出
		attRecord.setLeaveMinute(leaveMinuteTotal);
		// Leave, trip and out minutes are recorded in full, before any reduction of absence.
		attRecord.setTripMinute(tripMinuteTotal);
		attRecord.setOutMinute(outMinuteTotal);

		// *****************************************************************
		// 天数-按绝对值判定
		// *****************************************************************
		//按照工作时长折算
		if (AttRuleEnum.AbsentDay.getValueOne().equals(convertAbsentDay)) {
			// Minute-based absence days come from AttRuleUtils.convertDay against this day's
			// should time, which here excludes overtime-counting slots. The other rule uses the
			// summed slot marks.
			attRecord.setAbsentDays(new BigDecimal(AttRuleUtils.convertDay(absentMinuteTotal, shouldMinuteTotal)));
		} else {
			//按照班次折算
			attRecord.setAbsentDays(absentDayTotal);
		}
		// 应、实、有效
		attRecord.setShouldDays(new BigDecimal(AttRuleUtils.convertDay(shouldMinuteTotal, shouldMinuteTotal)));
		// Every day figure is converted against the same should time, so the should days are
		// convertDay of the should time against itself.
		attRecord.setActualDays(new BigDecimal(AttRuleUtils.convertDay(actualMinuteTotal, shouldMinuteTotal)));
		attRecord.setValidDays(new BigDecimal(AttRuleUtils.convertDay(validMinuteTotal, shouldMinuteTotal)));

		// 请假、出差、外出
		attRecord.setLeaveDays(new BigDecimal(AttRuleUtils.convertDay(leaveMinuteTotal, shouldMinuteTotal)));
		attRecord.setTripDays(new BigDecimal(AttRuleUtils.convertDay(tripMinuteTotal, shouldMinuteTotal)));
		attRecord.setOutDays(new BigDecimal(AttRuleUtils.convertDay(outMinuteTotal, shouldMinuteTotal)));
	}

	/**
	 * 分析数据-汇总班次时间段具体数据-所有时间段都计应工作时长
	 * 
	 * @param attPersonSchDataJsonObject
	 * @param attTimeSlotDataMap
	 * @param attRecord
	 */
	private void overtimeModeByOther(JSONObject attPersonSchDataJsonObject, Map<Integer, AttTimeSlot> attTimeSlotDataMap, AttRecord attRecord) {
		// 获取未刷卡依据
		String noSignIn = appConfig.getProperty(AttRuleEnum.NoSignIn.getKey());
		String noSignOff = appConfig.getProperty(AttRuleEnum.NoSignOff.getKey());
		// The AbsentDay rule chooses below between minute conversion and the summed slot marks.
		String convertAbsentDay = appConfig.getProperty(AttRuleEnum.AbsentDay.getKey());

		// *****************************************************************
		// 数量
		// *****************************************************************
		List<String> shiftTimeDataList = new ArrayList<>();
		List<String> cardValidDataList = new ArrayList<>();
		int cardValidCount = 0;

		// *****************************************************************
		// 分钟
		// *****************************************************************
		// 应、实、有效
		int shouldMinuteTotal = 0;
		int actualMinuteTotal = 0;
		int validMinuteTotal = 0;

		// 迟到
		List<Integer> lateCountList = new ArrayList<>();
		List<Integer> lateMinuteList = new ArrayList<>();
		int lateCountTotal = 0;
		int lateMinuteTotal = 0;

		// 早退
		List<Integer> earlyCountList = new ArrayList<>();
		List<Integer> earlyMinuteList = new ArrayList<>();
		int earlyCountTotal = 0;
		int earlyMinuteTotal = 0;

		// 旷工
		int absentMinuteTotal = 0;
		// 请假时间扣除
		int deductWorkLongTotal = 0;

		// 请假
		int leaveMinuteTotal = 0;
		// 出差
		int tripMinuteTotal = 0;
		// 外出
		int outMinuteTotal = 0;

		// 加班
		int overtimeUsualMinuteTotal = 0;
		int overtimeRestMinuteTotal = 0;
		int overtimeHolidayMinuteTotal = 0;
		int overtimeMinuteTotal = 0;

		// Adds up the day marks of slots still absent, used under the non-minute AbsentDay rule.
		BigDecimal absentDayTotal = new BigDecimal("0.00");
		// *****************************************************************
		// 辅助变量
		// *****************************************************************
		JSONObject attTimeSlotDataJsonObject = null;

		JSONArray attTimeSlotDataJsonArray = attPersonSchDataJsonObject.getJSONArray(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotArray());
		Iterator<?> attTimeSlotDataIterator = attTimeSlotDataJsonArray.iterator();
		while (attTimeSlotDataIterator.hasNext()) {
			attTimeSlotDataJsonObject = (JSONObject) attTimeSlotDataIterator.next();
			AttTimeSlot attTimeSlot = attTimeSlotDataMap.get(attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotId()));

			// *****************************************************************
			// 班次时间段
			// *****************************************************************
			shiftTimeDataList.add(String.format("%s-%s", attTimeSlot.getToWorkTime(), attTimeSlot.getOffWorkTime()));

			// *****************************************************************
			// 刷卡有效时间段
			// 取有效打卡数量，辅助变量
			// *****************************************************************
			String actualToWorkTime = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getToWorkTime());
			String actualOffWorkTime = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getOffWorkTime());
			String validToWorkTime = actualToWorkTime;
			// Card text and valid-card count are built the same way as in overtimeModeByComputer,
			// so segments stay aligned with the slots for the remark step.
			if (!noSignIn.equals(actualToWorkTime)) {
				validToWorkTime = actualToWorkTime.substring(11, 16);
				cardValidCount = cardValidCount + 1;
			}
			String validOffWorkTime = actualOffWorkTime;
			if (!noSignOff.equals(actualOffWorkTime)) {
				validOffWorkTime = actualOffWorkTime.substring(11, 16);
				cardValidCount = cardValidCount + 1;
			}
			cardValidDataList.add(String.format("%s-%s", validToWorkTime, validOffWorkTime));

			// *****************************************************************
			// 应工作时长累加；上下班都有打卡时累加实际工作时长
			// *****************************************************************
			shouldMinuteTotal = shouldMinuteTotal + attTimeSlot.getWorkingHours();
			// Every slot adds its working time to should time, whether it counts overtime or not.
			// This is the one difference from overtimeModeByComputer, and it makes valid time
			// start from the full should time below.
			if (!noSignIn.equals(actualToWorkTime) && !noSignOff.equals(actualOffWorkTime)) {
				actualMinuteTotal = actualMinuteTotal + AttDateUtils.getDiffTime(actualToWorkTime, actualOffWorkTime);
			}

			// *****************************************************************
			// 迟到
			// *****************************************************************
			int lateCount = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttLateDataMapValue.getCount());
			lateCountList.add(lateCount);
			lateCountTotal = lateCountTotal + lateCount;

			int lateMinute = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttLateDataMapValue.getMinute());
			lateMinuteList.add(lateMinute);
			lateMinuteTotal = lateMinuteTotal + lateMinute;

			// *****************************************************************
			// 早退
			// *****************************************************************
			int earlyCount = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttEarlyDataMapValue.getCount());
			earlyCountList.add(earlyCount);
			earlyCountTotal = earlyCountTotal + earlyCount;

			int earlyMinute = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttEarlyDataMapValue.getMinute());
			earlyMinuteList.add(earlyMinute);
			earlyMinuteTotal = earlyMinuteTotal + earlyMinute;

			// *****************************************************************
			// 旷工
			// *****************************************************************
			int absentMinute = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttAbsentDataMapValue.getMinute());

			// 请假扣除的工作时长
			int deductWorkLong = 0;
			// Only slots that went through a leave pass carry the deduction key.
			if (attTimeSlotDataJsonObject.containsKey(AttPersonSchDataMapEnum.AttLeaveDataMapValue.getDeductWorkLong())) {
				deductWorkLong = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttLeaveDataMapValue.getDeductWorkLong());
			}

			// 请假
			int leaveMinute = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttLeaveDataMapValue.getMinute());

			// 出差
			int tripMinute = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttTripDataMapValue.getMinute());

			// 外出
			int outMinute = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttOutDataMapValue.getMinute());

			// *****************************************************************
			// 旷工时间要扣除请假、出差、外出时间
			// *****************************************************************
			if (absentMinute >= (leaveMinute + tripMinute + outMinute)) {
				// The reduction applies only when absence is at least the sum of leave, trip and
				// out, as in the other summary.
				absentMinute = absentMinute - (leaveMinute + tripMinute + outMinute);
			}

			// *****************************************************************
			// 旷工时间大于0，即表示有旷工天数
			// 累加旷工天数
			// *****************************************************************
			if (absentMinute > 0) {
				// Each slot still absent adds its day mark once.
				absentDayTotal = absentDayTotal.add(new BigDecimal(attTimeSlot.getMarkWorkingDays()));
			}
			
			absentMinuteTotal = absentMinuteTotal + absentMinute;

			// ********************************************************************************
			// 请假
			// ********************************************************************************
			deductWorkLongTotal = deductWorkLongTotal + deductWorkLong;

			leaveMinuteTotal = leaveMinuteTotal + leaveMinute;

			// 出差
			tripMinuteTotal = tripMinuteTotal + tripMinute;

			// 外出
			outMinuteTotal = outMinuteTotal + outMinute;

			// 加班
			int overtimeUsualMinute = 0;
			// Category keys are read only when present; the total key must exist.
			if (attTimeSlotDataJsonObject.containsKey(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getUsualMinute())) {
				overtimeUsualMinute = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getUsualMinute());
			}
			overtimeUsualMinuteTotal = overtimeUsualMinuteTotal + overtimeUsualMinute;

			int overtimeRestMinute = 0;
			if (attTimeSlotDataJsonObject.containsKey(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getRestMinute())) {
				overtimeRestMinute = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getRestMinute());
			}
			overtimeRestMinuteTotal = overtimeRestMinuteTotal + overtimeRestMinute;

			int overtimeHolidayMinute = 0;
			if (attTimeSlotDataJsonObject.containsKey(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getHolidayMinute())) {
				overtimeHolidayMinute = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getHolidayMinute());
			}
			overtimeHolidayMinuteTotal = overtimeHolidayMinuteTotal + overtimeHolidayMinute;

			int overtimeMinute = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttOvertimeDataMapValue.getMinute());
			overtimeMinuteTotal = overtimeMinuteTotal + overtimeMinute;
		}

		// *****************************************************************
		// 赋值
		// *****************************************************************
		// *****************************************************************
		// 数量
		// *****************************************************************
		attRecord.setShiftTimeData(AttCollectionUtils.listToStr(shiftTimeDataList, ";"));
		attRecord.setCardValidData(AttCollectionUtils.listToStr(cardValidDataList, ";"));
		attRecord.setCardValidCount(cardValidCount);

		// *****************************************************************
		// 分钟
		// *****************************************************************
		// 应、实、有效
		attRecord.setShouldMinute(shouldMinuteTotal);
		attRecord.setActualMinute(actualMinuteTotal);

		// *****************************************************************
		// 有效时长
		// 应工作时长-迟到-早退-旷工-请假扣除
		// *****************************************************************
		validMinuteTotal = shouldMinuteTotal - lateMinuteTotal - earlyMinuteTotal - absentMinuteTotal - deductWorkLongTotal;
		// Valid time is the full should time minus late, early, absence and leave deduction,
		// floored at zero. Example: should 480, late 10, early 5, absence 0, deduction 0: valid
		// 465.
		validMinuteTotal = validMinuteTotal < 0 ? 0 : validMinuteTotal;
		attRecord.setValidMinute(validMinuteTotal);

		// 迟到
		attRecord.setLateCountData(AttCollectionUtils.listToStr(lateCountList, ";"));
		attRecord.setLateMinuteData(AttCollectionUtils.listToStr(lateMinuteList, ";"));
		attRecord.setLateCountTotal(lateCountTotal);
		attRecord.setLateMinuteTotal(lateMinuteTotal);

		// 早退
		attRecord.setEarlyCountData(AttCollectionUtils.listToStr(earlyCountList, ";"));
		attRecord.setEarlyMinuteData(AttCollectionUtils.listToStr(earlyMinuteList, ";"));
		attRecord.setEarlyCountTotal(earlyCountTotal);
		attRecord.setEarlyMinuteTotal(earlyMinuteTotal);

		// 旷工
		attRecord.setAbsentMinute(absentMinuteTotal);

		// 平时
		attRecord.setOvertimeUsualMinute(
				overtimeUsualMinuteTotal >= Integer.valueOf(appConfig.getProperty(AttRuleEnum.ShortestOvertimeMinutes.getKey())) ? overtimeUsualMinuteTotal : 0);

		// 休息
		attRecord.setOvertimeRestMinute(
				overtimeRestMinuteTotal >= Integer.valueOf(appConfig.getProperty(AttRuleEnum.ShortestOvertimeMinutes.getKey())) ? overtimeRestMinuteTotal : 0);

		// 节假日
		attRecord.setOvertimeHolidayMinute(
				overtimeHolidayMinuteTotal >= Integer.valueOf(appConfig.getProperty(AttRuleEnum.ShortestOvertimeMinutes.getKey())) ? overtimeHolidayMinuteTotal : 0);

		// 总
		attRecord.setOvertimeMinute(overtimeMinuteTotal >= Integer.valueOf(appConfig.getProperty(AttRuleEnum.ShortestOvertimeMinutes.getKey())) ? overtimeMinuteTotal : 0);

		// 请假、出差、外出
		attRecord.setLeaveMinute(leaveMinuteTotal);
		attRecord.setTripMinute(tripMinuteTotal);
		// As in the other summary, each overtime figure set next was kept only when it reached
		// ShortestOvertimeMinutes.
		attRecord.setOutMinute(outMinuteTotal);

		// *****************************************************************
		// 天数-按绝对值判定
		// *****************************************************************

		// 应、实、有效
		attRecord.setShouldDays(new BigDecimal(AttRuleUtils.convertDay(shouldMinuteTotal, shouldMinuteTotal)));
		attRecord.setActualDays(new BigDecimal(AttRuleUtils.convertDay(actualMinuteTotal, shouldMinuteTotal)));
		attRecord.setValidDays(new BigDecimal(AttRuleUtils.convertDay(validMinuteTotal, shouldMinuteTotal)));
		
		//按照工作时长折算
		if (AttRuleEnum.AbsentDay.getValueOne().equals(convertAbsentDay)) {
			// Absence days come either from minutes converted against the full should time or from
			// the summed slot marks.
			attRecord.setAbsentDays(new BigDecimal(AttRuleUtils.convertDay(absentMinuteTotal, shouldMinuteTotal)));
		} else {
			//按照班次折算
			attRecord.setAbsentDays(absentDayTotal);
		}

		// 请假、出差、外出
		attRecord.setLeaveDays(new BigDecimal(AttRuleUtils.convertDay(leaveMinuteTotal, shouldMinuteTotal)));
		attRecord.setTripDays(new BigDecimal(AttRuleUtils.convertDay(tripMinuteTotal, shouldMinuteTotal)));
		attRecord.setOutDays(new BigDecimal(AttRuleUtils.convertDay(outMinuteTotal, shouldMinuteTotal)));
	}

	/**
	 * 分析数据-打一次有效卡
	 * 
	 * @param attPersonSchDataMapEntry
	 * @param attTimeSlotDataMap
	 * @param attRecord
	 */
	private void fillOnceValidCardData(Entry<String, String> attPersonSchDataMapEntry, Map<Integer, AttTimeSlot> attTimeSlotDataMap, AttRecord attRecord) {
		// 获取未刷卡依据
		String noSignIn = appConfig.getProperty(AttRuleEnum.NoSignIn.getKey());
		String noSignOff = appConfig.getProperty(AttRuleEnum.NoSignOff.getKey());

		// *****************************************************************
		// 数量
		// *****************************************************************
		List<String> shiftTimeDataList = new ArrayList<>();
		List<String> cardValidDataList = new ArrayList<>();
		int cardValidCount = 0;

		// *****************************************************************
		// 分钟
		// *****************************************************************
		// 应、实、有效
		int shouldMinuteTotal = 0;
		int actualMinuteTotal = 0;
		int validMinuteTotal = 0;

		// *****************************************************************
		// 辅助变量
		// *****************************************************************
		JSONObject attTimeSlotDataJsonObject = null;

		// *****************************************************************
		// 辅助参数
		// *****************************************************************
		// 打卡记录是否有一条，如果有一条记录，代表已经出勤
		boolean hasSign = false;

		// The entry is parsed again here; the pipeline keys are never computed in this mode.
		String attPersonSchDataMapValue = attPersonSchDataMapEntry.getValue();
		JSONObject attPersonSchDataJsonObject = JSONObject.fromObject(attPersonSchDataMapValue);
		JSONArray attTimeSlotDataJsonArray = attPersonSchDataJsonObject.getJSONArray(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotArray());
		Iterator<?> attTimeSlotDataIterator = attTimeSlotDataJsonArray.iterator();
		while (attTimeSlotDataIterator.hasNext()) {
			attTimeSlotDataJsonObject = (JSONObject) attTimeSlotDataIterator.next();
			Integer attTimeSlotId = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotId());
			// In this mode the shift text uses the slot's sign-in window start and sign-off window
			// end, not its work times.
			AttTimeSlot attTimeSlot = attTimeSlotDataMap.get(attTimeSlotId);

			// *****************************************************************
			// 班次时间段
			// *****************************************************************
			shiftTimeDataList.add(String.format("%s-%s", attTimeSlot.getStartSignInTime(), attTimeSlot.getEndSignOffTime()));

			// *****************************************************************
			// 刷卡有效时间段
			// 取有效打卡数量，辅助变量
			// *****************************************************************
			String actualToWorkTime = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getToWorkTime());
			String actualOffWorkTime = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getOffWorkTime());
			String validToWorkTime = actualToWorkTime;
			if (!noSignIn.equals(actualToWorkTime)) {
				validToWorkTime = actualToWorkTime.substring(11, 16);
				cardValidCount = cardValidCount + 1;
			}
			String validOffWorkTime = actualOffWorkTime;
			if (!noSignOff.equals(actualOffWorkTime)) {
				validOffWorkTime = actualOffWorkTime.substring(11, 16);
				cardValidCount = cardValidCount + 1;
			}

			cardValidDataList.add(String.format("%s-%s", validToWorkTime, validOffWorkTime));

			// *****************************************************************
			// 应工作时长累加
			// *****************************************************************
			shouldMinuteTotal = shouldMinuteTotal + attTimeSlot.getWorkingHours();

			// 上班或下班有任一打卡记录，即表示已出勤
			if (!noSignIn.equals(actualToWorkTime) || !noSignOff.equals(actualOffWorkTime)) {
				// One real punch on either side of any slot marks the whole day as attended.
				hasSign = true;
			}
		}

		// *****************************************************************
		// 赋值
		// *****************************************************************
		// *****************************************************************
		// 数量
		// *****************************************************************
		attRecord.setShiftTimeData(AttCollectionUtils.listToStr(shiftTimeDataList, ";"));
		attRecord.setCardValidData(AttCollectionUtils.listToStr(cardValidDataList, ";"));
		attRecord.setCardValidCount(cardValidCount);

		// *****************************************************************
		// 分钟
		// *****************************************************************
		// 应、实、有效
		attRecord.setShouldMinute(shouldMinuteTotal);
		// All or nothing: an attended day gets actual and valid equal to should; otherwise both
		// stay 0. Example: two slots of 240 and a single punch: actual 480, valid 480, absent 0.
		attRecord.setActualMinute(hasSign ? shouldMinuteTotal : actualMinuteTotal);
		attRecord.setValidMinute(hasSign ? shouldMinuteTotal : validMinuteTotal);

		// *****************************************************************
		// 天数-按绝对值判定
		// *****************************************************************
		// 应、实、有效
		attRecord.setShouldDays(new BigDecimal(AttRuleUtils.convertDay(shouldMinuteTotal, shouldMinuteTotal)));
		attRecord.setActualDays(new BigDecimal(AttRuleUtils.convertDay(hasSign ? shouldMinuteTotal : actualMinuteTotal, shouldMinuteTotal)));
		attRecord.setValidDays(new BigDecimal(AttRuleUtils.convertDay(hasSign ? shouldMinuteTotal : validMinuteTotal, shouldMinuteTotal)));

		// 其余的
		fillAttRecordData(attRecord, 0);

		// 旷工
		attRecord.setAbsentMinute(hasSign ? 0 : shouldMinuteTotal);
		// Absence is set after the reset helper has zeroed it. A day with no punch counts the
		// whole should time as absence and exactly one absence day, whatever the slot marks are.
		attRecord.setAbsentDays(new BigDecimal(hasSign ? 0 : 1));

	}

	/**
	 * 分析数据-只计算打卡次数
	 * 
	 * @param attPersonSchDataMapEntry
	 * @param attTimeSlotDataMap
	 * @param attRecord
	 */
	private void fillOnlyCalculateCardData(Entry<String, String> attPersonSchDataMapEntry, Map<Integer, AttTimeSlot> attTimeSlotDataMap, AttRecord attRecord) {
		// 获取未刷卡依据
		String noSignIn = appConfig.getProperty(AttRuleEnum.NoSignIn.getKey());
		String noSignOff = appConfig.getProperty(AttRuleEnum.NoSignOff.getKey());

		// *****************************************************************
		// 数量
		// *****************************************************************
		List<String> shiftTimeDataList = new ArrayList<>();
		List<String> cardValidDataList = new ArrayList<>();
		int cardValidCount = 0;

		// *****************************************************************
		// 分钟
		// *****************************************************************
		// 应、实、有效
		int shouldMinuteTotal = 0;
		int actualMinuteTotal = 0;
		int validMinuteTotal = 0;

		// *****************************************************************
		// 辅助变量
		// *****************************************************************
		JSONObject attTimeSlotDataJsonObject = null;

		// The entry is parsed again; only the punch fields and slot ids are read.
		String attPersonSchDataMapValue = attPersonSchDataMapEntry.getValue();
		JSONObject attPersonSchDataJsonObject = JSONObject.fromObject(attPersonSchDataMapValue);
		JSONArray attTimeSlotDataJsonArray = attPersonSchDataJsonObject.getJSONArray(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotArray());
		Iterator<?> attTimeSlotDataIterator = attTimeSlotDataJsonArray.iterator();
		while (attTimeSlotDataIterator.hasNext()) {
			attTimeSlotDataJsonObject = (JSONObject) attTimeSlotDataIterator.next();
			Integer attTimeSlotId = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotId());
			AttTimeSlot attTimeSlot = attTimeSlotDataMap.get(attTimeSlotId);

			// *****************************************************************
			// 班次时间段
			// *****************************************************************
			shiftTimeDataList.add(String.format("%s-%s", attTimeSlot.getStartSignInTime(), attTimeSlot.getEndSignOffTime()));

			// *****************************************************************
			// 刷卡有效时间段
			// 取有效打卡数量，辅助变量
			// *****************************************************************
			String actualToWorkTime = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getToWorkTime());
			String actualOffWorkTime = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getOffWorkTime());
			String validToWorkTime = actualToWorkTime;
			if (!noSignIn.equals(actualToWorkTime)) {
				validToWorkTime = actualToWorkTime.substring(11, 16);
				cardValidCount = cardValidCount + 1;
			}
			String validOffWorkTime = actualOffWorkTime;
			if (!noSignOff.equals(actualOffWorkTime)) {
				validOffWorkTime = actualOffWorkTime.substring(11, 16);
				cardValidCount = cardValidCount + 1;
			}

			cardValidDataList.add(String.format("%s-%s", validToWorkTime, validOffWorkTime));

			// *****************************************************************
			// 应工作时长累加；上下班都有打卡时才累加实际工作时长
			// *****************************************************************
			shouldMinuteTotal = shouldMinuteTotal + attTimeSlot.getWorkingHours();
			// Actual time comes only from slots with both punches, and valid time equals actual
			// time with nothing deducted. Example: slots of 480 and 240, the first worked 470 and
			// the second missing a punch: should 720, actual and valid 470.
			if (!noSignIn.equals(actualToWorkTime) && !noSignOff.equals(actualOffWorkTime)) {
				actualMinuteTotal = actualMinuteTotal + AttDateUtils.getDiffTime(actualToWorkTime, actualOffWorkTime);
			}
		}

		// *****************************************************************
		// 赋值
		// *****************************************************************
		// *****************************************************************
		// 数量
		// *****************************************************************
		attRecord.setShiftTimeData(AttCollectionUtils.listToStr(shiftTimeDataList, ";"));
		attRecord.setCardValidData(AttCollectionUtils.listToStr(cardValidDataList, ";"));
		attRecord.setCardValidCount(cardValidCount);

		// *****************************************************************
		// 分钟
		// *****************************************************************
		// 应、实、有效
		attRecord.setShouldMinute(shouldMinuteTotal);
		attRecord.setActualMinute(actualMinuteTotal);
		validMinuteTotal = actualMinuteTotal;
		attRecord.setValidMinute(validMinuteTotal);

		// *****************************************************************
		// 天数-按绝对值判定
		// *****************************************************************
		// 应、实、有效
		attRecord.setShouldDays(new BigDecimal(AttRuleUtils.convertDay(shouldMinuteTotal, shouldMinuteTotal)));
		attRecord.setActualDays(new BigDecimal(AttRuleUtils.convertDay(actualMinuteTotal, shouldMinuteTotal)));
		attRecord.setValidDays(new BigDecimal(AttRuleUtils.convertDay(validMinuteTotal, shouldMinuteTotal)));

		// 其余的
		fillAttRecordData(attRecord, 0);
	}

	/**
	 * 分析数据-忽略上下班时间
	 * 
	 * @param attPersonSchDataMapEntry
	 * @param attTimeSlotDataMap
	 * @param attRecord
	 */
	private void fillFreeCardData(Entry<String, String> attPersonSchDataMapEntry, Map<Integer, AttTimeSlot> attTimeSlotDataMap, AttRecord attRecord) {
		// 获取未刷卡依据
		String noSignIn = appConfig.getProperty(AttRuleEnum.NoSignIn.getKey());
		String noSignOff = appConfig.getProperty(AttRuleEnum.NoSignOff.getKey());

		// *****************************************************************
		// 数量
		// *****************************************************************
		List<String> shiftTimeDataList = new ArrayList<>();
		List<String> cardValidDataList = new ArrayList<>();
		int cardValidCount = 0;

		// *****************************************************************
		// 分钟
		// *****************************************************************
		// 应、实、有效
		int shouldMinuteTotal = 0;
		int actualMinuteTotal = 0;
		int validMinuteTotal = 0;

		// *****************************************************************
		// 辅助变量
		// *****************************************************************
		JSONObject attTimeSlotDataJsonObject = null;

		// The entry is parsed again; the punches are used only for card text and card count.
		String attPersonSchDataMapValue = attPersonSchDataMapEntry.getValue();
		JSONObject attPersonSchDataJsonObject = JSONObject.fromObject(attPersonSchDataMapValue);
		JSONArray attTimeSlotDataJsonArray = attPersonSchDataJsonObject.getJSONArray(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotArray());
		Iterator<?> attTimeSlotDataIterator = attTimeSlotDataJsonArray.iterator();
		while (attTimeSlotDataIterator.hasNext()) {
			attTimeSlotDataJsonObject = (JSONObject) attTimeSlotDataIterator.next();
			Integer attTimeSlotId = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotId());
			AttTimeSlot attTimeSlot = attTimeSlotDataMap.get(attTimeSlotId);

			// *****************************************************************
			// 班次时间段
			// *****************************************************************
			shiftTimeDataList.add(String.format("%s-%s", attTimeSlot.getStartSignInTime(), attTimeSlot.getEndSignOffTime()));

			// *****************************************************************
			// 刷卡有效时间段
			// 取有效打卡数量，辅助变量
			// *****************************************************************
			String actualToWorkTime = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getToWorkTime());
			String actualOffWorkTime = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getOffWorkTime());

			String validToWorkTime = actualToWorkTime;
			if (!noSignIn.equals(actualToWorkTime)) {
				validToWorkTime = actualToWorkTime.substring(11, 16);
				cardValidCount = cardValidCount + 1;
			}
			String validOffWorkTime = actualOffWorkTime;
			if (!noSignOff.equals(actualOffWorkTime)) {
				validOffWorkTime = actualOffWorkTime.substring(11, 16);
				cardValidCount = cardValidCount + 1;
			}
			cardValidDataList.add(String.format("%s-%s", validToWorkTime, validOffWorkTime));

			// *****************************************************************
			// 无论什么情况，班次时间都取满额
			// *****************************************************************
			shouldMinuteTotal = shouldMinuteTotal + attTimeSlot.getWorkingHours();
		}

		// *****************************************************************
		// 赋值
		// *****************************************************************
		// *****************************************************************
		// 数量
		// *****************************************************************
		attRecord.setShiftTimeData(AttCollectionUtils.listToStr(shiftTimeDataList, ";"));
		attRecord.setCardValidData(AttCollectionUtils.listToStr(cardValidDataList, ";"));
		attRecord.setCardValidCount(cardValidCount);

		// *****************************************************************
		// 分钟
		// 无论什么情况，有效和实际都取满额
		// *****************************************************************
		// 应、实、有效
		attRecord.setShouldMinute(shouldMinuteTotal);
		// Actual and valid are set to should whatever the punches are. Example: two slots of 240
		// and no punches give should, actual and valid of 480 each.
		actualMinuteTotal = shouldMinuteTotal;
		attRecord.setActualMinute(actualMinuteTotal);
		validMinuteTotal = shouldMinuteTotal;
		attRecord.setValidMinute(validMinuteTotal);

		// *****************************************************************
		// 天数-按绝对值判定
		// *****************************************************************
		// 应、实、有效
		attRecord.setShouldDays(new BigDecimal(AttRuleUtils.convertDay(shouldMinuteTotal, shouldMinuteTotal)));
		attRecord.setActualDays(new BigDecimal(AttRuleUtils.convertDay(actualMinuteTotal, shouldMinuteTotal)));
		attRecord.setValidDays(new BigDecimal(AttRuleUtils.convertDay(validMinuteTotal, shouldMinuteTotal)));

		// 其余的
		fillAttRecordData(attRecord, 0);
	}

	/**
	 * 分析数据-弹性模式
	 * 
	 * @param attPersonSchDataMapEntry
	 * @param attTimeSlotDataMap
	 * @param attRecord
	 */
	private void fillElasticData(Entry<String, String> attPersonSchDataMapEntry, Map<Integer, AttTimeSlot> attTimeSlotDataMap, AttRecord attRecord) {
		// 获取未刷卡依据
		String noSignIn = appConfig.getProperty(AttRuleEnum.NoSignIn.getKey());
		String noSignOff = appConfig.getProperty(AttRuleEnum.NoSignOff.getKey());
		// The ElasticCal first value pairs every punch stored for the slot; any other value uses
		// only the first-in and last-out punch fields.
		String elasticCal = appConfig.getProperty(AttRuleEnum.ElasticCal.getKey());

		// *****************************************************************
		// 数量
		// *****************************************************************
		List<String> shiftTimeDataList = new ArrayList<>();
		List<String> cardValidDataList = new ArrayList<>();
		int cardValidCount = 0;

		// *****************************************************************
		// 分钟
		// *****************************************************************
		// 应、实、有效
		int shouldMinuteTotal = 0;
		int actualMinuteTotal = 0;
		int validMinuteTotal = 0;

		// *****************************************************************
		// 辅助变量
		// *****************************************************************
		JSONObject attTimeSlotDataJsonObject = null;

		String attPersonSchDataMapValue = attPersonSchDataMapEntry.getValue();
		JSONObject attPersonSchDataJsonObject = JSONObject.fromObject(attPersonSchDataMapValue);
		JSONArray attTimeSlotDataJsonArray = attPersonSchDataJsonObject.getJSONArray(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotArray());
		Iterator<?> attTimeSlotDataIterator = attTimeSlotDataJsonArray.iterator();
		while (attTimeSlotDataIterator.hasNext()) {
			attTimeSlotDataJsonObject = (JSONObject) attTimeSlotDataIterator.next();
			Integer attTimeSlotId = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotId());
			AttTimeSlot attTimeSlot = attTimeSlotDataMap.get(attTimeSlotId);

			// *****************************************************************
			// 班次时间段
			// *****************************************************************
			shiftTimeDataList.add(String.format("%s-%s", attTimeSlot.getStartSignInTime(), attTimeSlot.getEndSignOffTime()));

			// *****************************************************************
			// 刷卡有效时间段
			// 取有效打卡数量，辅助变量
			// *****************************************************************
			if (AttRuleEnum.ElasticCal.getValueOne().equals(elasticCal)) {
				// 刷卡有效组
				JSONArray elasticWorkTimeJsonArray = attTimeSlotDataJsonObject.getJSONArray(AttPersonSchDataMapEnum.AttBasicDataMapValue.getElasticWorkTimeArray());

				// The card count is the number of stored punches, taken before the padding below.
				// An odd count gets the no-sign-off marker appended so that punches pair up first
				// with second, third with fourth, and so on. Example: punches a, b, c form the
				// pairs a-b and c-marker; the count is 3, and actual time is a to b only.
				cardValidCount = elasticWorkTimeJsonArray.size();
				if (cardValidCount > 0) {
					String cardValidData = "";
					String previousActualWorkTime;
					String previousValidWorkTime;
					String currentActualWorkTime;
					String currentValidWorkTime;
					// 打卡次数为奇数时，末尾补一个未签退
					int remainderResult = cardValidCount % 2;
					if (remainderResult != 0) {
						elasticWorkTimeJsonArray.add(cardValidCount, noSignOff);
					}
					int elasticWorkTimeJsonArraySize = elasticWorkTimeJsonArray.size();
					for (int idx = 0; idx < elasticWorkTimeJsonArraySize; idx++) {
						// 奇数下标与前一个打卡时间组成一组
						if (idx % 2 != 0) {
							// An odd index closes a pair with the punch before it. The earlier
							// punch of a pair is always a real punch; the later one may be the
							// appended marker.
							previousActualWorkTime = elasticWorkTimeJsonArray.get(idx - 1).toString();
							previousValidWorkTime = previousActualWorkTime.substring(11, 16);
							currentActualWorkTime = elasticWorkTimeJsonArray.get(idx).toString();
							currentValidWorkTime = currentActualWorkTime;
							// Only complete pairs add time, and valid time always equals actual
							// time in elastic mode.
							if (!noSignOff.equals(currentActualWorkTime)) {
								currentValidWorkTime = currentActualWorkTime.substring(11, 16);
								// *****************************************************************
								// 每组正常打卡，则累加该组时长，计算实际工作时长
								// *****************************************************************
								actualMinuteTotal = actualMinuteTotal + AttDateUtils.getDiffTime(previousActualWorkTime, currentActualWorkTime);
								// 有效时长与实际时长一致
								validMinuteTotal = actualMinuteTotal;
							}
							cardValidData = cardValidData + String.format("%s-%s,", previousValidWorkTime, currentValidWorkTime);
						}
					}
					// Pairs inside one slot are joined with ",", and the trailing comma is cut
					// off; slots are then joined with ";".
					cardValidDataList.add(cardValidData.substring(0, cardValidData.length() - 1));

					// 无论什么情况，弹性模式都取0
					shouldMinuteTotal = shouldMinuteTotal + 0;
				} else {
					// No punches at all: the segment is the two markers, in the same layout as the
					// other modes.
					cardValidDataList.add(String.format("%s-%s", noSignIn, noSignOff));
				}
			} else {
				// 上班刷卡时间
				String actualToWorkTime = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getToWorkTime());
				// 下班刷卡时间
				String actualOffWorkTime = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getOffWorkTime());

				// The other basis uses the first-in and last-out fields only, and counts time only
				// when both exist.
				String validToWorkTime = actualToWorkTime;
				if (!noSignIn.equals(actualToWorkTime)) {
					validToWorkTime = actualToWorkTime.substring(11, 16);
					cardValidCount = cardValidCount + 1;
				}
				String validOffWorkTime = actualOffWorkTime;
				if (!noSignOff.equals(actualOffWorkTime)) {
					validOffWorkTime = actualOffWorkTime.substring(11, 16);
					cardValidCount = cardValidCount + 1;
				}
				cardValidDataList.add(String.format("%s-%s", validToWorkTime, validOffWorkTime));

				// 弹性模式工作时间总是为0
				shouldMinuteTotal = shouldMinuteTotal + 0;

				if (!noSignIn.equals(actualToWorkTime) && !noSignOff.equals(actualOffWorkTime)) {
					actualMinuteTotal = actualMinuteTotal + AttDateUtils.getDiffTime(actualToWorkTime, actualOffWorkTime);
					validMinuteTotal = actualMinuteTotal;
				}
			}
		}

		// *****************************************************************
		// 赋值
		// *****************************************************************
		// *****************************************************************
		// 数量
		// *****************************************************************
		attRecord.setShiftTimeData(AttCollectionUtils.listToStr(shiftTimeDataList, ";"));
		attRecord.setCardValidData(AttCollectionUtils.listToStr(cardValidDataList, ";"));
		attRecord.setCardValidCount(cardValidCount);

		// *****************************************************************
		// 分钟
		// *****************************************************************
		// 应、实、有效
		attRecord.setShouldMinute(shouldMinuteTotal);
		// Should time is always 0 in elastic mode, so the day fields below are converted against 0
		// should minutes.
		attRecord.setActualMinute(actualMinuteTotal);
		attRecord.setValidMinute(validMinuteTotal);

		// *****************************************************************
		// 天数-按绝对值判定
		// *****************************************************************
		// 应、实、有效
		attRecord.setShouldDays(new BigDecimal(AttRuleUtils.convertDay(shouldMinuteTotal, shouldMinuteTotal)));
		attRecord.setActualDays(new BigDecimal(AttRuleUtils.convertDay(actualMinuteTotal, shouldMinuteTotal)));
		attRecord.setValidDays(new BigDecimal(AttRuleUtils.convertDay(validMinuteTotal, shouldMinuteTotal)));

		// 其余的
		fillAttRecordData(attRecord, 0);
	}

	/**
	 * 分析数据-备注部分
	 * 
	 * @param attPersonSchDataMapEntry
	 * @param attPersonDataMap
	 * @param attShiftDataMap
	 * @param attTimeSlotDataMap
	 * @param attRecord
	 */
	private void fillRemarkAttRecordData(Entry<String, String> attPersonSchDataMapEntry, Map<String, AttPerson> attPersonDataMap, Map<Integer, AttShift> attShiftDataMap,
			Map<Integer, AttTimeSlot> attTimeSlotDataMap, AttRecord attRecord) {
		// The result has two stages. The first may replace the scheduled type 100 with a specific
		// code taken from the record's totals. The second may reset any non-zero code to 100 for
		// modes and people for whom exceptions are not tracked.
		Integer exceptionSchType = assignmentExceptionSchType(attPersonSchDataMapEntry, attTimeSlotDataMap, attRecord);
		// *****************************************************************
		// 特殊考勤方式下，覆盖已分析出的异常考勤类型
		// *****************************************************************
		exceptionSchType = handlingSpecialCases(attPersonSchDataMapEntry, attPersonDataMap, attShiftDataMap, attRecord, exceptionSchType);

		attRecord.setExceptionSchType(exceptionSchType);
	}

	/**
	 * 分析数据-备注部分-赋值异常考勤类型
	 * 
	 * @param attPersonSchDataMapEntry
	 * @param attTimeSlotDataMap
	 * @param attRecord
	 */
	private Integer assignmentExceptionSchType(Entry<String, String> attPersonSchDataMapEntry, Map<Integer, AttTimeSlot> attTimeSlotDataMap, AttRecord attRecord) {

		// 获取未刷卡依据
		String noSignIn = appConfig.getProperty(AttRuleEnum.NoSignIn.getKey());
		String noSignOff = appConfig.getProperty(AttRuleEnum.NoSignOff.getKey());

		//*****************************************************************
		//	10 旷工
		//	20 加班
		//	30 外出
		//	40 出差
		//	50 请假
		//	60 上班未签到
		//	70 下班未签退
		//	80 迟到
		//	90 早退
		//*****************************************************************
		
		String attPersonSchDataMapValue = attPersonSchDataMapEntry.getValue();
		// A fresh parse, so only the original schedule fields are present; the analysed figures
		// are read from attRecord instead.
		JSONObject attPersonSchDataJsonObject = JSONObject.fromObject(attPersonSchDataMapValue);

		// The stored type is used as it is unless it equals 100. Any other value, including 0,
		// passes through this stage unchanged.
		Integer exceptionSchType = attPersonSchDataJsonObject.getInt(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttExceptionSchType());

		//*****************************************************************
		//只有异常考勤类型为100时，才按汇总数据判定具体异常类型
		//*****************************************************************
		int exceptionSchTypeOfArrive = 100;
		// The first match wins, in the order absence, overtime, out, trip, leave, late, early,
		// missing sign-in, missing sign-off, so a day with several problems reports only the
		// first. The overtime checked is the thresholded total. Example: late 10 with leave 60
		// gives 50.
		if (exceptionSchTypeOfArrive == exceptionSchType) {
			//*****************************************************************
			//以汇总分析的数据作为此处判定的数据源，按顺序取第一个满足的异常类型。
			//*****************************************************************
			//旷工
			if (attRecord.getAbsentMinute() > 0) {
				exceptionSchType = 10;
			//加班
			} else if (attRecord.getOvertimeMinute() > 0) {
				exceptionSchType = 20;
			//外出
			} else if (attRecord.getOutMinute() > 0) {
				exceptionSchType = 30;
			//出差
			} else if (attRecord.getTripMinute() > 0) {
				exceptionSchType = 40;
			//请假
			} else if (attRecord.getLeaveMinute() > 0) {
				exceptionSchType = 50;
			//迟到
			} else if (attRecord.getLateMinuteTotal() > 0) {
				exceptionSchType = 80;
			//早退
			} else if (attRecord.getEarlyMinuteTotal() > 0) {
				exceptionSchType = 90;
			//没有签到
			} else if (attRecord.getCardValidData().contains(noSignIn)) {
				// The card text contains a no-punch marker. The helper checks whether the slot
				// with the marker actually required that punch, and keeps 100 if none did.
				exceptionSchType = assignmentIsMustSignIn(attTimeSlotDataMap, attRecord, noSignIn, attPersonSchDataJsonObject, exceptionSchType);
			//没有签退
			} else if (attRecord.getCardValidData().contains(noSignOff)) {
				exceptionSchType = assignmentIsMustSignOff(attTimeSlotDataMap, attRecord, noSignOff, attPersonSchDataJsonObject, exceptionSchType);
			}
		} 
		return exceptionSchType;
	}
	
	/**
	 * 分析数据-备注部分-赋值异常考勤类型-是否需要上班签到
	 * 
	 * @param attTimeSlotDataMap
	 * @param attRecord
	 * @param noSignIn
	 * @param attPersonSchDataJsonObject
	 * @param exceptionSchType
	 */
	private Integer assignmentIsMustSignIn(Map<Integer, AttTimeSlot> attTimeSlotDataMap, AttRecord attRecord, String noSignIn, JSONObject attPersonSchDataJsonObject,
			Integer exceptionSchType) {
		// *****************************************************************
		// 根据有效时间判定哪个时间缺少打卡记录
		// *****************************************************************
		int idx = 0;
		String cardValidData = attRecord.getCardValidData();
		// The ";" segments of the card text line up one-to-one with the schedule's slots, in
		// order, because every summary method appends exactly one segment per slot.
		String[] cardValidDataArray = cardValidData.split(";");
		// *****************************************************************
		// 辅助变量
		// *****************************************************************
		JSONObject attTimeSlotDataJsonObject = null;

		JSONArray attTimeSlotDataJsonArray = attPersonSchDataJsonObject.getJSONArray(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotArray());
		Iterator<?> attTimeSlotDataIterator = attTimeSlotDataJsonArray.iterator();
		while (attTimeSlotDataIterator.hasNext()) {
			attTimeSlotDataJsonObject = (JSONObject) attTimeSlotDataIterator.next();
			Integer attTimeSlotId = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotId());
			AttTimeSlot attTimeSlot = attTimeSlotDataMap.get(attTimeSlotId);

			// *****************************************************************
			// 需要签到的情况下才算未签到，否则，不算
			// *****************************************************************
			if ((attTimeSlot.getPeriodType() == 0 && attTimeSlot.getIsMustSignIn()) ||  attTimeSlot.getPeriodType() == 1) {
				// *****************************************************************
				// 当上班没刷卡
				// *****************************************************************
				if (noSignIn.equals(cardValidDataArray[idx].split("-")[0])) {
					// Period type 0 counts a missing sign-in only when the slot requires one;
					// period type 1 always counts it. The first slot that matches ends the search
					// with 60.
					exceptionSchType = 60;
					break;
				}
			}
			// Advanced for every slot, matched or not, so it stays aligned with the segments.
			idx++;
		}
		return exceptionSchType;

	}

	/**
	 * 分析数据-备注部分-赋值异常考勤类型-是否需要下班签退
	 * 
	 * @param attTimeSlotDataMap
	 * @param attRecord
	 * @param noSignOff
	 * @param attPersonSchDataJsonObject
	 * @param exceptionSchType
	 */
	private Integer assignmentIsMustSignOff(Map<Integer, AttTimeSlot> attTimeSlotDataMap, AttRecord attRecord, String noSignOff, JSONObject attPersonSchDataJsonObject,
			Integer exceptionSchType) {
		// *****************************************************************
		// 根据有效时间判定哪个时间缺少打卡记录
		// *****************************************************************
		int idx = 0;
		String cardValidData = attRecord.getCardValidData();
		// Uses the same slot-to-segment alignment as the sign-in check.
		String[] cardValidDataArray = cardValidData.split(";");
		// *****************************************************************
		// 辅助变量
		// *****************************************************************
		JSONObject attTimeSlotDataJsonObject = null;

		JSONArray attTimeSlotDataJsonArray = attPersonSchDataJsonObject.getJSONArray(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotArray());
		Iterator<?> attTimeSlotDataIterator = attTimeSlotDataJsonArray.iterator();
		while (attTimeSlotDataIterator.hasNext()) {
			attTimeSlotDataJsonObject = (JSONObject) attTimeSlotDataIterator.next();
			Integer attTimeSlotId = attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotId());
			AttTimeSlot attTimeSlot = attTimeSlotDataMap.get(attTimeSlotId);
			// *****************************************************************
			// 需要签退的情况下才算未签退，否则，不算
			// *****************************************************************
			if ((attTimeSlot.getPeriodType() == 0 && attTimeSlot.getIsMustSignOff()) ||  attTimeSlot.getPeriodType() == 1) {
				// *****************************************************************
				// 当下班没刷卡
				// *****************************************************************
				if (noSignOff.equals(cardValidDataArray[idx].split("-")[1])) {
					// The text after the first "-" is the sign-off side of the slot's segment. The
					// first slot found with that side missing, where it counts, ends the search
					// with 70.
					exceptionSchType = 70;
					break;
				}
			}
			idx++;
		}
		return exceptionSchType;

	}

	/**
	 * 分析数据-备注部分-异常考勤类型-特殊处理
	 * 
	 * @param attPersonSchDataMapEntry
	 * @param attPersonDataMap
	 * @param attShiftDataMap
	 * @param attRecord
	 * @param exceptionSchType
	 */
	private Integer handlingSpecialCases(Entry<String, String> attPersonSchDataMapEntry, Map<String, AttPerson> attPersonDataMap, Map<Integer, AttShift> attShiftDataMap,
			AttRecord attRecord, Integer exceptionSchType) {

		// 获取未刷卡依据
		String noSignIn = appConfig.getProperty(AttRuleEnum.NoSignIn.getKey());
		String noSignOff = appConfig.getProperty(AttRuleEnum.NoSignOff.getKey());

		String attPersonSchDataMapValue = attPersonSchDataMapEntry.getValue();
		JSONObject attPersonSchDataJsonObject = JSONObject.fromObject(attPersonSchDataMapValue);

		// Applies only to days with a shift; shiftless days keep the code from the first stage.
		Integer attShiftId = attPersonSchDataJsonObject.getInt(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttShiftId());
		if (attShiftId > 0) {
			AttShift attShift = attShiftDataMap.get(attShiftId);

			String attPersonSchDataMapKey = attPersonSchDataMapEntry.getKey();
			String[] attPersonSchDataMapKeyArray = attPersonSchDataMapKey.split("=");
			String attPersonSchDataMapKeyOfPin = attPersonSchDataMapKeyArray[0];
			Short shiftType = attShift.getShiftType();

			AttPerson attPerson = attPersonDataMap.get(attPersonSchDataMapKeyOfPin);
			if (attPerson.getIsAttendance()) {
				// shiftType为0：普通班次
				if (0 == shiftType) {
					// The attendance mode is read only for counted people on type-0 shifts.
					// Elastic shifts of counted people keep the first stage's code.
					Short attendanceMode = Short.valueOf(attPersonSchDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttendanceMode()));
					switch (attendanceMode) {

					// *****************************************************************
					// 打一次有效卡
					// *****************************************************************
					case 1:
						// 存在任一打卡记录，则按100处理
						boolean result = exceptionSchType != 0 && (!attRecord.getCardValidData().contains(noSignIn) || !attRecord.getCardValidData().contains(noSignOff));
						// Once-valid-card mode: any non-zero code becomes 100 unless both markers
						// appear somewhere in the card text. Example: a day whose card text has a
						// real sign-in and a missing sign-off contains only the sign-off marker,
						// so its code becomes 100.
						if (result) {
							exceptionSchType = 100;
						}
						break;

					// *****************************************************************
					// 忽略上下班时间
					// *****************************************************************
					case 3:
						// Ignore-times mode: every non-zero code becomes 100, and 0 is kept.
						if (exceptionSchType != 0) {
							exceptionSchType = 100;
						}
						break;
					default:
						break;
					}
				}
			} else {
				// 不计算考勤的人员，按100处理
				if (exceptionSchType != 0) {
					// People not counted for attendance: every non-zero code becomes 100, whatever
					// the shift type.
					exceptionSchType = 100;
				}
			}
		}
		// A code of 0 is never changed by this method.
		return exceptionSchType;

	}

}
