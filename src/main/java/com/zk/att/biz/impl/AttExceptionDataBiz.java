/*
 * Builds per-day lookup tables of attendance exceptions for one person and a date range: punches,
 * leave, trips, outings, overtime, schedule adjustments and shift swaps, each keyed "pin=date" and
 * holding a JSON array string. initAttExceptionDataMap is the only entry point; it pads the range,
 * fetches each kind of application from the DAO by a numeric type code, and stores nine result
 * maps in the caller's map. Time-span records pass through getExceptionTime, setExceptionMap and
 * putExceptionMap, which cut a span at each midnight so every day it touches gets its own
 * start/end entry. Adjustment and swap records instead ask the schedule service for an affected
 * day's schedule and tag it with a negative exception-schedule type. The caller's base data map
 * must already hold "attShiftSchData" and "attTimeSlotData".
 */
package com.zk.att.biz.impl;

import com.zk.att.biz.IAttExceptionDataBiz;
import com.zk.att.biz.IAttPersonSchDataBiz;
import com.zk.att.biz.IAttShiftBiz;
import com.zk.att.dao.IAttExceptionDataDao;
import com.zk.att.entity.AttAdjust;
import com.zk.att.entity.AttApply;
import com.zk.att.entity.AttClass;
import com.zk.att.entity.AttLeave;
import com.zk.att.entity.AttOut;
import com.zk.att.entity.AttOvertime;
import com.zk.att.entity.AttShift;
import com.zk.att.entity.AttSign;
import com.zk.att.entity.AttTimeSlot;
import com.zk.att.entity.AttTrip;
import com.zk.att.enums.AttClassTypeEnum;
import com.zk.att.enums.AttExceptionDataMapEnum;
import com.zk.att.enums.AttPersonSchDataMapEnum;
import com.zk.att.util.AttDateUtils;
import com.zk.pers.biz.IPersLeavePersonBiz;
import com.zk.pers.biz.IPersPersonBiz;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Holds no state of its own beyond the injected collaborators; every result is returned or written
 * into maps supplied by the caller.
 */
@Service
public class AttExceptionDataBiz implements IAttExceptionDataBiz {
	/**
	 * Source of every application record; each builder calls listAttApplyByParams with a type
	 * code, "0" for punches through "6" for shift swaps, plus a class type for swaps only.
	 */
	@Autowired
	private IAttExceptionDataDao attExceptionDataDao;
	/**
	 * Fills a map with a person's scheduled shift for given days as JSON strings keyed "pin=date";
	 * the adjust and swap builders read entries back using that same key format.
	 */
	@Autowired
	private IAttPersonSchDataBiz attPersonSchDataBiz;
	/**
	 * Used with persPersonBiz: adjust type 0 and swap types 1 and 2 are skipped unless at least
	 * one of the two lookups finds the pin.
	 */
	@Autowired
	private IPersLeavePersonBiz persLeavePersonBiz;
	@Autowired
	private IPersPersonBiz persPersonBiz;
	/**
	 * Supplies attendance mode, overtime mode and overtime sign for a shift id; a null result
	 * makes the builders write 0 for all three.
	 */
	@Autowired
	private IAttShiftBiz attShiftBiz;

	/**
	 * Writes nine entries into attExceptionDataMap, replacing any already stored under the same
	 * names; startDate and endDate must be non-null because getTime() is called on both.
	 */
	public void initAttExceptionDataMap(String personPin, Date startDate,
			Date endDate,
			Map<String, Map<String, String>> attExceptionDataMap,
			Map<String, Object> attBaseDataMap) {
		// Pads the range by one day (24 * 60 * 60 * 1000 = 86,400,000 ms) on each side, so records
		// whose span crosses midnight into the first or last day of the range are fetched as well.
		Date frontStartDate = new Date(startDate.getTime() - 1 * 24 * 60 * 60
				* 1000);
		Date afterEndDate = new Date(endDate.getTime() + 1 * 24 * 60 * 60
				* 1000);
		attExceptionDataMap.put("attSignData", initAttSignDataMap(personPin,
				frontStartDate, afterEndDate));
		attExceptionDataMap.put("attLeaveData", initAttLeaveDataMap(personPin,
				frontStartDate, afterEndDate));
		attExceptionDataMap.put("attTripData", initAttTripDataMap(personPin,
				frontStartDate, afterEndDate));
		attExceptionDataMap.put("attOutData", initAttOutDataMap(personPin,
				frontStartDate, afterEndDate));
		attExceptionDataMap.put("attOvertimeData", initAttOvertimeDataMap(
				personPin, frontStartDate, afterEndDate));
		attExceptionDataMap.put("attAdjustData", initAttAdjustDataMap(personPin,
				frontStartDate, afterEndDate, attBaseDataMap));
		// The same builder runs three times with different class-type filters, giving separate
		// maps for the SameDate, DiffDate and TwoSwap forms.
		attExceptionDataMap.put("attClassSameDateData", initAttClassDataMap(
				personPin, frontStartDate, afterEndDate,
				AttClassTypeEnum.SameDate.getValue(), attBaseDataMap));
		attExceptionDataMap.put("attClassDiffDateData", initAttClassDataMap(
				personPin, frontStartDate, afterEndDate,
				AttClassTypeEnum.DiffDate.getValue(), attBaseDataMap));
		// Passes null instead of personPin for this query, unlike every other call in this method.
		attExceptionDataMap.put("attClassPersonData", initAttClassDataMap(null,
				frontStartDate, afterEndDate,
				AttClassTypeEnum.TwoSwap.getValue(), attBaseDataMap));
	}

	/**
	 * Groups raw punches (type "0") by pin and calendar day. The value is a JSON array of time
	 * strings formatted by sdfTimeHms, in DAO order; for example, two punches for pin P on one day
	 * give key "P=<day>" holding ["<time1>","<time2>"].
	 */
	private Map<String, String> initAttSignDataMap(String personPin,
			Date startDate, Date endDate) {
		Map<String, String> attSignDataMap = new HashMap<String, String>();
		List<AttApply> attApplyList = attExceptionDataDao
				.listAttApplyByParams(personPin, startDate, endDate, "0", null);
		JSONArray attSignDataJsonArray = null;
		AttSign attSign = null;
		Date signDatetime = null;
		String attDateStr = null;
		String attSignDataMapKey = null;
		for (AttApply attApply : attApplyList) {
			attSign = attApply.getAttSign();
			signDatetime = attSign.getSignDatetime();
			attDateStr = AttDateUtils.sdfDateyMd.format(signDatetime);
			attSignDataMapKey = String.format("%s=%s",
					attSign.getPersonPin(), attDateStr);
			// Values are kept as strings, so each punch re-parses the day's array, appends to it
			// and serialises it again; a missing or empty value starts a new array.
			if (StringUtils.isEmpty(attSignDataMap.get(attSignDataMapKey))) {
				attSignDataJsonArray = new JSONArray();
			} else {
				attSignDataJsonArray = JSONArray.fromObject(attSignDataMap
						.get(attSignDataMapKey));
			}
			attSignDataJsonArray.add(AttDateUtils.sdfTimeHms
					.format(signDatetime));
			attSignDataMap.put(attSignDataMapKey,
					attSignDataJsonArray.toString());
		}
		return attSignDataMap;
	}

	/**
	 * Leave records (type "1") become per-day start/end entries through getExceptionTime, each
	 * also carrying the leave type's deduct-work-long flag.
	 */
	private Map<String, String> initAttLeaveDataMap(String personPin,
			Date startDate, Date endDate) {
		Map<String, String> attLeaveDataMap = new HashMap<String, String>();
		List<AttApply> attApplyList = attExceptionDataDao
				.listAttApplyByParams(personPin, startDate, endDate, "1", null);
		Map<String, Object> exceptionMap = null;
		AttLeave attLeave = null;
		for (AttApply attApply : attApplyList) {
			attLeave = attApply.getAttLeave();
			exceptionMap = new HashMap<String, Object>();
			exceptionMap.put(
					AttExceptionDataMapEnum.AttExceptionDataMapValue
							.getLeaveType(), attLeave.getAttLeaveType()
							.getIsDeductWorkLong());
			exceptionMap.put(AttExceptionDataMapEnum.AttExceptionDataMapValue
					.getPin(), attLeave.getPersonPin());
			exceptionMap
					.put(AttExceptionDataMapEnum.AttExceptionDataMapValue
							.getStartDateTime(), attLeave.getStartDatetime()
							.getTime());
			exceptionMap.put(AttExceptionDataMapEnum.AttExceptionDataMapValue
					.getEndDateTime(), attLeave.getEndDatetime().getTime());
			// The flag goes into the result map itself under the leave-type key, not under a
			// pin=date key. putExceptionMap reads it from there for every entry written for this
			// record, so it must be set before getExceptionTime runs. Each record overwrites it,
			// and it stays in the returned map.
			attLeaveDataMap.put(
					AttExceptionDataMapEnum.AttExceptionDataMapValue
							.getLeaveType(), String.valueOf(attLeave
							.getAttLeaveType().getIsDeductWorkLong()));

			// Splits the record's span at midnights and appends one entry per day touched.
			getExceptionTime(attLeaveDataMap, exceptionMap);
		}
		return attLeaveDataMap;
	}

	/**
	 * AttTrip records (type "2") carry no extra marker, so their entries hold only start and end
	 * times.
	 */
	private Map<String, String> initAttTripDataMap(String personPin,
			Date startDate, Date endDate) {
		Map<String, String> attTripDataMap = new HashMap<String, String>();
		List<AttApply> attApplyList = attExceptionDataDao
				.listAttApplyByParams(personPin, startDate, endDate, "2", null);
		Map<String, Object> exceptionMap = null;
		AttTrip attTrip = null;
		for (AttApply attApply : attApplyList) {
			attTrip = attApply.getAttTrip();
			exceptionMap = new HashMap<String, Object>();
			exceptionMap.put(AttExceptionDataMapEnum.AttExceptionDataMapValue
					.getPin(), attTrip.getPersonPin());
			exceptionMap
					.put(AttExceptionDataMapEnum.AttExceptionDataMapValue
							.getStartDateTime(), attTrip.getStartDatetime()
							.getTime());
			exceptionMap.put(AttExceptionDataMapEnum.AttExceptionDataMapValue
					.getEndDateTime(), attTrip.getEndDatetime().getTime());
			getExceptionTime(attTripDataMap, exceptionMap);
		}
		return attTripDataMap;
	}

	/**
	 * AttOut records (type "3") are handled the same way as trips, with plain start/end entries
	 * per day.
	 */
	private Map<String, String> initAttOutDataMap(String personPin,
			Date startDate, Date endDate) {
		Map<String, String> attOutDataMap = new HashMap<String, String>();
		List<AttApply> attApplyList = attExceptionDataDao
				.listAttApplyByParams(personPin, startDate, endDate, "3", null);
		Map<String, Object> exceptionMap = null;
		AttOut attOut = null;
		for (AttApply attApply : attApplyList) {
			attOut = attApply.getAttOut();
			exceptionMap = new HashMap<String, Object>();
			exceptionMap.put(AttExceptionDataMapEnum.AttExceptionDataMapValue
					.getPin(), attOut.getPersonPin());
			exceptionMap.put(AttExceptionDataMapEnum.AttExceptionDataMapValue
					.getStartDateTime(), attOut.getStartDatetime().getTime());
			exceptionMap.put(AttExceptionDataMapEnum.AttExceptionDataMapValue
					.getEndDateTime(), attOut.getEndDatetime().getTime());
			getExceptionTime(attOutDataMap, exceptionMap);
		}
		return attOutDataMap;
	}

	/**
	 * AttOvertime records (type "4"). Each record's overtime sign travels to its entries through a
	 * marker key in the result map, in the same way as the leave flag.
	 */
	private Map<String, String> initAttOvertimeDataMap(String personPin,
			Date startDate, Date endDate) {
		Map<String, String> attOvertimeDataMap = new HashMap<String, String>();
		List<AttApply> attApplyList = attExceptionDataDao
				.listAttApplyByParams(personPin, startDate, endDate, "4", null);
		Map<String, Object> exceptionMap = null;
		AttOvertime attOvertime = null;
		for (AttApply attApply : attApplyList) {
			attOvertime = attApply.getAttOvertime();
			exceptionMap = new HashMap<String, Object>();
			exceptionMap
					.put(AttExceptionDataMapEnum.AttExceptionDataMapValue
							.getOvertimeSign(), attOvertime.getOvertimeSign());
			exceptionMap.put(AttExceptionDataMapEnum.AttExceptionDataMapValue
					.getPin(), attOvertime.getPersonPin());
			exceptionMap.put(
					AttExceptionDataMapEnum.AttExceptionDataMapValue
							.getStartDateTime(), attOvertime.getStartDatetime()
							.getTime());
			exceptionMap.put(AttExceptionDataMapEnum.AttExceptionDataMapValue
					.getEndDateTime(), attOvertime.getEndDatetime().getTime());
			// Must precede getExceptionTime, which copies this marker onto every entry it writes
			// for the current record; the last record's sign remains in the returned map.
			attOvertimeDataMap.put(
					AttExceptionDataMapEnum.AttExceptionDataMapValue
							.getOvertimeSign(), String.valueOf(attOvertime
							.getOvertimeSign()));
			getExceptionTime(attOvertimeDataMap, exceptionMap);
		}
		return attOvertimeDataMap;
	}

	/**
	 * Builds one entry per adjusted pin and day from type "5" applications. Each value is a
	 * one-element JSON array, and a later application for the same pin and day replaces an earlier
	 * one because put overwrites. Only adjust types 0 and 1 produce output.
	 */
	private Map<String, String> initAttAdjustDataMap(String personPin,
			Date startDate, Date endDate, Map<String, Object> attBaseDataMap) {
		Map<String, String> attAdjustDataMap = new HashMap<String, String>();
		List<AttApply> attApplyList = attExceptionDataDao
				.listAttApplyByParams(personPin, startDate, endDate, "5", null);
		// attShiftSchData maps shift id to (day as epoch millis to time-slot ids), and
		// attTimeSlotData maps slot id to AttTimeSlot. Both casts are unchecked, so a wrongly
		// typed entry only fails later, with ClassCastException, when its values are read.
		@SuppressWarnings("unchecked")
		Map<Integer, Map<Long, List<Integer>>> attShiftSchDataMap = (Map<Integer, Map<Long, List<Integer>>>) attBaseDataMap
				.get("attShiftSchData");
		@SuppressWarnings("unchecked")
		Map<Integer, AttTimeSlot> attTimeSlotDataMap = (Map<Integer, AttTimeSlot>) attBaseDataMap
				.get("attTimeSlotData");
		AttTimeSlot attTimeSlot = null;
		AttAdjust attAdjust = null;
		Short adjustType = null;
		Date adjustDate = null;
		String attDateStr = null;
		String attAdjustDataMapKey = null;

		JSONArray attExceptionArray = null;
		JSONArray attTimeSlotArray = null;
		JSONObject attExceptionObject = null;
		JSONObject attTimeSlotObject = null;

		Map<Long, List<Integer>> attTimeSlotIdMap = null;
		List<Integer> attTimeSlotIdList = null;
		JSONArray attPersonSchArray = null;
		JSONObject attPersonSchObject = null;
		Integer shiftId = null;
		for (AttApply attApply : attApplyList) {
			attAdjust = attApply.getAttAdjust();
			adjustType = attAdjust.getAdjustType();
			adjustDate = attAdjust.getAdjustDate();
			attDateStr = AttDateUtils.sdfDateyMd.format(adjustDate);
			attAdjustDataMapKey = attAdjust.getPersonPin() + "=" + attDateStr;
			attExceptionArray = new JSONArray();
			attExceptionObject = new JSONObject();
			attTimeSlotArray = new JSONArray();
			// A new map for each record, so the schedule read back below can only come from this
			// record's pin and day.
			Map<String, String> attPersonSchDataMap = new LinkedHashMap<String, String>();
			List<String> subPinList = new ArrayList<String>();
			subPinList.add(attAdjust.getPersonPin());
			switch (adjustType) {
			// Type 0 keeps the person's own scheduled shift for the day, tagged "-20". Its
			// time-slot array stays empty, so no slots are listed.
			case 0:
				if(null != persPersonBiz.findUniqueBy("pin", attAdjust.getPersonPin())
						|| null != persLeavePersonBiz.findUniqueBy("pin", attAdjust.getPersonPin())){
					attExceptionObject
							.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
									.getAttExceptionSchType(), "-20");
					// Relies on fillPersonSchDataMap producing a non-empty array under exactly
					// attAdjustDataMapKey; only element 0 is read, for its attShiftId.
					attPersonSchDataBiz.fillPersonSchDataMap(subPinList, adjustDate,
							adjustDate, attBaseDataMap, attPersonSchDataMap);
					attPersonSchArray = JSONArray.fromObject(attPersonSchDataMap
							.get(attAdjustDataMapKey));
					attPersonSchObject = JSONObject.fromObject(attPersonSchArray
							.get(0));
					shiftId = attPersonSchObject.getInt("attShiftId");
					AttShift attShift = attShiftBiz.getAttShiftById(shiftId);
					// An unknown shift id does not stop the entry; all three mode fields are
					// written as 0 instead.
					if (attShift != null) {
						attExceptionObject
								.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
										.getAttendanceMode(),
										attShift.getAttendanceMode());
						attExceptionObject
								.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
										.getOvertimeMode(),
										attShift.getOvertimeMode());
						attExceptionObject
								.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
										.getOvertimeRemark(),
										attShift.getOvertimeSign());
					} else {
						attExceptionObject
								.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
										.getAttendanceMode(), 0);
						attExceptionObject
								.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
										.getOvertimeMode(), 0);
						attExceptionObject
								.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
										.getOvertimeRemark(), 0);
					}
	
					attExceptionObject
							.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
									.getAttShiftId(), shiftId);
					attExceptionObject
							.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
									.getAttTimeSlotArray(), attTimeSlotArray);
					attExceptionArray.add(attExceptionObject);
					attAdjustDataMap.put(attAdjustDataMapKey,
							attExceptionArray.toString());
				}
				break;
			// Type 1 replaces the day's shift with the adjustment's own shift, tagged "-30", and
			// lists that shift's time slots for the adjust date.
			case 1:
				attPersonSchDataBiz.fillPersonSchDataMap(subPinList, adjustDate,
						adjustDate, attBaseDataMap, attPersonSchDataMap);
				attPersonSchArray = JSONArray.fromObject(attPersonSchDataMap
						.get(attAdjustDataMapKey));
				attPersonSchObject = JSONObject.fromObject(attPersonSchArray
						.get(0));
				attExceptionObject
						.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
								.getAttExceptionSchType(), "-30");
				AttShift attShift = attShiftBiz.getAttShiftById(attAdjust
						.getAttShift().getId());
				if (attShift != null) {
					attExceptionObject
							.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
									.getAttendanceMode(),
									attShift.getAttendanceMode());
					attExceptionObject
							.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
									.getOvertimeMode(), attShift
									.getOvertimeMode());
					attExceptionObject
							.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
									.getOvertimeRemark(),
									attShift.getOvertimeSign());
				} else {
					attExceptionObject
							.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
									.getAttendanceMode(), 0);
					attExceptionObject
							.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
									.getOvertimeMode(), 0);
					attExceptionObject
							.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
									.getOvertimeRemark(), 0);
				}

				// The id is stored as a string here, while case 0 stores the integer, so the JSON
				// type of attShiftId differs between the two cases.
				attExceptionObject
						.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
								.getAttShiftId(), attAdjust.getAttShift()
								.getId().toString());
				// Two-level lookup whose inner key is adjustDate.getTime(), so it matches only if
				// the stored day key equals the adjust date to the millisecond. A miss at either
				// level gives an empty slot list, not null.
				attTimeSlotIdMap = attShiftSchDataMap.get(attAdjust
						.getAttShift().getId());
				if (null == attTimeSlotIdMap) {
					attTimeSlotIdList = new ArrayList<Integer>();
				} else {
					attTimeSlotIdList = attTimeSlotIdMap.get(attAdjust
							.getAdjustDate().getTime());
					attTimeSlotIdList = (attTimeSlotIdList == null ? new ArrayList<Integer>()
							: attTimeSlotIdList);
				}
				for (int attTimeSlotId : attTimeSlotIdList) {
					attTimeSlotObject = new JSONObject();
					attTimeSlotObject
							.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
									.getAttTimeSlotId(), attTimeSlotId);
					// Every slot id listed in the shift schedule is expected to be present in
					// attTimeSlotDataMap.
					attTimeSlot = attTimeSlotDataMap.get(attTimeSlotId);
					// A slot whose off-work time is not after its to-work time is flagged
					// inter-day "1". For example, 22:00 to 06:00 gives "1", 08:00 to 17:00 gives
					// "0", and equal times also give "1".
					if (attTimeSlot.getOffWorkTime().compareTo(
							attTimeSlot.getToWorkTime()) <= 0) {
						attTimeSlotObject
								.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
										.getIsInterDay(), "1");
					} else {
						attTimeSlotObject
								.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
										.getIsInterDay(), "0");
					}
					// Both work times are written as empty strings; in these built slots only the
					// slot id and the inter-day flag carry data.
					attTimeSlotObject
							.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
									.getToWorkTime(), "");
					attTimeSlotObject
							.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
									.getOffWorkTime(), "");

					attTimeSlotArray.add(attTimeSlotObject);
				}
				attExceptionObject
						.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
								.getAttTimeSlotArray(), attTimeSlotArray);
				attExceptionArray.add(attExceptionObject);
				attAdjustDataMap.put(attAdjustDataMapKey,
						attExceptionArray.toString());
				break;
			default:
				break;
			}
		}
		return attAdjustDataMap;
	}

	/**
	 * Handles swap applications (type "6") for one class-type filter. adjustType 0 puts another
	 * shift on one day, 1 exchanges two days of one person, and 2 exchanges days between two
	 * persons. As with adjustments, a later record with the same key overwrites an earlier one.
	 */
	private Map<String, String> initAttClassDataMap(String personPin,
			Date startDate, Date endDate, String classType,
			Map<String, Object> attBaseDataMap) {
		Map<String, String> attClassDataMap = new HashMap<String, String>();
		List<AttApply> attApplyList = attExceptionDataDao
				.listAttApplyByParams(personPin, startDate, endDate, "6",
						classType);
		@SuppressWarnings("unchecked")
		Map<Integer, Map<Long, List<Integer>>> attShiftSchDataMap = (Map<Integer, Map<Long, List<Integer>>>) attBaseDataMap
				.get("attShiftSchData");
		@SuppressWarnings("unchecked")
		Map<Integer, AttTimeSlot> attTimeSlotDataMap = (Map<Integer, AttTimeSlot>) attBaseDataMap
				.get("attTimeSlotData");
		AttTimeSlot attTimeSlot = null;
		AttClass attClass = null;
		Short adjustType = null;
		Date adjustDate = null;
		String attAdjustDateStr = null;

		JSONArray attExceptionArray = null;
		JSONArray attTimeSlotArray = null;
		JSONObject attExceptionObject = null;
		JSONObject attTimeSlotObject = null;

		String attClassSameDayKey = null;
		Map<Long, List<Integer>> attTimeSlotIdMap = null;
		List<Integer> attTimeSlotIdList = null;
		List<String> subPinList = null;
		Map<String, String> attPersonSchDataMap = null;

		Date swapDate = null;
		String attClassKey = null;
		String attClassSwapDayKey = null;
		String attClassPersonKey = null;
		String attClassDiffPersonKey = null;
		JSONArray attClassJSONArray = null;
		JSONArray attPersonSchArray = null;
		JSONObject attPersonSchObject = null;
		for (AttApply attApply : attApplyList) {
			attExceptionArray = new JSONArray();
			attExceptionObject = new JSONObject();
			attTimeSlotArray = new JSONArray();
			attClass = attApply.getAttClass();
			adjustType = attClass.getAdjustType();
			adjustDate = attClass.getAdjustDate();
			attAdjustDateStr = AttDateUtils.sdfDateyMd.format(adjustDate);
			// Reset for each record so that reads by key only see days filled for this record.
			attPersonSchDataMap = new LinkedHashMap<String, String>();
			subPinList = new ArrayList<String>();
			switch (adjustType) {
			// Type 0 has no person lookup. It tags the entry "-40" and lists the swap shift's time
			// slots on the adjust date, using the same structure as adjust type 1.
			case 0:

				subPinList.add(attClass.getAdjustPersonPin());
				attClassSameDayKey = attClass.getAdjustPersonPin() + "="
						+ attAdjustDateStr;
				attPersonSchDataBiz.fillPersonSchDataMap(subPinList, adjustDate,
						adjustDate, attBaseDataMap, attPersonSchDataMap);
				attPersonSchArray = JSONArray.fromObject(attPersonSchDataMap
						.get(attClassSameDayKey));
				attPersonSchObject = JSONObject.fromObject(attPersonSchArray
						.get(0));
				attExceptionObject
						.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
								.getAttExceptionSchType(), "-40");
				AttShift attShift = attShiftBiz.getAttShiftById(attClass.getSwapShift().getId());
				if(attShift != null){
					attExceptionObject
					.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
							.getAttendanceMode(), attShift.getAttendanceMode());
					attExceptionObject
							.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
									.getOvertimeMode(), attShift.getOvertimeMode());
					attExceptionObject
							.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
									.getOvertimeRemark(), attShift.getOvertimeSign());
				}else{
					attExceptionObject
					.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
							.getAttendanceMode(), 0);
					attExceptionObject
							.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
									.getOvertimeMode(), 0);
					attExceptionObject
							.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
									.getOvertimeRemark(), 0);
				}
				
				// Stored as the id object itself, not as a string as in adjust type 1.
				attExceptionObject
						.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
								.getAttShiftId(), attClass.getSwapShift()
								.getId());

				// Same two-level lookup as for adjustments, keyed by the swap shift and the adjust
				// date's exact millis, with an empty list on any miss.
				attTimeSlotIdMap = attShiftSchDataMap.get(attClass
						.getSwapShift().getId());
				if (null == attTimeSlotIdMap) {
					attTimeSlotIdList = new ArrayList<Integer>();
				} else {
					attTimeSlotIdList = attTimeSlotIdMap.get(attClass
							.getAdjustDate().getTime());
					attTimeSlotIdList = (attTimeSlotIdList == null ? new ArrayList<Integer>()
							: attTimeSlotIdList);
				}
				for (int attTimeSlotId : attTimeSlotIdList) {
					attTimeSlotObject = new JSONObject();
					attTimeSlotObject
							.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
									.getAttTimeSlotId(), attTimeSlotId);
					attTimeSlot = attTimeSlotDataMap.get(attTimeSlotId);
					if (attTimeSlot.getOffWorkTime().compareTo(
							attTimeSlot.getToWorkTime()) <= 0) {
						attTimeSlotObject
								.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
										.getIsInterDay(), "1");
					} else {
						attTimeSlotObject
								.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
										.getIsInterDay(), "0");
					}
					attTimeSlotObject
							.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
									.getToWorkTime(), "");
					attTimeSlotObject
							.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
									.getOffWorkTime(), "");

					attTimeSlotArray.add(attTimeSlotObject);
				}
				attExceptionObject
						.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
								.getAttTimeSlotArray(), attTimeSlotArray);
				attExceptionArray.add(attExceptionObject);
				attClassDataMap.put(attClassSameDayKey,
						attExceptionArray.toString());
				break;
			// Type 1 exchanges two days of one person. For pin P, adjust day A and swap day B, B's
			// schedule is stored under "P=A" and A's under "P=B", with every object tagged "-50".
			case 1:


				if(null != persPersonBiz.findUniqueBy("pin", attClass.getAdjustPersonPin())
						|| null != persLeavePersonBiz.findUniqueBy("pin", attClass.getAdjustPersonPin())){
				
					attClassKey = attClass.getAdjustPersonPin() + "="
							+ attAdjustDateStr;
	                swapDate = attClass.getSwapDate();
					attClassSwapDayKey = attClass.getAdjustPersonPin() + "="
							+ AttDateUtils.sdfDateyMd.format(swapDate);
					subPinList.add(attClass.getAdjustPersonPin());
					// The swap day is filled first because its schedule becomes the value for the
					// adjust-day key.
					attPersonSchDataBiz.fillPersonSchDataMap(subPinList, swapDate,
							swapDate, attBaseDataMap, attPersonSchDataMap);
	
					attClassJSONArray = putExceptionSchType(attPersonSchDataMap,
							attClassSwapDayKey, "-50");
	
					attClassDataMap.put(attClassKey, attClassJSONArray.toString());
					// The second fill adds the adjust day to the same LinkedHashMap, so both days
					// are present; the swap-day entry from the first fill is unaffected.
					attPersonSchDataBiz.fillPersonSchDataMap(subPinList, adjustDate,
							adjustDate, attBaseDataMap, attPersonSchDataMap);
					attClassJSONArray = putExceptionSchType(attPersonSchDataMap,
							attClassKey, "-50");
					attClassDataMap.put(attClassSwapDayKey,
							attClassJSONArray.toString());
				}
				break;
			case 2:
				// Both pins must be found, each by either lookup, or the record produces nothing.
				boolean result = (null != persPersonBiz.findUniqueBy("pin", attClass.getAdjustPersonPin())
						|| null != persLeavePersonBiz.findUniqueBy("pin", attClass.getAdjustPersonPin()))
						&&(null != persPersonBiz.findUniqueBy("pin", attClass
								.getSwapPersonPin()) || null != persLeavePersonBiz
								.findUniqueBy("pin", attClass.getSwapPersonPin()));
				if( result){
				
					// Cross assignment: adjust person X on date A receives swap person Y's
					// schedule for date B, and Y on B receives X's schedule for A, all tagged
					// "-60".
					attClassPersonKey = attClass.getAdjustPersonPin() + "="
							+ attAdjustDateStr;
                    swapDate = attClass.getSwapDate();
					attClassDiffPersonKey = attClass.getSwapPersonPin() + "="
							+ AttDateUtils.sdfDateyMd.format(swapDate);
					persLeavePersonBiz.findUniqueBy("pin", attClass.getSwapPersonPin());
					subPinList.add(attClass.getSwapPersonPin());
					attPersonSchDataBiz.fillPersonSchDataMap(subPinList, swapDate,
							swapDate, attBaseDataMap, attPersonSchDataMap);
	
					attClassJSONArray = putExceptionSchType(attPersonSchDataMap,
							attClassDiffPersonKey, "-60");
	
					attClassDataMap.put(attClassPersonKey,
							attClassJSONArray.toString());
	
					// subPinList now holds both pins, so this fill produces adjust-date entries
					// for both persons; only the adjust person's entry is read.
					subPinList.add(attClass.getAdjustPersonPin());
					attPersonSchDataBiz.fillPersonSchDataMap(subPinList, adjustDate,
							adjustDate, attBaseDataMap, attPersonSchDataMap);
					attClassJSONArray = putExceptionSchType(attPersonSchDataMap,
							attClassPersonKey, "-60");
	
					attClassDataMap.put(attClassDiffPersonKey,
							attClassJSONArray.toString());
				}
				break;
			default:
				break;
			}
		}
		return attClassDataMap;
	}

	/**
	 * Parses the schedule stored under the given key and sets exceptionSchType on every element,
	 * replacing any value already there. Only the parsed copy changes; the string in the map is
	 * left as it was. Each element must be a JSON object, or the cast throws.
	 */
	private JSONArray putExceptionSchType(
			Map<String, String> attPersonSchDataMap, String attClassSwapDayKey,
			String exceptionSchType) {
		JSONArray attPersonSchJSONArray = JSONArray
				.fromObject(attPersonSchDataMap.get(attClassSwapDayKey));
		@SuppressWarnings("rawtypes")
		Iterator attPersonSchDataIterator = attPersonSchJSONArray.iterator();
		while (attPersonSchDataIterator.hasNext()) {
			Object attPersonSchData = attPersonSchDataIterator.next();
			JSONObject attPersonSchJSONObject = (JSONObject) attPersonSchData;
			attPersonSchJSONObject
					.put(AttPersonSchDataMapEnum.AttBasicDataMapValue
							.getAttExceptionSchType(), exceptionSchType);
		}
		return attPersonSchJSONArray;
	}

	/**
	 * Reads the pin and the start/end epoch millis, which must be Long or the casts throw, and
	 * keys the first entry by the start day. For example, a span from 22:00 on day D to 06:00 on
	 * day D+2 gives D 22:00:00–24:00:00, D+1 00:00:00–24:00:00 and D+2 00:00:00–06:00:00.
	 */
	private void getExceptionTime(Map<String, String> attExceptionDataMap,
			Map<String, Object> attExceptionMap) {
		String attExceptionDataMapKeyOfPin = attExceptionMap.get(
				AttExceptionDataMapEnum.AttExceptionDataMapValue.getPin())
				.toString();
		Long startDateTime = (Long) attExceptionMap
				.get(AttExceptionDataMapEnum.AttExceptionDataMapValue
						.getStartDateTime());
		Long endDateTime = (Long) attExceptionMap
				.get(AttExceptionDataMapEnum.AttExceptionDataMapValue
						.getEndDateTime());
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTimeInMillis(startDateTime);
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTimeInMillis(endDateTime);
		String attExceptionDataMapKeyOfDate = AttDateUtils.sdfDateyMd
				.format(new Date(startDateTime));
		String attExceptionDataMapKey = String.format("%s=%s",
				attExceptionDataMapKeyOfPin, attExceptionDataMapKeyOfDate);

		String startDatetime = "";
		String endDatetime = "";
		// isSameDay compares era, year and day of year; a span within one day becomes a single
		// entry with its exact start and end.
		if (DateUtils.isSameDay(startCalendar, endCalendar)) {
			startDatetime = AttDateUtils.sdfDatetimeyMdHms.format(new Date(
					startDateTime));
			endDatetime = AttDateUtils.sdfDatetimeyMdHms.format(new Date(
					endDateTime));
			putExceptionMap(attExceptionDataMap, attExceptionDataMapKey,
					startDatetime, endDatetime);
		} else {
			startDatetime = AttDateUtils.sdfDatetimeyMdHms.format(new Date(
					startDateTime));
			// The first day's part ends at the literal "24:00:00" on the start date, not at
			// midnight of the following date, so it stays under the start day's key.
			endDatetime = String.format("%s %s", attExceptionDataMapKeyOfDate,
					"24:00:00");
			putExceptionMap(attExceptionDataMap, attExceptionDataMapKey,
					startDatetime, endDatetime);
			setExceptionMap(attExceptionDataMap, attExceptionDataMapKeyOfPin,
					startCalendar, endCalendar);
		}
	}

	/**
	 * Recursive, one level per midnight crossed. Each call moves startCalendar forward one day,
	 * changing the caller's calendar but keeping the time of day, which is irrelevant because only
	 * the date is used. The end day gets 00:00:00 to the real end time; each day before it gets a
	 * full 00:00:00–24:00:00 entry. Recursion stops only when the stepped day reaches the end day.
	 * An end at exactly the next midnight yields a 00:00:00–00:00:00 entry.
	 */
	private static void setExceptionMap(
			Map<String, String> attExceptionDataMap,
			String attExceptionDataMapKeyOfPin, Calendar startCalendar,
			Calendar endCalendar) {
		startCalendar.setTime(DateUtils.addDays(startCalendar.getTime(), 1));
		String attExceptionDataMapKeyOfDate = AttDateUtils.sdfDateyMd
				.format(new Date(startCalendar.getTimeInMillis()));
		String attExceptionDataMapKey = String.format("%s=%s",
				attExceptionDataMapKeyOfPin, attExceptionDataMapKeyOfDate);
		String startDatetime = "";
		String endDatetime = "";
		if (DateUtils.isSameDay(startCalendar, endCalendar)) {
			startDatetime = String.format("%s %s",
					attExceptionDataMapKeyOfDate, "00:00:00");
			endDatetime = AttDateUtils.sdfDatetimeyMdHms.format(new Date(
					endCalendar.getTimeInMillis()));
			putExceptionMap(attExceptionDataMap, attExceptionDataMapKey,
					startDatetime, endDatetime);
		} else {
			startDatetime = String.format("%s %s",
					attExceptionDataMapKeyOfDate, "00:00:00");
			endDatetime = String.format("%s %s", attExceptionDataMapKeyOfDate,
					"24:00:00");
			putExceptionMap(attExceptionDataMap, attExceptionDataMapKey,
					startDatetime, endDatetime);
			setExceptionMap(attExceptionDataMap, attExceptionDataMapKeyOfPin,
					startCalendar, endCalendar);
		}
	}

	/**
	 * Appends one object with start and end to the day's JSON array string, creating the array
	 * when the value is missing or empty. Optional fields come from marker keys in the same map:
	 * the overtime sign is parsed with Short.valueOf, which throws on non-numeric text, and the
	 * leave flag with Boolean.valueOf, which is true only for "true" in any case.
	 */
	private static void putExceptionMap(
			Map<String, String> attExceptionDataMap,
			String attExceptionDataMapKey, String startDatetime,
			String endDatetime) {
		String attExceptionDataMapValue = attExceptionDataMap
				.get(attExceptionDataMapKey);
		JSONArray attExceptionDataJsonArray = null;
		if (StringUtils.isEmpty(attExceptionDataMapValue)) {
			attExceptionDataJsonArray = new JSONArray();
		} else {
			attExceptionDataJsonArray = JSONArray
					.fromObject(attExceptionDataMapValue);
		}
		JSONObject attEceptionDataJsonObject = new JSONObject();
		if (attExceptionDataMap
				.containsKey(AttExceptionDataMapEnum.AttExceptionDataMapValue
						.getOvertimeSign())) {
			attEceptionDataJsonObject
					.put(AttExceptionDataMapEnum.AttExceptionDataMapValue
							.getOvertimeSign(), Short
							.valueOf(attExceptionDataMap
									.get(AttExceptionDataMapEnum.AttExceptionDataMapValue
											.getOvertimeSign())));
		}
		if (attExceptionDataMap
				.containsKey(AttExceptionDataMapEnum.AttExceptionDataMapValue
						.getLeaveType())) {
			attEceptionDataJsonObject
					.put(AttExceptionDataMapEnum.AttExceptionDataMapValue
							.getLeaveType(), Boolean
							.valueOf(attExceptionDataMap
									.get(AttExceptionDataMapEnum.AttExceptionDataMapValue
											.getLeaveType())));
		}
		attEceptionDataJsonObject
				.put(AttExceptionDataMapEnum.AttExceptionDataMapValue
						.getStartDateTime(), startDatetime);
		attEceptionDataJsonObject
				.put(AttExceptionDataMapEnum.AttExceptionDataMapValue
						.getEndDateTime(), endDatetime);
		attExceptionDataJsonArray.add(attEceptionDataJsonObject);
		// Stores the array back as a string; marker keys hold plain scalars, so they must never be
		// the same as a "pin=date" key.
		attExceptionDataMap.put(attExceptionDataMapKey,
				attExceptionDataJsonArray.toString());
	}

}
