/*
 * Checks requested attendance time against existing applications and schedules. It counts how many
 * of a person's or group's leave, trip, out, overtime, adjustment and class-change applications
 * clash with a time span. It decides from the person schedule whether a day is worked or rested.
 * It also measures how much of an exception interval falls within working hours, optionally
 * leaving out a break segment. The group count loads all applications once and groups them by pin
 * before counting each person. Times of day are compared as strings, so they must share one
 * fixed-width format for text order to match time order.
 */
package com.zk.att.util;

import com.zk.att.biz.IAttApplyBiz;
import com.zk.att.biz.IAttPersonBiz;
import com.zk.att.biz.IAttPersonSchBiz;
import com.zk.att.biz.impl.AttApplyBiz;
import com.zk.att.biz.impl.AttPersonBiz;
import com.zk.att.biz.impl.AttPersonSchBiz;
import com.zk.att.entity.AttAdjust;
import com.zk.att.entity.AttApply;
import com.zk.att.entity.AttClass;
import com.zk.att.entity.AttLeave;
import com.zk.att.entity.AttOut;
import com.zk.att.entity.AttOvertime;
import com.zk.att.entity.AttPerson;
import com.zk.att.entity.AttTrip;
import com.zk.att.enums.AttExceptionDataMapEnum;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.DateUtils;
import com.zk.common.util.Validator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

public class AttExceptionUtils {
	/**
	 * These services are resolved once from the Spring context when the class is initialized, and
	 * every static method shares them.
	 */
	private static IAttPersonBiz attPersonBiz = (IAttPersonBiz) ApplicationContextUtil.getBean(AttPersonBiz.class);
	private static IAttApplyBiz attApplyBiz = (IAttApplyBiz) ApplicationContextUtil.getBean(AttApplyBiz.class);
	private static IAttPersonSchBiz attPersonSchBiz = (IAttPersonSchBiz) ApplicationContextUtil.getBean(AttPersonSchBiz.class);

	/**
	 * 
	 * 
	 * @param personIds
	 *            人员ID，逗号分隔
	 * @param deptIds
	 *            部门ID，逗号分隔
	 * @param startDateTime
	 *            起始时间+时间
	 * @param endDateTime
	 *            结束时间+时间
	 * @return
	 */
	public static int countSameTimeByAdmin(String personIds, String deptIds, Date startDateTime, Date endDateTime) {
		List<AttPerson> attPersonList = null;
		// A blank personIds switches to department mode. deptIds is then split on commas and
		// converted to ints, so it must be non-null.
		if (StringUtils.isBlank(personIds)) {
			attPersonList = attPersonBiz.listAttPerson("d.id", AttCollectionUtils.strArrayToIntArray(deptIds.split(",")));
		} else {
			attPersonList = attPersonBiz.listPerson(personIds.split(","));
		}
		int countSame = 0;
		if (Validator.isNotNull(attPersonList)) {
			// 优化，减少数据库查询
			List<AttApply> attApplyList = attApplyBiz.listAttApplyByTypeAndPin(null, null);
			Map<String, List<AttApply>> attApplyMap = new HashMap<String, List<AttApply>>();
			initAttApplyMap(attApplyList, attApplyMap);
			for (AttPerson attPerson : attPersonList) {
				// A person with no applications is absent from the map and contributes 0.
				countSame += countSameTimeByPin(attPerson.getPerson().getPin(), attApplyMap, startDateTime, endDateTime);
			}
		}
		return countSame;
	}

	private static void initAttApplyMap(List<AttApply> attApplyList, Map<String, List<AttApply>> attApplyMap) {
		// Applications that share a pin collect into one list in input order. The first
		// application for a pin creates its list.
		for (AttApply attApply : attApplyList) {
			List<AttApply> attApplyListTemp = null;
			String pin = attApply.getPersonPin();
			if (Validator.isNull(attApplyMap.get(pin))) {
				attApplyListTemp = new ArrayList<AttApply>();
			} else {
				attApplyListTemp = attApplyMap.get(pin);
			}
			attApplyListTemp.add(attApply);
			attApplyMap.put(pin, attApplyListTemp);
		}

	}

	/**
	 * 
	 * 
	 * @param pin
	 *            人员PIN
	 * @param startDateTime
	 *            起始时间+时间
	 * @param endDateTime
	 *            结束时间+时间
	 * @return
	 */
	public static int countSameTimeByPin(String pin, Map<String, List<AttApply>> attApplyMap, Date startDateTime, Date endDateTime) {
		List<AttApply> attApplyList = new ArrayList<AttApply>();
		// A non-null map is used on its own: a pin missing from it gives null and a count of 0,
		// with no lookup. Only a null map queries the service for this pin.
		if (Validator.isNotNull(attApplyMap)) {
			attApplyList = attApplyMap.get(pin);
		} else {
			attApplyList = attApplyBiz.listAttApplyByTypeAndPin(null, pin);
		}
		int countTotal = 0;
		// 将时间转换为Long型
		Long startDateTimeLong = startDateTime.getTime();
		Long endDateTimeLong = endDateTime.getTime();
		// 临时时间
		Long startDateTimeLongTemp = 0L;
		Long endDateTimeLongTemp = 0L;
		Date adjustDateTemp = null;
		if (null != attApplyList) {
			for (AttApply attApply : attApplyList) {
				// Each application adds at most 1. Types other than "1" to "6" are ignored. A null
				// type would throw, because a switch on a null String throws NullPointerException.
				switch (attApply.getApplyType()) {
				case "1":
					//AttLeave		          
					AttLeave attLeave = attApply.getAttLeave();
					startDateTimeLongTemp = attLeave.getStartDatetime().getTime();
					endDateTimeLongTemp = attLeave.getEndDatetime().getTime();
					countTotal += countDateTime(startDateTimeLong, endDateTimeLong, startDateTimeLongTemp, endDateTimeLongTemp);
					break;
				case "2":
					//AttTrip
					AttTrip attTrip = attApply.getAttTrip();
					startDateTimeLongTemp = attTrip.getStartDatetime().getTime();
					endDateTimeLongTemp = attTrip.getEndDatetime().getTime();
					countTotal += countDateTime(startDateTimeLong, endDateTimeLong, startDateTimeLongTemp, endDateTimeLongTemp);
					break;
				case "3":
					//AttOut
					AttOut attOut = attApply.getAttOut();
					startDateTimeLongTemp = attOut.getStartDatetime().getTime();
					endDateTimeLongTemp = attOut.getEndDatetime().getTime();
					countTotal += countDateTime(startDateTimeLong, endDateTimeLong, startDateTimeLongTemp, endDateTimeLongTemp);
					break;
				case "4":
					//AttOvertime
					AttOvertime attOvertime = attApply.getAttOvertime();
					startDateTimeLongTemp = attOvertime.getStartDatetime().getTime();
					endDateTimeLongTemp = attOvertime.getEndDatetime().getTime();
					countTotal += countDateTime(startDateTimeLong, endDateTimeLong, startDateTimeLongTemp, endDateTimeLongTemp);
					break;
				case "5":
					//AttAdjust
					AttAdjust attAdjust = attApply.getAttAdjust();
					adjustDateTemp = attAdjust.getAdjustDate();
					// Adjustments and class changes carry only a date. They count when that date
					// falls on the same day as startDateTime, and endDateTime plays no part.
					countTotal += isSameDay(startDateTime, countTotal, adjustDateTemp);
					break;
				case "6":
					//AttClass
					AttClass attClass = attApply.getAttClass();
					adjustDateTemp = attClass.getAdjustDate();
					countTotal += isSameDay(startDateTime, countTotal, adjustDateTemp);
					break;
				}
			}

		}
		return countTotal;
	}

	/**
	 * Returns 1 when DateUtils reports the same day and 0 otherwise. The countTotal argument does
	 * not affect the result.
	 */
	private static int isSameDay(Date startDateTime, int countTotal, Date adjustDateTemp) {
		int count = 0;
		if (DateUtils.isSameDay(adjustDateTemp, startDateTime)) {
			count++;
		}
		return count;
	}

	/**
	 * Overlap test with inclusive ends. It matches when the request's end lies inside the existing
	 * span, when its start does, or when the request covers the whole span. A request from 09:00
	 * to 10:00 against a leave from 10:00 to 12:00 matches the first branch because the ends
	 * touch, giving 1. A request from 08:00 to 09:00 against the same leave gives 0.
	 */
	private static int countDateTime(Long startDateTimeLong, Long endDateTimeLong, Long startDateTimeLongTemp, Long endDateTimeLongTemp) {
		int count = 0;
		if ((endDateTimeLong >= startDateTimeLongTemp) && (endDateTimeLong <= endDateTimeLongTemp)) {
			count++;
		} else if ((startDateTimeLong >= startDateTimeLongTemp) && (startDateTimeLong <= endDateTimeLongTemp)) {
			count++;
		} else if ((startDateTimeLong <= startDateTimeLongTemp) && (endDateTimeLong >= endDateTimeLongTemp)) {
			count++;
		}
		return count;
	}

	/**
	 * 判断该时间(精确到天)是否为休息日
	 * 
	 * @param pin
	 * @param adjustDateTime
	 * @return -10:无排班 0:休息 100:工作
	 */
	public static int isWork(String pin, Date adjustDateTime) {
		// The schedule is fetched for a single day. A null map (unknown person) or no entry for the
		// day means no schedule and yields -10.
		Map<String, JSONObject> attPersonSchMap = attPersonSchBiz.getAttPersonSch(pin, adjustDateTime, adjustDateTime);
		if(null == attPersonSchMap) {
			return -10;
		}
		String date = AttDateUtils.sdfDateyMd.format(adjustDateTime);
		// Entries are keyed by the pin, then '=', then the date formatted by
		// AttDateUtils.sdfDateyMd. A "times" value of "0" returns 0 for rest, and any other value
		// returns 100 for work.
		String key = pin+"="+date;
		JSONObject attPersonSchObj = attPersonSchMap.get(key);
		if(null == attPersonSchObj) {
			return -10;
		}
		//调整休息或者工作
		if("0".equals(attPersonSchObj.getString("times"))) {
			return 0;
		}else {
			return 100;
		}
	}

	/**
	 * 
	 * 根据人员或者部门判断是否是工作日或者休息日
	 * 
	 * @param personIds
	 * @param deptIds
	 * @param adjustDateTime
	 * @param adjustType
	 * @return 首个与预期不同的结果，否则为最后一个人员的结果
	 */
	public static int isWorkByAdmin(String personIds, String deptIds, Date adjustDateTime, Short adjustType) {
		List<AttPerson> attPersonList = null;
		if (StringUtils.isBlank(personIds)) {
			attPersonList = attPersonBiz.listAttPerson("d.id", AttCollectionUtils.strArrayToIntArray(deptIds.split(",")));
		} else {
			attPersonList = attPersonBiz.listPerson(personIds.split(","));
		}
		// The expected result is 100 (work) when adjustType is 0 and 0 otherwise. With no persons,
		// this expected value is returned unchanged.
		int isWork = 0 == adjustType ? 100 : 0;
		int commonWork = 0 == adjustType ? 100 : 0;
		for (AttPerson attPerson : attPersonList) {
			isWork = AttExceptionUtils.isWork(attPerson.getPerson().getPin(), adjustDateTime);
			// 有冲突就直接退出，既有工作，有休息
			if (commonWork != isWork) {
				break;
			}
		}
		return isWork;
	}

	public static Integer countExceptionMinuteTotal(Boolean isSegmentDeduction, String toWorkTime, String offWorkTime, Short workingHours,
			JSONObject attExceptionDataJsonObject, String startSegmentTime, String endSegmentTime) {
		Integer exceptionMinuteCal = 0;
		String exceptionSDateTime = attExceptionDataJsonObject.getString(AttExceptionDataMapEnum.AttExceptionDataMapValue.getStartDateTime());
		String exceptionEDateTime = attExceptionDataJsonObject.getString(AttExceptionDataMapEnum.AttExceptionDataMapValue.getEndDateTime());
		// The exception start and end are read from the JSON under the enum's key names.
		// isSegmentDeduction decides whether the break between startSegmentTime and endSegmentTime
		// is left out of the count.
		if (isSegmentDeduction) {
			exceptionMinuteCal = countExceptionMinuteTotalHasSeg(exceptionMinuteCal, exceptionSDateTime, exceptionEDateTime, workingHours,
					toWorkTime, offWorkTime, startSegmentTime, endSegmentTime);
		} else {
			exceptionMinuteCal = countExceptionMinuteTotalNoSeg(exceptionMinuteCal, exceptionSDateTime, exceptionEDateTime, toWorkTime, offWorkTime,
					workingHours);
		}
		return exceptionMinuteCal;
	}

	/**
	 * 统计异常未打卡分钟/次数
	 * 
	 * @param exceptionMinuteCal
	 * @param exceptionSDateTime
	 * @param exceptionEDateTime
	 * @param toWorkTime
	 * @param offWorkTime
	 * @param workHours
	 * @return
	 */
	private static Integer countExceptionMinuteTotalNoSeg(Integer exceptionMinuteCal, String exceptionSDateTime, String exceptionEDateTime,
			String toWorkTime, String offWorkTime, Short workHours) {
		// Clips the exception to the working span from toWorkTime to offWorkTime. For work from
		// 09:00 to 18:00 and an exception from 08:30 to 10:00, the result is
		// getDiffTime("09:00","10:00"). An exception wholly before work, or one starting after
		// offWorkTime, gives 0.
		if (exceptionSDateTime.compareTo(toWorkTime) <= 0) {
			if (exceptionEDateTime.compareTo(toWorkTime) <= 0) {
				exceptionMinuteCal = 0;
			} else if (exceptionEDateTime.compareTo(toWorkTime) > 0 && exceptionEDateTime.compareTo(offWorkTime) <= 0) {
				exceptionMinuteCal = AttDateUtils.getDiffTime(toWorkTime, exceptionEDateTime);
			} else if (exceptionEDateTime.compareTo(offWorkTime) > 0) {
				// An exception that covers the whole working span returns workHours itself rather
				// than a computed difference.
				exceptionMinuteCal = (int) workHours.shortValue();
			}
		}
		// An exception that starts inside working hours counts from its start to its end or to
		// offWorkTime, whichever comes first.
		if (exceptionSDateTime.compareTo(toWorkTime) > 0 && exceptionSDateTime.compareTo(offWorkTime) <= 0) {
			if (exceptionEDateTime.compareTo(offWorkTime) <= 0) {
				exceptionMinuteCal = AttDateUtils.getDiffTime(exceptionSDateTime, exceptionEDateTime);
			} else if (exceptionEDateTime.compareTo(offWorkTime) > 0) {
				exceptionMinuteCal = AttDateUtils.getDiffTime(exceptionSDateTime, offWorkTime);
			}
		}
		if (exceptionSDateTime.compareTo(offWorkTime) > 0) {
			exceptionMinuteCal = 0;
		}
		return exceptionMinuteCal;
	}

	/**
	 * 统计异常未打卡分钟/次数
	 * 
	 * @param exceptionMinuteCal
	 * @param exceptionSDateTime
	 * @param exceptionEDateTime
	 * @param workHours
	 * @param toWorkTime
	 * @param offWorkTime
	 * @param startSegmentTime
	 * @param endSegmentTime
	 * @return
	 */
	private static Integer countExceptionMinuteTotalHasSeg(Integer exceptionMinuteCal, String exceptionSDateTime, String exceptionEDateTime,
			short workHours, String toWorkTime, String offWorkTime, String startSegmentTime, String endSegmentTime) {
		// Uses the same clipping, but the day is two spans, from toWorkTime to startSegmentTime
		// and from endSegmentTime to offWorkTime, and the break between them is never counted. The
		// checks assume toWorkTime ≤ startSegmentTime ≤ endSegmentTime ≤ offWorkTime, which makes
		// the start-position blocks mutually exclusive.
		if (exceptionSDateTime.compareTo(toWorkTime) <= 0) {
			if (exceptionEDateTime.compareTo(toWorkTime) <= 0) {
				exceptionMinuteCal = 0;
			} else if (exceptionEDateTime.compareTo(toWorkTime) > 0 && exceptionEDateTime.compareTo(startSegmentTime) <= 0) {
				exceptionMinuteCal = AttDateUtils.getDiffTime(toWorkTime, exceptionEDateTime);
			} else if (exceptionEDateTime.compareTo(startSegmentTime) > 0 && exceptionEDateTime.compareTo(endSegmentTime) <= 0) {
				exceptionMinuteCal = AttDateUtils.getDiffTime(toWorkTime, startSegmentTime);
			} else if (exceptionEDateTime.compareTo(endSegmentTime) > 0 && exceptionEDateTime.compareTo(offWorkTime) <= 0) {
				// Example: work from 09:00 to 18:00, a break from 12:00 to 13:00 and an exception
				// from 08:00 to 14:00. The result is getDiffTime from 09:00 to 12:00 plus
				// getDiffTime from 13:00 to 14:00.
				exceptionMinuteCal = AttDateUtils.getDiffTime(toWorkTime, startSegmentTime) + AttDateUtils.getDiffTime(endSegmentTime, exceptionEDateTime);
			} else if (exceptionEDateTime.compareTo(offWorkTime) > 0) {
				// Full coverage again returns workHours directly.
				exceptionMinuteCal = (int) workHours;
			}
		}
		// An exception that starts in the morning span counts up to its end or startSegmentTime.
		// The afternoon part is added only if the exception reaches past endSegmentTime.
		if (exceptionSDateTime.compareTo(toWorkTime) > 0 && exceptionSDateTime.compareTo(startSegmentTime) <= 0) {
			if (exceptionEDateTime.compareTo(startSegmentTime) <= 0) {
				exceptionMinuteCal = AttDateUtils.getDiffTime(exceptionSDateTime, exceptionEDateTime);
			} else if (exceptionEDateTime.compareTo(startSegmentTime) > 0 && exceptionEDateTime.compareTo(endSegmentTime) <= 0) {
				exceptionMinuteCal = AttDateUtils.getDiffTime(exceptionSDateTime, startSegmentTime);
			} else if (exceptionEDateTime.compareTo(endSegmentTime) > 0 && exceptionEDateTime.compareTo(offWorkTime) <= 0) {
				exceptionMinuteCal = AttDateUtils.getDiffTime(exceptionSDateTime, startSegmentTime) + AttDateUtils.getDiffTime(endSegmentTime, exceptionEDateTime);
			} else if (exceptionEDateTime.compareTo(offWorkTime) > 0) {
				exceptionMinuteCal = AttDateUtils.getDiffTime(exceptionSDateTime, startSegmentTime) + AttDateUtils.getDiffTime(endSegmentTime, offWorkTime);
			}
		}
		// An exception that starts inside the break counts only what lies after endSegmentTime. It
		// counts 0 if it also ends within the break.
		if (exceptionSDateTime.compareTo(startSegmentTime) > 0 && exceptionSDateTime.compareTo(endSegmentTime) <= 0) {
			if (exceptionEDateTime.compareTo(endSegmentTime) <= 0) {
				exceptionMinuteCal = 0;
			} else if (exceptionEDateTime.compareTo(endSegmentTime) > 0 && exceptionEDateTime.compareTo(offWorkTime) <= 0) {
				exceptionMinuteCal = AttDateUtils.getDiffTime(endSegmentTime, exceptionEDateTime);
			} else if (exceptionEDateTime.compareTo(offWorkTime) > 0) {
				exceptionMinuteCal = AttDateUtils.getDiffTime(endSegmentTime, offWorkTime);
			}
		}
		// An exception that starts in the afternoon span counts up to its end or to offWorkTime,
		// whichever comes first.
		if (exceptionSDateTime.compareTo(endSegmentTime) > 0 && exceptionSDateTime.compareTo(offWorkTime) <= 0) {
			if (exceptionEDateTime.compareTo(endSegmentTime) > 0 && exceptionEDateTime.compareTo(offWorkTime) <= 0) {
				exceptionMinuteCal = AttDateUtils.getDiffTime(exceptionSDateTime, exceptionEDateTime);
			} else if (exceptionEDateTime.compareTo(offWorkTime) > 0) {
				exceptionMinuteCal = AttDateUtils.getDiffTime(exceptionSDateTime, offWorkTime);
			}
		}
		// An exception that starts after offWorkTime always yields 0, because this assignment
		// comes last.
		if (exceptionSDateTime.compareTo(offWorkTime) > 0) {
			exceptionMinuteCal = 0;
		}
		return exceptionMinuteCal;
	}

}
