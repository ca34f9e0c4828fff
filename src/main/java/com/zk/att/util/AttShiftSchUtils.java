/*
 * Expands shift definitions into a per-day schedule. For each shift and each day in the range,
 * initAttShiftSchDataMap finds the day's position in the shift cycle through countDayMod,
 * countWeekMod or countMonthMod. Month cycles give day-of-month minus one plus 31 per month into
 * the cycle. putAttShiftSchMap records the time slots whose timeSlotDetailIds entry
 * "slotId_position" matches, in the caller's map keyed by shift id then day millis.
 */
package com.zk.att.util;

import com.zk.att.constant.AttCalculationConstant;
import com.zk.att.entity.AttShift;
import com.zk.att.entity.AttTimeSlot;
import com.zk.att.enums.AttRuleEnum;
import com.zk.common.util.PropertiesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 初始化考勤班次根据当前月循环周期
 */
public abstract class AttShiftSchUtils {

	/**
	 * 初始化考勤班次根据当前月循环周期方法
	 * @param startDateLong
	 *            查询开始时间
	 * @param endDateLong
	 *            查询结束时间
	 * @param attShiftSchDataMap
	 *            考勤班次MAP集合
	 * @param attShiftList
	 *            考勤班次循环方式集合
	 */
	public static void initAttShiftSchDataMap(Long startDateLong, Long endDateLong, Map<Integer, Map<Long, List<Integer>>> attShiftSchDataMap, List<AttShift> attShiftList) {
		// 班次循环方式
		Short periodicUnit = 0;
		// Every shift uses the same date range, and results accumulate in the shared map.
		for (AttShift attShift : attShiftList) {
			periodicUnit = attShift.getPeriodicUnit();
			// An end before the start records nothing. Days step 86400000 ms from startDateLong,
			// so each key keeps the start's time of day.
			if (endDateLong - startDateLong >= 0) {
				//动态时间--用来初始化考勤班次数据Map（每次加一天）
				for (Long attDateLong = startDateLong; attDateLong <= endDateLong; attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP) {
					// Periodic units other than 0, 1 and 2 record nothing.
					switch (periodicUnit) {
					// 天循环
					case 0:
						putAttShiftSchMap(attShiftSchDataMap, attShift, attDateLong, countDayMod(attShift, attDateLong));
						break;
					// 周循环
					case 1:
						putAttShiftSchMap(attShiftSchDataMap, attShift, attDateLong, countWeekMod(attShift, attDateLong, startDateLong));
						break;
					// 月循环
					case 2:
						putAttShiftSchMap(attShiftSchDataMap, attShift, attDateLong, countMonthMod(attShift, attDateLong, startDateLong));
						break;
					}
				}
			}
		}
	}

	/**
	 * 根据起始时间计算天节点
	 * 
	 * @param attShift
	 *            考勤班次实体类
	 * @param attDateLong
	 *            当前日期
	 */
	private static int countDayMod(AttShift attShift, Long attDateLong) {
		// Whole days since the shift start, truncated toward zero; later the absolute value mod
		// the period gives the position, e.g. -10 or 10 days with a 7-day period gives 3. For a
		// monthly repeat in a later month, the count restarts at day-of-month minus one (the 3rd
		// gives 2).
		int diffDay = (int)((attDateLong - attShift.getStartDate().getTime()) / AttCalculationConstant.A_DAY_TIME_STAMP);
		// 每月重复
		if (attShift.getIsShiftWithinMonth()) {
			int diffMonth = AttDateUtils.getMonth(attShift.getStartDate().getTime(), attDateLong);
			if (diffMonth > 0) {
				diffDay = AttDateUtils.getDayOfMonth(attDateLong) - 1;
			}
		}
		// 通过当前时间和开始时间节点，求余获取节点
		int modDay = Math.abs(diffDay) % attShift.getPeriodNumber().shortValue();
		return modDay;
	}

	/**
	 * 根据起始时间计算周节点
	 * 
	 * @param attShift
	 *            考勤班次实体类
	 * @param attDateLong
	 *            当前日期
	 * @param startDateLong
	 *            开始日期
	 */
	private static int countWeekMod(AttShift attShift, Long attDateLong, Long startDateLong) {
		// 获取开始周
		int shiftStartWeek = AttDateUtils.getWeekOfYear(startDateLong);
		// 获取当前周
		int shiftCurrentWeek = AttDateUtils.getWeekOfYear(attDateLong);
		// 获取当前日期是这周的第几天
		int week = AttDateUtils.getDayOfWeek(attDateLong) - 1;
		// A getDayOfWeek value of 2 becomes position 0 and 7 becomes 5. A value of 1 becomes
		// position 6 and counts toward the previous week.
		if (week > 0) {
			week = week - 1;
		} else {
			week = week + 6;
			shiftCurrentWeek = shiftCurrentWeek - 1;
		}
		// 获取相差周数
		int diffWeek = shiftCurrentWeek - shiftStartWeek;
		// Adding 52 wraps across year end: start week 51 and current week 2 give 3. With a 2-week
		// cycle, diffWeek 3 and day 4, the position is 4 + (3 % 2) * 7 = 11.
		if (diffWeek < 0) {
			diffWeek = 52 + shiftCurrentWeek - shiftStartWeek;
		}
		// 获取当前日期的节点
		int modWeek = diffWeek % attShift.getPeriodNumber().shortValue();
		// 根据节点校正数值
		return modWeek == 0 ? week : week + modWeek * 7;
	}

	/**
	 * 根据起始时间计算月节点
	 * 
	 * @param attShift
	 *            考勤班次实体类
	 * @param attDateLong
	 *            当前日期
	 * @param startDateLong
	 *            开始日期
	 */
	private static int countMonthMod(AttShift attShift, Long attDateLong, Long startDateLong) {
		// 当前日期是该月的第几天
		int month = AttDateUtils.getDayOfMonth(attDateLong) - 1;
		// 获取相差月份
		int diffMonth = AttDateUtils.getMonth(startDateLong, attDateLong);
		// 获取当前日期的节点
		int modMonth = diffMonth % attShift.getPeriodNumber().shortValue();
		// 根据节点校正数值
		return diffMonth == 0 ? month : month + modMonth * 31;
	}

	/**
	 * 根据当前时间节点提取考勤时间段
	 * 
	 * @param attShiftSchDataMap
	 *            考勤班次时间集合Map
	 * @param attShift
	 *            考勤班次实体类
	 * @param attDateLong
	 *            当前日期
	 * @param modCommon
	 *            当前时间节点
	 */
	@SuppressWarnings("deprecation")
	private static void putAttShiftSchMap(Map<Integer, Map<Long, List<Integer>>> attShiftSchDataMap, AttShift attShift, Long attDateLong, int modCommon) {
		//加载配置文件
		Properties appConfig = PropertiesUtil.getProperties();
		//获取跨天规则
		String baseRuleCrossDay = appConfig.getProperty(AttRuleEnum.CrossDay.getKey());
		// Work dates are only used inside the sort strings, to order the slots; they are not
		// stored.
		String toWorkDay = null;//上班日期
		String offWorkDay = null;//下班日期
		// Built from today's system date, not attDateLong, so only relative order matters.
		String today = AttDateUtils.sdfDateyMd.format(new Date());//获取当前日期
		String yesterday = AttDateUtils.getBeforeDay(today);//昨天
		String tomorrow = AttDateUtils.getNextDay(today);//明天

		Integer attTimeSlotId = null;
		Short periodType = null;
		String toWorkTime = null;
		String offWorkTime = null;

		List<Integer> attTimeSlotIdList = new ArrayList<Integer>();//考勤时间段id集合
		List<String> attTimeSlotTimeList = new ArrayList<String>();//将上下班考勤时间字符串结合，再排序，再拆分--初始化考勤班次数据Map

		// Entries such as "12_3" mean slot 12 applies at cycle position 3.
		List<String> attTimeSlotDetailIdList = Arrays.asList(attShift.getTimeSlotDetailIds().split(","));//获取考勤班次时间段具体周期
		for (AttTimeSlot attTimeSlot : attShift.getAttTimeSlotSet()) {
			// 加入考勤班次节点集合,TimeSlotDetailIds-当前日期节点
			if (attTimeSlotDetailIdList.contains(attTimeSlot.getId() + "_" + modCommon)) {
				attTimeSlotId = attTimeSlot.getId();
				periodType = attTimeSlot.getPeriodType();
				// Period type 0 uses work times; other types use the sign-in/sign-off window.
				toWorkTime = 0 == periodType ? attTimeSlot.getToWorkTime() : attTimeSlot.getStartSignInTime();
				offWorkTime = 0 == periodType ? attTimeSlot.getOffWorkTime() : attTimeSlot.getEndSignOffTime();
				//获取上下班日期和时段--跨天处理
				if (toWorkTime.compareTo(offWorkTime) > 0) {//跨天班次
					if (AttRuleEnum.CrossDay.getValueOne().equals(baseRuleCrossDay)) {//跨天规则取第一种配置时，班次从今天跨到明天
						toWorkDay = today;//上班日期是今天
						offWorkDay = tomorrow;//下班日期是明天
					} else {
						toWorkDay = yesterday;//上班日期是昨天
						offWorkDay = today;//下班日期是今天
					}
				} else {//非跨天班次
					toWorkDay = today;//上班日期是今天
					offWorkDay = today;//下班日期是今天
				}
				// Keys look like "<date> 22:00-<date> 06:00_12", so sorting puts a slot starting
				// yesterday before today's slots.
				attTimeSlotTimeList.add(String.format("%s %s-%s %s_%s", toWorkDay, toWorkTime, offWorkDay, offWorkTime, attTimeSlotId));
			}
		}
		// The sort is lexical, so slots starting earlier come first in the list.
		Collections.sort(attTimeSlotTimeList);//排序，这样班次拆分就不会出现乱序现象，后面判断只需根据开始日期来判断班次-如班次出现两个出勤时间段
		for (String attTimeSlotTime : attTimeSlotTimeList) {
			// The text after the first "_" is the slot id; the dates and times before it must
			// contain no underscore.
			attTimeSlotIdList.add(Integer.parseInt(attTimeSlotTime.split("_")[1]));
		}
		// 加入Map集合
		if (!attTimeSlotIdList.isEmpty()) {
			// A day with no matching slot leaves no entry. The first recorded day of a shift
			// creates its inner map, and recording the same day again overwrites that day's list.
			Map<Long, List<Integer>> attDateMap = attShiftSchDataMap.get(attShift.getId());
			if (attDateMap == null) {
				attDateMap = new HashMap<Long, List<Integer>>();
			}
			attDateMap.put(attDateLong, attTimeSlotIdList);
			attShiftSchDataMap.put(attShift.getId(), attDateMap);
		}
	}
}
