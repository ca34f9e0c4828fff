/*
 * Matches raw punch records to each person's scheduled time slots and writes the chosen sign-in
 * and sign-off times back into the schedule map. Punches for a slice of the pin list are loaded
 * from the DAO for the period widened by a day on each side. They are joined with supplementary
 * sign entries and grouped into time-sorted 'date time' strings under 'pin=date' keys. Each
 * 'pin=date' schedule in attPersonSchDataMap is then handled as a single normal or elastic shift.
 * When several shifts are offered, each is evaluated and one is kept, by longest attended time or
 * by fewest late and early exceptions, as the appConfig rules choose.
 */
package com.zk.att.biz.impl;

import com.google.common.collect.Lists;
import com.zk.att.biz.IAttCardDataBiz;
import com.zk.att.constant.AttCalculationConstant;
import com.zk.att.dao.IAttCardDataDao;
import com.zk.att.entity.AttShift;
import com.zk.att.entity.AttTimeSlot;
import com.zk.att.enums.AttPersonSchDataMapEnum;
import com.zk.att.enums.AttRuleEnum;
import com.zk.att.util.AttDateUtils;
import com.zk.common.util.PropertiesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 数据考勤业务类
 * 
 */
@Service
public class AttCardDataBiz implements IAttCardDataBiz {

	/**
	 * Shared rule settings, read at call time by every branch below. The no-sign-in and
	 * no-sign-off keys are used as text that is written into sign times and later searched for
	 * with contains, so they must be set. The mode keys (CrossDay, SignIn, SignOut, ElasticCal,
	 * SmartFindClass) are compared with the valueOne of their AttRuleEnum entry, so a missing mode
	 * key always selects the else branch.
	 */
	Properties appConfig = PropertiesUtil.getProperties();

	/**
	 * Supplies the punch count and the punch rows for a list of pins over a date range.
	 */
	@Autowired
	private IAttCardDataDao attCardDataDao;

	/**
	 * Builds the punch map before the schedule pass, because that pass reads it; the results land
	 * in attPersonSchDataMap, whose values are rewritten in place. The initial capacity is
	 * 50*(searchDays+2)*4/3, where the +2 matches the day added on each side of the query range;
	 * searchDays 7 gives 50*9*4/3 = 600. A null searchDays throws on unboxing.
	 */
	@Override
	public void fillCardDataMap(Integer searchDays, List<String> filterPinList, int fromIndex, int toIndex, Date startDate,
			Date endDate, Map<String, Map<String, String>> attExceptionDataMap, Map<String, Object> attBaseDataMap,
			Map<String, String> attPersonSchDataMap) {
		// 获取考勤打卡数据
		Map<String, List<String>> attTransactionDataMap = new HashMap<String, List<String>>(50 * (searchDays + 2) * 4 / 3);
		initAttTransactionDataMap(filterPinList, fromIndex, toIndex, startDate, endDate, attTransactionDataMap,
				attExceptionDataMap);

		// 智能考勤出勤与考勤计算
		foreachAttPersonSchDataMap(attBaseDataMap, attPersonSchDataMap, attTransactionDataMap);
	}

	/**
	 * 获取考勤打卡数据
	 * 
	 * @param filterPinList
	 * @param fromIndex
	 * @param toIndex
	 * @param startDate
	 * @param endDate
	 * @param attTransactionDataMap
	 * @param attExceptionDataMap
	 */
	private void initAttTransactionDataMap(List<String> filterPinList, int fromIndex, int toIndex, Date startDate, Date endDate,
			Map<String, List<String>> attTransactionDataMap, Map<String, Map<String, String>> attExceptionDataMap) {
		// The three steps run in this order: query stored punches, append supplementary sign
		// entries to the same row list, then group. Appending before grouping lets sign entries
		// sort in with real punches under the same key.
		List<Object[]> attTransactionDataList = queryAttTransactionDataList(filterPinList, fromIndex, toIndex, startDate,
				endDate);
		addAttSignDataToAttTransactionDataList(attExceptionDataMap, attTransactionDataList);
		fillAttTransactionDataMap(attTransactionDataMap, attTransactionDataList);
	}

	/**
	 * Only pins at positions fromIndex (inclusive) to toIndex (exclusive) of filterPinList are
	 * queried; indexes outside the list make subList throw.
	 */
	private List<Object[]> queryAttTransactionDataList(List<String> filterPinList, int fromIndex, int toIndex, Date startDate,
			Date endDate) {
		// 查询范围前后各扩展一天
		Date frontStartDate = new Date(startDate.getTime() - AttCalculationConstant.A_DAY_TIME_STAMP);
		// Widening the range by 86,400,000 ms (one day) each way lets the cross-day slots and
		// neighbour-day merges below find their punches in attTransactionDataMap.
		Date afterEndDate = new Date(endDate.getTime() + AttCalculationConstant.A_DAY_TIME_STAMP);
		List<String> subPinList = Lists.newArrayList(filterPinList.subList(fromIndex, toIndex));
		List<Object[]> attTransactionDataList = new ArrayList<Object[]>(attCardDataDao.countAttTransaction(subPinList,
				frontStartDate, afterEndDate));
		// Each returned row is read later as three items: index 0 and 1 form the 'pin=date' key,
		// and index 1 and 2 form the stored 'date time' punch string.
		attTransactionDataList = attCardDataDao.listAttTransaction(subPinList, frontStartDate, afterEndDate);
		return attTransactionDataList;
	}

	/**
	 * Turns the attSignData entry of attExceptionDataMap into extra punch rows appended to
	 * attTransactionDataList, which is changed in place. Each key is 'pin=date' and each value is
	 * a JSON array of times; every array element becomes one row of pin, date and element text.
	 * attSignData must be present, since a null map makes the loop throw.
	 */
	private void addAttSignDataToAttTransactionDataList(Map<String, Map<String, String>> attExceptionDataMap,
			List<Object[]> attTransactionDataList) {
		String[] attSignDataMapKeyArray = null;
		JSONArray attSignTimeDataJsonArray = null;
		Iterator<?> attSignTimeDataIterator = null;
		Object[] attTransactionDataArray = null;
		Map<String, String> attSignDataMap = attExceptionDataMap.get("attSignData");
		for (Entry<String, String> attSignDataMapEntry : attSignDataMap.entrySet()) {
			// A key without '=' leaves index 1 missing, and building the row then throws.
			attSignDataMapKeyArray = attSignDataMapEntry.getKey().split("=");
			// 获取当天所有的补签数据
			attSignTimeDataJsonArray = JSONArray.fromObject(attSignDataMapEntry.getValue());
			attSignTimeDataIterator = attSignTimeDataJsonArray.iterator();
			while (attSignTimeDataIterator.hasNext()) {
				// A fresh array is made for each time, so every added row is a separate object.
				attTransactionDataArray = new Object[3];
				attTransactionDataArray[0] = attSignDataMapKeyArray[0];
				attTransactionDataArray[1] = attSignDataMapKeyArray[1];
				attTransactionDataArray[2] = attSignTimeDataIterator.next().toString();
				attTransactionDataList.add(attTransactionDataArray);
			}
		}
	}

	/**
	 * Groups rows into attTransactionDataMap, keyed 'pin=date', each value a list of 'date time'
	 * strings. For row p, d, '08:59:00' the key is 'p=d' and 'd 08:59:00' is added. The strings
	 * sort as text, which matches time order as long as all entries share one zero-padded layout.
	 */
	private void fillAttTransactionDataMap(Map<String, List<String>> attTransactionDataMap, List<Object[]> attTransactionDataList) {
		List<String> attTransactionTimeList = null;
		String attTransactionDataMapKey = null;
		for (Object[] attTransactionDataArray : attTransactionDataList) {
			// key=pin=日期
			attTransactionDataMapKey = String.format("%s=%s", attTransactionDataArray[0], attTransactionDataArray[1]);
			// A missing key gets a new list, which the put below stores; for an existing key the
			// same list object is stored again.
			attTransactionTimeList = attTransactionDataMap.get(attTransactionDataMapKey);
			if (null == attTransactionTimeList) {
				attTransactionTimeList = new ArrayList<String>();
			}
			attTransactionTimeList.add(String.format("%s %s", attTransactionDataArray[1], attTransactionDataArray[2]));
			// Re-sorting after each add keeps every list in order. getToWorkTime, getOffWorkTime
			// and fillToOutTime pick first, last or counted positions and rely on this order.
			Collections.sort(attTransactionTimeList);
			attTransactionDataMap.put(attTransactionDataMapKey, attTransactionTimeList);
		}
	}

	/**
	 * 将排班信息循环完成智能找班、时间段内打卡时间筛选
	 * 
	 * @param attBaseDataMap
	 * @param attPersonSchDataMap
	 * @param attTransactionDataMap
	 */
	private void foreachAttPersonSchDataMap(Map<String, Object> attBaseDataMap, Map<String, String> attPersonSchDataMap,
			Map<String, List<String>> attTransactionDataMap) {
		String attPersonSchDataMapKey = null;
		String attBasicDataMapValue = null;
		// 当天排班数据数量,一人一天大于一条为智能找班,等于一条就为普通排班
		JSONArray attPersonSchDataJsonArray = null;

		// Values are only replaced under keys already present, so the map gains no new entries
		// during this loop.
		for (Entry<String, String> attPersonSchDataMapEntry : attPersonSchDataMap.entrySet()) {
			attPersonSchDataMapKey = attPersonSchDataMapEntry.getKey();
			attBasicDataMapValue = attPersonSchDataMapEntry.getValue();
			// Each value is a JSON array of schedule objects, one per shift offered to that person
			// on that day.
			attPersonSchDataJsonArray = JSONArray.fromObject(attBasicDataMapValue);

			// An empty array also goes to generalSch, which reads element 0.
			if (attPersonSchDataJsonArray.size() > 1) {
				// 智能找班
				intelligentSch(attPersonSchDataMapKey, attPersonSchDataJsonArray, attBaseDataMap, attPersonSchDataMap,
						attTransactionDataMap);
			} else {
				// 普通排班
				generalSch(attPersonSchDataMapKey, attPersonSchDataJsonArray, attBaseDataMap, attPersonSchDataMap,
						attTransactionDataMap);
			}
		}
	}

	/**
	 * 智能找班，遍历所有班次的迟到早退异常次数取次数最少的或者出勤时长取时间最长的
	 * 
	 * @param attPersonSchDataMapKey
	 * @param attPersonSchDataJsonArray
	 * @param attBaseDataMap
	 * @param attPersonSchDataMap
	 * @param attTransactionDataMap
	 */
	private void intelligentSch(String attPersonSchDataMapKey, JSONArray attPersonSchDataJsonArray,
			Map<String, Object> attBaseDataMap, Map<String, String> attPersonSchDataMap,
			Map<String, List<String>> attTransactionDataMap) {
		Integer attShiftId = null;
		JSONObject attPersonSchDataJsonObject = null;
		JSONArray attTimeSlotDataJsonArray = null;
		Iterator<?> attTimeSlotDataIterator = null;

		// Holds, per shift id, the schedule JSON as filled by normalShift; when a shift id is
		// repeated, the later candidate replaces the earlier one.
		Map<Integer, String> attPersonSchDataTempMap = new HashMap<Integer, String>();
		Iterator<?> attPersonSchDataIterator = attPersonSchDataJsonArray.iterator();
		while (attPersonSchDataIterator.hasNext()) {
			// Every candidate goes through normalShift, whatever its shift type, so only separate
			// sign-in and sign-off windows are matched here.
			attPersonSchDataJsonObject = (JSONObject) attPersonSchDataIterator.next();
			// 班次id
			attShiftId = attPersonSchDataJsonObject.getInt(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttShiftId());
			// 时间段数据
			attTimeSlotDataJsonArray = attPersonSchDataJsonObject
					.getJSONArray(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotArray());
			attTimeSlotDataIterator = attTimeSlotDataJsonArray.iterator();
			// 正常排班筛选出该班次的签到时间
			normalShift(attPersonSchDataMapKey, attBaseDataMap, attPersonSchDataMap, attTransactionDataMap,
					attPersonSchDataJsonObject, attTimeSlotDataIterator);
			// normalShift has just written this candidate's filled JSON into attPersonSchDataMap
			// under the same key; it is copied out here before the next candidate overwrites it.
			// Until a winner is chosen below, the map holds the last candidate evaluated.
			attPersonSchDataTempMap.put(attShiftId, attPersonSchDataMap.get(attPersonSchDataMapKey));
		}

		// 按规则选出出勤时间最长或迟到早退异常最少的班次，并更新attPersonSchDataMapKey对应的value值
		if (AttRuleEnum.SmartFindClass.getValueOne().equals(appConfig.getProperty(AttRuleEnum.SmartFindClass.getKey()))) {
			longestTime(attPersonSchDataMapKey, attBaseDataMap, attPersonSchDataMap, attPersonSchDataTempMap);
		} else {
			leastException(attPersonSchDataMapKey, attBaseDataMap, attPersonSchDataMap, attPersonSchDataTempMap);
		}
	}

	/**
	 * 智能找班出勤时间最长
	 * 
	 * @param attPersonSchDataMapKey
	 * @param attBaseDataMap
	 * @param attPersonSchDataMap
	 * @param attPersonSchDataTempMap
	 */
	@SuppressWarnings("unchecked")
	private void longestTime(String attPersonSchDataMapKey, Map<String, Object> attBaseDataMap,
			Map<String, String> attPersonSchDataMap, Map<Integer, String> attPersonSchDataTempMap) {
		// Slot definitions keyed by slot id; they give the scheduled work times and the must-sign
		// flags.
		Map<Integer, AttTimeSlot> attTimeSlotDataMap = (Map<Integer, AttTimeSlot>) attBaseDataMap
				.get("attTimeSlotData");

		// timeTotalList gathers each candidate's total in ms, and timeTotalMap maps a total back
		// to its shift id, which then leads to the JSON in the temp map.
		List<Long> timeTotalList = new ArrayList<Long>();
		Map<Long, Integer> timeTotalMap = new HashMap<Long, Integer>();

		for (Entry<Integer, String> attPersonSchDataTempMapEntry : attPersonSchDataTempMap.entrySet()) {
			foreachLongestTime(attPersonSchDataMapKey, attTimeSlotDataMap, timeTotalList, timeTotalMap,
					attPersonSchDataTempMapEntry);
		}
		// One entry is added per candidate, so the list is empty only when the temp map is.
		if (!timeTotalList.isEmpty()) {
			// 出勤时间数据存在则将出勤时间由小到大排序取出勤时间最长那一项
			Collections.sort(timeTotalList);
			// After an ascending sort, the last element is the largest total. With equal totals,
			// the shift id written last into timeTotalMap wins, which follows the temp map's
			// iteration order.
			attPersonSchDataMap.put(attPersonSchDataMapKey,
					attPersonSchDataTempMap.get(timeTotalMap.get(timeTotalList.get(timeTotalList.size() - 1))));
		}
	}

	/**
	 * 循环所有班次找出出勤时间最长
	 * 
	 * @param attPersonSchDataMapKey
	 * @param attTimeSlotDataMap
	 * @param timeTotalList
	 * @param timeTotalMap
	 * @param attPersonSchDataTempMapEntry
	 */
	private void foreachLongestTime(String attPersonSchDataMapKey, Map<Integer, AttTimeSlot> attTimeSlotDataMap,
			List<Long> timeTotalList, Map<Long, Integer> timeTotalMap, Entry<Integer, String> attPersonSchDataTempMapEntry) {
		// Sums one candidate's attended milliseconds over all its slots. Each slot is dated by its
		// isInterDay flag, where '1' means it crosses midnight, and is clamped to its scheduled
		// window by totalLongestTime.
		long timeTotal = 0L;
		JSONObject attTimeSlotDataJsonObject = null;
		// 每个班次名下的所有数据
		JSONObject attPersonSchDataTempJsonObject = JSONObject.fromObject(attPersonSchDataTempMapEntry.getValue());
		// 每个班次名下的时间段数据
		JSONArray attTimeSlotDataTempJsonArray = attPersonSchDataTempJsonObject
				.getJSONArray(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotArray());

		Iterator<?> attTimeSlotDataTempIterator = attTimeSlotDataTempJsonArray.iterator();
		while (attTimeSlotDataTempIterator.hasNext()) {
			attTimeSlotDataJsonObject = (JSONObject) attTimeSlotDataTempIterator.next();
			if ("1".equals(attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getIsInterDay()))) {
				timeTotal = longestTimeToInterDay(attPersonSchDataMapKey, attTimeSlotDataMap, timeTotal,
						attTimeSlotDataJsonObject);
			} else {
				timeTotal = longestTimeToSameDay(attPersonSchDataMapKey, attTimeSlotDataMap, timeTotal,
						attTimeSlotDataJsonObject);
			}
		}
		// Duplicate totals are all kept in the list, but the map keeps only the shift id written
		// last for each total.
		timeTotalList.add(timeTotal);
		// 可能某个班次的出勤时间和另外的班次一样
		timeTotalMap.put(timeTotal, attPersonSchDataTempMapEntry.getKey());
	}

	/**
	 * 统计加上跨天班次的出勤时间
	 * 
	 * @param attPersonSchDataMapKey
	 * @param attTimeSlotDataMap
	 * @param timeTotal
	 * @param attTimeSlotDataJsonObject
	 * @return
	 */
	private long longestTimeToInterDay(String attPersonSchDataMapKey, Map<Integer, AttTimeSlot> attTimeSlotDataMap,
			long timeTotal, JSONObject attTimeSlotDataJsonObject) {
		// The key is 'pin=date', so index 1 is the schedule day.
		String today = attPersonSchDataMapKey.split("=")[1];
		AttTimeSlot attTimeSlot = attTimeSlotDataMap
				.get(attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotId()));
		String toTime = null, offTime = null;
		// 上班时间是今天、下班时间是次日
		if (AttRuleEnum.CrossDay.getValueOne().equals(appConfig.getProperty(AttRuleEnum.CrossDay.getKey()))) {
			// Slot times carry hours and minutes only, so ':00' is appended to match punch
			// strings. For example, toWork 22:00 and offWork 06:00 give 'd 22:00:00' and 'next-day
			// 06:00:00' in CrossDay valueOne mode.
			toTime = String.format("%s %s:00", today, attTimeSlot.getToWorkTime());
			offTime = String.format("%s %s:00", AttDateUtils.getNextDay(today), attTimeSlot.getOffWorkTime());
		} else {// 上班时间是昨天、下班时间是今天
			toTime = String.format("%s %s:00", AttDateUtils.getBeforeDay(today), attTimeSlot.getToWorkTime());
			offTime = String.format("%s %s:00", today, attTimeSlot.getOffWorkTime());
		}
		timeTotal = totalLongestTime(timeTotal, attTimeSlotDataJsonObject, attTimeSlot, toTime, offTime);
		return timeTotal;
	}

	/**
	 * 统计出勤时间
	 * 
	 * @param attPersonSchDataMapKey
	 * @param attTimeSlotDataMap
	 * @param timeTotal
	 * @param attTimeSlotDataJsonObject
	 * @return
	 */
	private long longestTimeToSameDay(String attPersonSchDataMapKey, Map<Integer, AttTimeSlot> attTimeSlotDataMap,
			long timeTotal, JSONObject attTimeSlotDataJsonObject) {
		String today = attPersonSchDataMapKey.split("=")[1];
		AttTimeSlot attTimeSlot = attTimeSlotDataMap
				.get(attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotId()));
		// Both ends of the scheduled window are placed on the schedule day.
		String toTime = String.format("%s %s:00", today, attTimeSlot.getToWorkTime());
		String offTime = String.format("%s %s:00", today, attTimeSlot.getOffWorkTime());
		timeTotal = totalLongestTime(timeTotal, attTimeSlotDataJsonObject, attTimeSlot, toTime, offTime);
		return timeTotal;
	}

	/**
	 * Adds one slot's attended time to timeTotal and returns the new sum. The sign times come from
	 * the slot JSON as filled by fillInTime or fillOutTime: either a punch string or the no-sign
	 * marker.
	 */
	private long totalLongestTime(long timeTotal, JSONObject attTimeSlotDataJsonObject, AttTimeSlot attTimeSlot, String toTime,
			String offTime) {
		String noSignIn = appConfig.getProperty(AttRuleEnum.NoSignIn.getKey());
		String noSignOff = appConfig.getProperty(AttRuleEnum.NoSignOff.getKey());
		String signInTime = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getToWorkTime());
		String signOffTime = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getOffWorkTime());

		// When the slot does not require a sign-in, a missing sign-in counts as signing in at the
		// scheduled start.
		if (!attTimeSlot.getIsMustSignIn() && signInTime.contains(noSignIn)) {
			signInTime = toTime;
		}
		// In the same way, a missing sign-off on a slot that does not require one counts as
		// signing off at the scheduled end.
		if (!attTimeSlot.getIsMustSignOff() && signOffTime.contains(noSignOff)) {
			signOffTime = offTime;
		}

		// 双方都有一个没打卡的就不算时间差了,不允许有虚拟打卡时间
		if (!signInTime.contains(noSignIn) && !signOffTime.contains(noSignOff)) {
			// The start is the later of the scheduled start and the punch, and the end is the
			// earlier of the scheduled end and the punch. For example, toTime 09:00:00, sign-in
			// 08:50:00, offTime 18:00:00 and sign-off 17:30:00 give 09:00 to 17:30, adding
			// 30,600,000 ms.
			Date countStartDate = AttDateUtils.parse(AttDateUtils.sdfDatetimeyMdHms,
					toTime.compareTo(signInTime) <= 0 ? signInTime : toTime);
			Date countEndDate = AttDateUtils.parse(AttDateUtils.sdfDatetimeyMdHms,
					signOffTime.compareTo(offTime) >= 0 ? offTime : signOffTime);
			timeTotal += countEndDate.getTime() - countStartDate.getTime();
		}
		return timeTotal;
	}

	/**
	 * 智能找班迟到早退异常考勤次数最少
	 * 
	 * @param attPersonSchDataMapKey
	 * @param attBaseDataMap
	 * @param attPersonSchDataMap
	 * @param attPersonSchDataTempMap
	 */
	@SuppressWarnings("unchecked")
	private void leastException(String attPersonSchDataMapKey, Map<String, Object> attBaseDataMap,
			Map<String, String> attPersonSchDataMap, Map<Integer, String> attPersonSchDataTempMap) {
		// Same selection as longestTime, but on exception counts, taking the smallest value after
		// sorting.
		Map<Integer, AttTimeSlot> attTimeSlotDataMap = (Map<Integer, AttTimeSlot>) attBaseDataMap
				.get("attTimeSlotData");

		List<Integer> exceptionTotalList = new ArrayList<Integer>();
		Map<Integer, Integer> exceptionTotalMap = new HashMap<Integer, Integer>();

		for (Entry<Integer, String> attPersonSchDataTempMapEntry : attPersonSchDataTempMap.entrySet()) {
			foreachLeastException(attPersonSchDataMapKey, attTimeSlotDataMap, exceptionTotalList, exceptionTotalMap,
					attPersonSchDataTempMapEntry);
		}
		// A candidate with an empty slot array adds no entry. If no candidate has slots, the list
		// stays empty and the map keeps the last candidate's JSON from normalShift.
		if (!exceptionTotalList.isEmpty()) {
			// 异常次数数据存在则将异常次数由小到大排序取异常次数最少那一项
			Collections.sort(exceptionTotalList);
			// With equal counts, the shift id written last into exceptionTotalMap wins.
			attPersonSchDataMap.put(attPersonSchDataMapKey,
					attPersonSchDataTempMap.get(exceptionTotalMap.get(exceptionTotalList.get(0))));
		}
	}

	/**
	 * 循环所有班次找出迟到早退异常次数最少的班次
	 * 
	 * @param attPersonSchDataMapKey
	 * @param attTimeSlotDataMap
	 * @param exceptionTotalList
	 * @param exceptionTotalMap
	 * @param attPersonSchDataTempMapEntry
	 */
	private void foreachLeastException(String attPersonSchDataMapKey, Map<Integer, AttTimeSlot> attTimeSlotDataMap,
			List<Integer> exceptionTotalList, Map<Integer, Integer> exceptionTotalMap,
			Entry<Integer, String> attPersonSchDataTempMapEntry) {
		// Counting starts at 0 and adds each slot's late and early exceptions. Traces: one clean
		// slot gives 0; one slot with two exceptions gives 2; two slots scoring 1 then 0 give 1.
		int exceptionCount = 0;
		JSONObject attTimeSlotDataJsonObject = null;
		// 每个班次名下的所有数据
		JSONObject attPersonSchDataTempJsonObject = JSONObject.fromObject(attPersonSchDataTempMapEntry.getValue());
		// 每个班次名下的时间段数据
		JSONArray attTimeSlotDataTempJsonArray = attPersonSchDataTempJsonObject
				.getJSONArray(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotArray());

		// Candidates without slots are left out of the comparison entirely.
		if (!attTimeSlotDataTempJsonArray.isEmpty()) {
			Iterator<?> attTimeSlotDataTempIterator = attTimeSlotDataTempJsonArray.iterator();
			while (attTimeSlotDataTempIterator.hasNext()) {
				attTimeSlotDataJsonObject = (JSONObject) attTimeSlotDataTempIterator.next();
				if ("1".equals(attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getIsInterDay()))) {
					exceptionCount += leastExceptionInterDay(attPersonSchDataMapKey, attTimeSlotDataMap, attTimeSlotDataJsonObject);
				} else {
					exceptionCount += leastExceptionToSameDay(attPersonSchDataMapKey, attTimeSlotDataMap, attTimeSlotDataJsonObject);
				}
			}
			exceptionTotalList.add(exceptionCount);
			// 可能某个班次的异常次数和另外的班次一样
			exceptionTotalMap.put(exceptionCount, attPersonSchDataTempMapEntry.getKey());
		}
	}

	/**
	 * 统计有跨天的异常
	 * 
	 * @param attPersonSchDataMapKey
	 * @param attTimeSlotDataMap
	 * @param attTimeSlotDataJsonObject
	 * @return
	 */
	private int leastExceptionInterDay(String attPersonSchDataMapKey, Map<Integer, AttTimeSlot> attTimeSlotDataMap,
			JSONObject attTimeSlotDataJsonObject) {
		// Builds the scheduled start and end with the same CrossDay rule as longestTimeToInterDay.
		// It then adds at most one late and at most one early exception, so the result is 0, 1 or
		// 2.
		int exceptionCount = 0;
		String today = attPersonSchDataMapKey.split("=")[1];
		String signInTime = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getToWorkTime());
		String signOffTime = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getOffWorkTime());
		AttTimeSlot attTimeSlot = attTimeSlotDataMap
				.get(attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotId()));
		String toTime = null, offTime = null;
		// 上班时间是今天、下班时间是次日
		if (AttRuleEnum.CrossDay.getValueOne().equals(appConfig.getProperty(AttRuleEnum.CrossDay.getKey()))) {
			toTime = String.format("%s %s:00", today, attTimeSlot.getToWorkTime());
			offTime = String.format("%s %s:00", AttDateUtils.getNextDay(today), attTimeSlot.getOffWorkTime());
		} else {// 上班时间是昨天、下班时间是今天
			toTime = String.format("%s %s:00", AttDateUtils.getBeforeDay(today), attTimeSlot.getToWorkTime());
			offTime = String.format("%s %s:00", today, attTimeSlot.getOffWorkTime());
		}

		exceptionCount += countInTimeException(signInTime, attTimeSlot, toTime);
		exceptionCount += countOutTimeException(signOffTime, attTimeSlot, offTime);

		return exceptionCount;
	}

	/**
	 * 统计没有跨天的异常
	 * 
	 * @param attPersonSchDataMapKey
	 * @param attTimeSlotDataMap
	 * @param attTimeSlotDataJsonObject
	 * @return
	 */
	private int leastExceptionToSameDay(String attPersonSchDataMapKey, Map<Integer, AttTimeSlot> attTimeSlotDataMap,
			JSONObject attTimeSlotDataJsonObject) {
		// Same as the cross-day version, but both scheduled ends are on the schedule day; it
		// returns 0 to 2.
		int exceptionCount = 0;
		String today = attPersonSchDataMapKey.split("=")[1];
		String signInTime = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getToWorkTime());
		String signOffTime = attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getOffWorkTime());
		AttTimeSlot attTimeSlot = attTimeSlotDataMap
				.get(attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotId()));

		String toTime = String.format("%s %s:00", today, attTimeSlot.getToWorkTime());
		String offTime = String.format("%s %s:00", today, attTimeSlot.getOffWorkTime());

		exceptionCount += countInTimeException(signInTime, attTimeSlot, toTime);
		exceptionCount += countOutTimeException(signOffTime, attTimeSlot, offTime);

		return exceptionCount;
	}

	/**
	 * Returns 0 or 1. A sign-in holding the no-sign marker counts only if the slot requires a
	 * sign-in. Otherwise only a punch strictly later than toTime is checked, and it counts when
	 * getDiffTime(toTime, signInTime) exceeds allowLateMinutes. A punch exactly at toTime is never
	 * late, and a null allowLateMinutes throws on unboxing.
	 */
	private int countInTimeException(String signInTime, AttTimeSlot attTimeSlot, String toTime) {
		int exceptionCount = 0;

		// 迟到异常
		String noSignIn = appConfig.getProperty(AttRuleEnum.NoSignIn.getKey());
		if (signInTime.contains(noSignIn)) {
			if (attTimeSlot.getIsMustSignIn()) {
				exceptionCount++;
			}
		} else {
			if (toTime.compareTo(signInTime) < 0) {
				Short allowLateMinutes = attTimeSlot.getAllowLateMinutes();
				if (AttDateUtils.getDiffTime(toTime, signInTime) > allowLateMinutes) {
					exceptionCount++;
				}
			}
		}
		return exceptionCount;
	}

	/**
	 * Mirror of the sign-in check for sign-off. The marker counts only if a sign-off is required;
	 * otherwise only a punch strictly before offTime is checked, and it counts when
	 * getDiffTime(signOffTime, offTime) exceeds allowEarlyMinutes.
	 */
	private int countOutTimeException(String signOffTime, AttTimeSlot attTimeSlot, String offTime) {
		int exceptionCount = 0;

		// 早退异常
		String noSignOff = appConfig.getProperty(AttRuleEnum.NoSignOff.getKey());
		if (signOffTime.contains(noSignOff)) {
			if (attTimeSlot.getIsMustSignOff()) {
				exceptionCount++;
			}
		} else {
			if (offTime.compareTo(signOffTime) > 0) {
				Short allowEarlyMinutes = attTimeSlot.getAllowEarlyMinutes();
				if (AttDateUtils.getDiffTime(signOffTime, offTime) > allowEarlyMinutes) {
					exceptionCount++;
				}
			}
		}
		return exceptionCount;
	}

	/**
	 * 一个人一天就一个班次的普通排班计算
	 * 
	 * @param attPersonSchDataMapKey
	 * @param attPersonSchDataJsonArray
	 * @param attBaseDataMap
	 * @param attPersonSchDataMap
	 * @param attTransactionDataMap
	 */
	@SuppressWarnings("unchecked")
	private void generalSch(String attPersonSchDataMapKey, JSONArray attPersonSchDataJsonArray,
			Map<String, Object> attBaseDataMap, Map<String, String> attPersonSchDataMap,
			Map<String, List<String>> attTransactionDataMap) {
		// 班次数据
		Map<Integer, AttShift> attShiftDataMap = (Map<Integer, AttShift>) attBaseDataMap
				.get("attShiftData");

		// Only element 0 is used, and this path is taken only for arrays of at most one element.
		JSONObject attPersonSchDataJsonObject = attPersonSchDataJsonArray.getJSONObject(0);
		// 班次id
		int attShiftId = attPersonSchDataJsonObject.getInt(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttShiftId());
		// 0表示未排班
		if (0 == attShiftId) {
			// Shift id 0 writes the JSON back with the same content and with no punches matched.
			attPersonSchDataMap.put(attPersonSchDataMapKey, attPersonSchDataJsonObject.toString());
		} else {
			// A shift id missing from attShiftData gives null, and the switch below then throws.
			AttShift attShift = attShiftDataMap.get(attShiftId);
			// 时间段数据
			JSONArray attTimeSlotDataJsonArray = attPersonSchDataJsonObject
					.getJSONArray(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotArray());
			Iterator<?> attTimeSlotDataIterator = attTimeSlotDataJsonArray.iterator();

			// Type 0 matches separate sign-in and sign-off windows, and type 1 takes the span of
			// punches. Any other type writes nothing, so the map keeps its original value.
			switch (attShift.getShiftType()) {
			case 0:
				normalShift(attPersonSchDataMapKey, attBaseDataMap, attPersonSchDataMap, attTransactionDataMap,
						attPersonSchDataJsonObject, attTimeSlotDataIterator);
				break;
			case 1:
				elasticShift(attPersonSchDataMapKey, attBaseDataMap, attPersonSchDataMap, attTransactionDataMap,
						attPersonSchDataJsonObject, attTimeSlotDataIterator);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 正常班次选出签到时间
	 * 
	 * @param attPersonSchDataMapKey
	 * @param attBaseDataMap
	 * @param attPersonSchDataMap
	 * @param attTransactionDataMap
	 * @param attPersonSchDataJsonObject
	 * @param attTimeSlotDataIterator
	 */
	@SuppressWarnings("unchecked")
	private void normalShift(String attPersonSchDataMapKey, Map<String, Object> attBaseDataMap,
			Map<String, String> attPersonSchDataMap, Map<String, List<String>> attTransactionDataMap,
			JSONObject attPersonSchDataJsonObject, Iterator<?> attTimeSlotDataIterator) {
		// 考勤时间段数据
		Map<Integer, AttTimeSlot> attTimeSlotDataMap = (Map<Integer, AttTimeSlot>) attBaseDataMap
				.get("attTimeSlotData");
		// 当天打卡时间列表
		List<String> attTodayTransactionTimeList = attTransactionDataMap.get(attPersonSchDataMapKey);
		// This is the list object held in attTransactionDataMap; each slot helper gets its own
		// copy, so neighbour-day punches merged for one slot do not reach the map. A missing key
		// gets an empty list that is not stored.
		if (null == attTodayTransactionTimeList) {
			attTodayTransactionTimeList = new ArrayList<String>();
		}

		// 开始循环每个时间段并完成签到时间的选取
		JSONObject attTimeSlotDataJsonObject = null;
		AttTimeSlot attTimeSlot = null;
		// Each slot object lives inside attPersonSchDataJsonObject, so fillInTime and fillOutTime
		// writing into it change that object, and the toString below carries the chosen times.
		while (attTimeSlotDataIterator.hasNext()) {
			attTimeSlotDataJsonObject = (JSONObject) attTimeSlotDataIterator.next();
			attTimeSlot = attTimeSlotDataMap
					.get(attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotId()));
			// '1' marks a slot that crosses midnight; any other value is treated as same-day.
			if ("1".equals(attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getIsInterDay()))) {
				normalShiftToInterDay(attPersonSchDataMapKey, attTransactionDataMap,
						new ArrayList<String>(attTodayTransactionTimeList), attTimeSlotDataJsonObject, attTimeSlot);
			} else {
				normalShiftToSameDay(attPersonSchDataMapKey, attTransactionDataMap,
						new ArrayList<String>(attTodayTransactionTimeList), attTimeSlotDataJsonObject, attTimeSlot);
			}
		}

		// 更新签到时间
		attPersonSchDataMap.put(attPersonSchDataMapKey, attPersonSchDataJsonObject.toString());
	}

	/**
	 * 统计有跨天的打卡时间数据
	 * 
	 * @param attPersonSchDataMapKey
	 * @param attTransactionDataMap
	 * @param attTodayTransactionTimeList
	 * @param attTimeSlotDataJsonObject
	 * @param attTimeSlot
	 */
	private void normalShiftToInterDay(String attPersonSchDataMapKey, Map<String, List<String>> attTransactionDataMap,
			List<String> attTodayTransactionTimeList, JSONObject attTimeSlotDataJsonObject, AttTimeSlot attTimeSlot) {
		// 上班时间是今天、下班时间是次日
		if (AttRuleEnum.CrossDay.getValueOne().equals(appConfig.getProperty(AttRuleEnum.CrossDay.getKey()))) {
			// CrossDay valueOne anchors the slot start on the schedule day; any other value makes
			// the slot end on the schedule day and start the day before.
			interDayFromTomorrow(attPersonSchDataMapKey, attTransactionDataMap, attTodayTransactionTimeList,
					attTimeSlotDataJsonObject, attTimeSlot);
		} else {// 上班时间是昨天、下班时间是今天
			interDayFromYesterday(attPersonSchDataMapKey, attTransactionDataMap, attTodayTransactionTimeList,
					attTimeSlotDataJsonObject, attTimeSlot);
		}
	}

	/**
	 * 上下班都只有一次的情况下跨天从次日计算
	 * 
	 * @param attPersonSchDataMapKey
	 * @param attTransactionDataMap
	 * @param attTodayTransactionTimeList
	 * @param attTimeSlotDataJsonObject
	 * @param attTimeSlot
	 */
	private void interDayFromTomorrow(String attPersonSchDataMapKey, Map<String, List<String>> attTransactionDataMap,
			List<String> attTodayTransactionTimeList, JSONObject attTimeSlotDataJsonObject, AttTimeSlot attTimeSlot) {
		String pin = attPersonSchDataMapKey.split("=")[0];
		String today = attPersonSchDataMapKey.split("=")[1];

		// Window starts get ':00' and window ends get ':59', so a punch anywhere within the end
		// minute still falls inside the window.
		String startInTime = String.format("%s %s:00", today, attTimeSlot.getStartSignInTime());
		String toTime = String.format("%s %s:00", today, attTimeSlot.getToWorkTime());
		String endInTime = String.format("%s %s:59", today, attTimeSlot.getEndSignInTime());
		String startOffTime = String.format("%s %s:00", today, attTimeSlot.getStartSignOffTime());

		String tomorrow = AttDateUtils.getNextDay(today);
		// Next-day punches are merged in because the sign-off, and possibly the end of sign-in,
		// fall on the next day.
		List<String> attTomorrowTimeList = attTransactionDataMap.get(String.format("%s=%s", pin, tomorrow));
		if (null != attTomorrowTimeList) {
			// 合并当天和明天的打卡数据，筛选出属于当天的数据
			attTodayTransactionTimeList.addAll(attTomorrowTimeList);
			Collections.sort(attTodayTransactionTimeList);
		}
		// 默认上班时间没跨天
		if (attTimeSlot.getEndSignInTime().compareTo(attTimeSlot.getToWorkTime()) < 0) {
			// An endSignIn earlier than toWork as text has wrapped past midnight; for example,
			// toWork 22:00 with endSignIn 01:00 gives 'next-day 01:00:59'.
			endInTime = String.format("%s %s:59", tomorrow, attTimeSlot.getEndSignInTime());
		}
		// 默认下班时间不跨天
		if (attTimeSlot.getStartSignOffTime().compareTo(attTimeSlot.getOffWorkTime()) <= 0) {
			// A startSignOff at or before offWork goes on the next day with offWork; for example,
			// offWork 06:00 and startSignOff 05:00 give 'next-day 05:00:00'. A later one, such as
			// 23:00, stays on the schedule day.
			startOffTime = String.format("%s %s:00", tomorrow, attTimeSlot.getStartSignOffTime());
		}

		// offWork and endSignOff are always placed on the next day here.
		String offTime = String.format("%s %s:00", tomorrow, attTimeSlot.getOffWorkTime());
		String endOffTime = String.format("%s %s:59", tomorrow, attTimeSlot.getEndSignOffTime());

		// 获取上班签到时间数据
		fillInTime(attTodayTransactionTimeList, attTimeSlotDataJsonObject, startInTime, toTime, endInTime);
		// 获取下班签到时间数据
		fillOutTime(attTodayTransactionTimeList, attTimeSlotDataJsonObject, startOffTime, offTime, endOffTime);
	}

	/**
	 * 上下班都只有一次的情况下跨天从前一日计算
	 * 
	 * @param attPersonSchDataMapKey
	 * @param attTransactionDataMap
	 * @param attTodayTransactionTimeList
	 * @param attTimeSlotDataJsonObject
	 * @param attTimeSlot
	 */
	private void interDayFromYesterday(String attPersonSchDataMapKey, Map<String, List<String>> attTransactionDataMap,
			List<String> attTodayTransactionTimeList, JSONObject attTimeSlotDataJsonObject, AttTimeSlot attTimeSlot) {
		String pin = attPersonSchDataMapKey.split("=")[0];
		String today = attPersonSchDataMapKey.split("=")[1];

		// The sign-off bounds default to the schedule day, while the sign-in start and toWork move
		// to the day before.
		String endInTime = String.format("%s %s:59", today, attTimeSlot.getEndSignInTime());
		String startOffTime = String.format("%s %s:00", today, attTimeSlot.getStartSignOffTime());
		String offTime = String.format("%s %s:00", today, attTimeSlot.getOffWorkTime());
		String endOffTime = String.format("%s %s:59", today, attTimeSlot.getEndSignOffTime());

		String yesterday = AttDateUtils.getBeforeDay(today);
		List<String> attYesterdayTimeList = attTransactionDataMap.get(String.format("%s=%s", pin, yesterday));
		if (null != attYesterdayTimeList) {
			// 合并当天和昨天的打卡数据，筛选出属于当天的数据
			attTodayTransactionTimeList.addAll(attYesterdayTimeList);
			Collections.sort(attTodayTransactionTimeList);
		}
		// 上班签到开始时间和上班时间在前一天
		String startInTime = String.format("%s %s:00", yesterday, attTimeSlot.getStartSignInTime());
		String toTime = String.format("%s %s:00", yesterday, attTimeSlot.getToWorkTime());

		// An endSignIn at or after toWork closes the sign-in window on the day before; for
		// example, toWork 22:00 and endSignIn 23:00 give 'previous-day 23:00:59'. An earlier
		// value, such as 01:00, stays on the schedule day.
		if (attTimeSlot.getEndSignInTime().compareTo(attTimeSlot.getToWorkTime()) >= 0) {
			endInTime = String.format("%s %s:59", yesterday, attTimeSlot.getEndSignInTime());
		}
		// 默认下班时间不跨天
		if (attTimeSlot.getStartSignOffTime().compareTo(attTimeSlot.getOffWorkTime()) > 0) {
			// A startSignOff later than offWork opens the sign-off window on the day before; for
			// example, offWork 06:00 and startSignOff 23:00 give 'previous-day 23:00:00'.
			startOffTime = String.format("%s %s:00", yesterday, attTimeSlot.getStartSignOffTime());
		}

		// 获取上班签到时间数据
		fillInTime(attTodayTransactionTimeList, attTimeSlotDataJsonObject, startInTime, toTime, endInTime);
		// 获取下班签到时间数据
		fillOutTime(attTodayTransactionTimeList, attTimeSlotDataJsonObject, startOffTime, offTime, endOffTime);
	}

	/**
	 * 统计当天的打卡时间数据
	 * 
	 * @param attPersonSchDataMapKey
	 * @param attTransactionDataMap
	 * @param attTodayTransactionTimeList
	 * @param attTimeSlotDataJsonObject
	 * @param attTimeSlot
	 */
	private void normalShiftToSameDay(String attPersonSchDataMapKey, Map<String, List<String>> attTransactionDataMap,
			List<String> attTodayTransactionTimeList, JSONObject attTimeSlotDataJsonObject, AttTimeSlot attTimeSlot) {
		String pin = attPersonSchDataMapKey.split("=")[0];
		String today = attPersonSchDataMapKey.split("=")[1];

		// 默认上班时间没跨天
		String startInTime = String.format("%s %s:00", today, attTimeSlot.getStartSignInTime());
		String toTime = String.format("%s %s:00", today, attTimeSlot.getToWorkTime());
		String endInTime = String.format("%s %s:59", today, attTimeSlot.getEndSignInTime());

		// 签到开始时间晚于上班时间说明签到开始在前一天，要获取前一天的打卡时间，比如上班0点，签到起始22点
		if (startInTime.compareTo(toTime) > 0) {
			String yesterday = AttDateUtils.getBeforeDay(today);
			startInTime = String.format("%s %s:00", yesterday, attTimeSlot.getStartSignInTime());
			// Previous-day punches are merged only in this case, and they go into this slot's list copy.
			List<String> attYesterdayTimeList = attTransactionDataMap.get(String.format("%s=%s", pin, yesterday));
			if (null != attYesterdayTimeList) {
				// 合并当天和昨天的打卡数据，筛选出属于当天的数据
				attTodayTransactionTimeList.addAll(attYesterdayTimeList);
				Collections.sort(attTodayTransactionTimeList);
			}
		}
		// 获取上班签到时间数据
		fillInTime(attTodayTransactionTimeList, attTimeSlotDataJsonObject, startInTime, toTime, endInTime);

		// 默认下班时间不跨天
		String startOffTime = String.format("%s %s:00", today, attTimeSlot.getStartSignOffTime());
		String offTime = String.format("%s %s:00", today, attTimeSlot.getOffWorkTime());
		String endOffTime = String.format("%s %s:59", today, attTimeSlot.getEndSignOffTime());

		// 签退结束时间早于下班时间说明签退结束在后一天，要获取后一天的打卡时间，比如下班23点，签退结束次日1点
		if (offTime.compareTo(endOffTime) > 0) {
			// Sign-in selection has already run, so next-day punches merged here affect only this
			// slot's sign-off.
			String tomorrow = AttDateUtils.getNextDay(today);
			endOffTime = String.format("%s %s:59", tomorrow, attTimeSlot.getEndSignOffTime());
			List<String> attTomorrowTimeList = attTransactionDataMap.get(String.format("%s=%s", pin, tomorrow));
			if (null != attTomorrowTimeList) {
				// 合并当天和明天的打卡数据，筛选出属于当天的数据
				attTodayTransactionTimeList.addAll(attTomorrowTimeList);
				Collections.sort(attTodayTransactionTimeList);
			}
		}
		// 获取下班签到时间数据
		fillOutTime(attTodayTransactionTimeList, attTimeSlotDataJsonObject, startOffTime, offTime, endOffTime);
	}

	/**
	 * 填充上班签到时间
	 * 
	 * @param attTodayTransactionTimeList
	 * @param attTimeSlotDataJsonObject
	 * @param startInTime
	 * @param toTime
	 * @param endInTime
	 */
	private void fillInTime(List<String> attTodayTransactionTimeList, JSONObject attTimeSlotDataJsonObject, String startInTime,
			String toTime, String endInTime) {
		// 规则值为SignIn的valueOne时取首次打卡记录作为上班签到时间，否则取上班应签时间前最后那次打卡记录
		String baseRuleSignIn = appConfig.getProperty(AttRuleEnum.SignIn.getKey());
		String noSignIn = appConfig.getProperty(AttRuleEnum.NoSignIn.getKey());

		// Keeps punches within startInTime and endInTime, both bounds inclusive. Text comparison
		// works because bounds and punches share the 'date time' layout, and the input order is
		// kept, so the result stays sorted.
		List<String> attTransactionTimeInList = new ArrayList<String>();
		// 获取上班签到时间数据
		for (String attTransactionTime : attTodayTransactionTimeList) {
			// 筛选出上班签到时间
			if (attTransactionTime.compareTo(startInTime) >= 0 && attTransactionTime.compareTo(endInTime) <= 0) {
				attTransactionTimeInList.add(attTransactionTime);
			}
		}
		// With no punch in the window, the no-sign-in marker is written; totalLongestTime and
		// countInTimeException later detect it with contains.
		if (attTransactionTimeInList.isEmpty()) {
			attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttBasicDataMapValue.getToWorkTime(), noSignIn);
		} else {
			attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttBasicDataMapValue.getToWorkTime(),
					getToWorkTime(baseRuleSignIn, toTime, attTransactionTimeInList));
		}
	}

	/**
	 * 填充下班签到时间
	 * 
	 * @param attTodayTransactionTimeList
	 * @param attTimeSlotDataJsonObject
	 * @param startOffTime
	 * @param offTime
	 * @param endOffTime
	 */
	private void fillOutTime(List<String> attTodayTransactionTimeList, JSONObject attTimeSlotDataJsonObject, String startOffTime,
			String offTime, String endOffTime) {
		// 规则值为SignOut的valueOne时取最后那次打卡记录作为下班打卡时间，否则取应签下班时间起首次打卡记录
		String baseRuleSignOut = appConfig.getProperty(AttRuleEnum.SignOut.getKey());
		String noSignOff = appConfig.getProperty(AttRuleEnum.NoSignOff.getKey());

		// Keeps punches within startOffTime and endOffTime, both bounds inclusive, in sorted
		// order.
		List<String> attTransactionTimeOutList = new ArrayList<String>();
		// 获取下班签到时间数据
		for (String attTransactionTime : attTodayTransactionTimeList) {
			// 筛选出下班签到时间
			if (attTransactionTime.compareTo(startOffTime) >= 0 && attTransactionTime.compareTo(endOffTime) <= 0) {
				attTransactionTimeOutList.add(attTransactionTime);
			}
		}
		// With no punch in the window, the no-sign-off marker is written instead of a time.
		if (attTransactionTimeOutList.isEmpty()) {
			attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttBasicDataMapValue.getOffWorkTime(), noSignOff);
		} else {
			attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttBasicDataMapValue.getOffWorkTime(),
					getOffWorkTime(baseRuleSignOut, offTime, attTransactionTimeOutList));
		}
	}

	/**
	 * 弹性班次选出上班和下班时间
	 * 
	 * @param attPersonSchDataMapKey
	 * @param attBaseDataMap
	 * @param attPersonSchDataMap
	 * @param attTransactionDataMap
	 * @param attPersonSchDataJsonObject
	 * @param attTimeSlotDataIterator
	 */
	@SuppressWarnings("unchecked")
	private void elasticShift(String attPersonSchDataMapKey, Map<String, Object> attBaseDataMap,
			Map<String, String> attPersonSchDataMap, Map<String, List<String>> attTransactionDataMap,
			JSONObject attPersonSchDataJsonObject, Iterator<?> attTimeSlotDataIterator) {
		// 考勤时间段数据
		Map<Integer, AttTimeSlot> attTimeSlotDataMap = (Map<Integer, AttTimeSlot>) attBaseDataMap
				.get("attTimeSlotData");
		// 当天打卡时间列表
		List<String> attTodayTransactionTimeList = attTransactionDataMap.get(attPersonSchDataMapKey);
		// Same flow as normalShift, including the per-slot punch list copy and the in-place slot updates,
		// but each slot uses one window from startSignIn to endSignOff.
		if (null == attTodayTransactionTimeList) {
			attTodayTransactionTimeList = new ArrayList<String>();
		}

		// 开始循环每个时间段并完成签到时间的选取
		JSONObject attTimeSlotDataJsonObject = null;
		AttTimeSlot attTimeSlot = null;
		while (attTimeSlotDataIterator.hasNext()) {
			attTimeSlotDataJsonObject = (JSONObject) attTimeSlotDataIterator.next();
			attTimeSlot = attTimeSlotDataMap
					.get(attTimeSlotDataJsonObject.getInt(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttTimeSlotId()));
			if ("1".equals(attTimeSlotDataJsonObject.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getIsInterDay()))) {
				elasticShiftToInterDay(attPersonSchDataMapKey, attTransactionDataMap,
						new ArrayList<String>(attTodayTransactionTimeList), attTimeSlotDataJsonObject, attTimeSlot);
			} else {
				elasticShiftToSameDay(attPersonSchDataMapKey, attTodayTransactionTimeList, attTimeSlotDataJsonObject,
						attTimeSlot);
			}
		}

		// 更新签到时间
		attPersonSchDataMap.put(attPersonSchDataMapKey, attPersonSchDataJsonObject.toString());
	}

	/**
	 * 弹性跨天班次
	 * 
	 * @param attPersonSchDataMapKey
	 * @param attTransactionDataMap
	 * @param attTodayTransactionTimeList
	 * @param attTimeSlotDataJsonObject
	 * @param attTimeSlot
	 */
	private void elasticShiftToInterDay(String attPersonSchDataMapKey, Map<String, List<String>> attTransactionDataMap,
			List<String> attTodayTransactionTimeList, JSONObject attTimeSlotDataJsonObject, AttTimeSlot attTimeSlot) {
		// Only startSignIn and endSignOff are used. For example, startSignIn 20:00 and endSignOff
		// 08:00 in CrossDay valueOne mode give 'd 20:00:00' to 'next-day 08:00:59'.
		String pin = attPersonSchDataMapKey.split("=")[0];
		String today = attPersonSchDataMapKey.split("=")[1];
		// 上班时间是今天、下班时间是次日
		if (AttRuleEnum.CrossDay.getValueOne().equals(appConfig.getProperty(AttRuleEnum.CrossDay.getKey()))) {
			// 获取次日的打卡记录
			String tomorrow = AttDateUtils.getNextDay(today);
			List<String> attTomorrowTimeList = attTransactionDataMap.get(String.format("%s=%s", pin, tomorrow));
			if (null != attTomorrowTimeList) {
				// 合并当天和明天的打卡数据，筛选出属于当天的数据
				attTodayTransactionTimeList.addAll(attTomorrowTimeList);
				Collections.sort(attTodayTransactionTimeList);
			}
			String startInTime = String.format("%s %s:00", today, attTimeSlot.getStartSignInTime());
			String endOffTime = String.format("%s %s:59", tomorrow, attTimeSlot.getEndSignOffTime());
			fillToOutTime(attTodayTransactionTimeList, attTimeSlotDataJsonObject, startInTime, endOffTime);
		} else {// 上班时间是昨天、下班时间是今天
			// 获取前一天的打卡记录
			String yesterday = AttDateUtils.getBeforeDay(today);
			List<String> attYesterdayTimeList = attTransactionDataMap.get(String.format("%s=%s", pin, yesterday));
			if (null != attYesterdayTimeList) {
				// 合并当天和昨天的打卡数据，筛选出属于当天的数据
				attTodayTransactionTimeList.addAll(attYesterdayTimeList);
				Collections.sort(attTodayTransactionTimeList);
			}
			String startInTime = String.format("%s %s:00", yesterday, attTimeSlot.getStartSignInTime());
			String endOffTime = String.format("%s %s:59", today, attTimeSlot.getEndSignOffTime());
			fillToOutTime(attTodayTransactionTimeList, attTimeSlotDataJsonObject, startInTime, endOffTime);
		}
	}

	/**
	 * 弹性不跨天班次
	 * 
	 * @param attPersonSchDataMapKey
	 * @param attTodayTransactionTimeList
	 * @param attTimeSlotDataJsonObject
	 * @param attTimeSlot
	 */
	private void elasticShiftToSameDay(String attPersonSchDataMapKey, List<String> attTodayTransactionTimeList,
			JSONObject attTimeSlotDataJsonObject, AttTimeSlot attTimeSlot) {
		// Both bounds are on the schedule day, and no neighbour-day punches are merged.
		String today = attPersonSchDataMapKey.split("=")[1];
		String startInTime = String.format("%s %s:00", today, attTimeSlot.getStartSignInTime());
		String endOffTime = String.format("%s %s:59", today, attTimeSlot.getEndSignOffTime());
		fillToOutTime(attTodayTransactionTimeList, attTimeSlotDataJsonObject, startInTime, endOffTime);
	}

	/**
	 * 填充弹性班次的上下班和弹性工时
	 * 
	 * @param attTodayTransactionTimeList
	 * @param attTimeSlotDataJsonObject
	 * @param startInTime
	 * @param endOffTime
	 */
	private void fillToOutTime(List<String> attTodayTransactionTimeList, JSONObject attTimeSlotDataJsonObject, String startInTime,
			String endOffTime) {
		String noSignIn = appConfig.getProperty(AttRuleEnum.NoSignIn.getKey());
		String noSignOff = appConfig.getProperty(AttRuleEnum.NoSignOff.getKey());
		String elasticCal = appConfig.getProperty(AttRuleEnum.ElasticCal.getKey());

		// The filter keeps punches within startInTime and endOffTime, both bounds inclusive, in
		// time order.
		List<String> attTransactionTimeInOutList = new ArrayList<String>();
		// 获取上下班签到时间数据
		for (String attTransactionTime : attTodayTransactionTimeList) {
			// 筛选出上下班签到时间
			if (attTransactionTime.compareTo(startInTime) >= 0 && attTransactionTime.compareTo(endOffTime) <= 0) {
				attTransactionTimeInOutList.add(attTransactionTime);
			}
		}
		// 弹性工时保存区间内全部打卡时间
		if (AttRuleEnum.ElasticCal.getValueOne().equals(elasticCal)) {
			JSONArray elasticWorkTimeJsonArray = new JSONArray();
			elasticWorkTimeJsonArray.addAll(attTransactionTimeInOutList);
			attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttBasicDataMapValue.getElasticWorkTimeArray(),
					elasticWorkTimeJsonArray);
		} else if (attTransactionTimeInOutList.isEmpty()) {
			// An empty window writes both markers.
			attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttBasicDataMapValue.getToWorkTime(), noSignIn);
			attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttBasicDataMapValue.getOffWorkTime(), noSignOff);
		} else {
			// 上班签到时间
			attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttBasicDataMapValue.getToWorkTime(),
					attTransactionTimeInOutList.get(0));
			// 下班签到时间
			attTimeSlotDataJsonObject.put(AttPersonSchDataMapEnum.AttBasicDataMapValue.getOffWorkTime(),
					attTransactionTimeInOutList.get(attTransactionTimeInOutList.size() - 1));
		}
	}

	/**
	 * 上班打卡时间
	 * 
	 * @param baseRuleSignIn
	 * @param toTime
	 * @param attTransactionInList
	 * @return
	 */
	private String getToWorkTime(String baseRuleSignIn, String toTime, List<String> attTransactionInList) {
		// Expects a non-empty list in time order. SignIn valueOne takes the earliest punch.
		// Otherwise overCount counts punches at or before toTime, which are the first overCount
		// items, so index overCount-1 is the last punch that is not late; if all are late, the
		// earliest is taken. For example, 08:30, 08:55 and 09:05 with toTime 09:00 give overCount
		// 2 and pick 08:55.
		String toTimeTemp = null;
		if (AttRuleEnum.SignIn.getValueOne().equals(baseRuleSignIn)) {
			toTimeTemp = attTransactionInList.get(0);
		} else {
			int overCount = 0;
			for (String attTransactionTime : attTransactionInList) {
				if (attTransactionTime.compareTo(toTime) <= 0) {
					overCount++;
				}
			}
			if (overCount > 0) {
				toTimeTemp = attTransactionInList.get(overCount - 1);
			} else {
				toTimeTemp = attTransactionInList.get(0);
			}
		}
		return toTimeTemp;
	}

	/**
	 * 下班打卡时间
	 * 
	 * @param baseRuleSignOut
	 * @param offTime
	 * @param attTransactionOffList
	 * @return
	 */
	private String getOffWorkTime(String baseRuleSignOut, String offTime, List<String> attTransactionOffList) {
		// SignOut valueOne takes the latest punch. Otherwise overCount counts punches strictly
		// before offTime, so index overCount is the first punch at or after offTime; if every
		// punch is early, the latest is taken. For example, 17:50, 18:02 and 18:30 with offTime
		// 18:00 give overCount 1 and pick 18:02.
		String offTimeTemp = null;
		if (AttRuleEnum.SignOut.getValueOne().equals(baseRuleSignOut)) {
			offTimeTemp = attTransactionOffList.get(attTransactionOffList.size() - 1);
		} else {
			int overCount = 0;
			for (String attTransactionTime : attTransactionOffList) {
				if (attTransactionTime.compareTo(offTime) < 0) {
					overCount++;
				}
			}
			if (overCount == attTransactionOffList.size()) {
				offTimeTemp = attTransactionOffList.get(overCount - 1);
			} else {
				offTimeTemp = attTransactionOffList.get(overCount);
			}
		}
		return offTimeTemp;
	}

}
