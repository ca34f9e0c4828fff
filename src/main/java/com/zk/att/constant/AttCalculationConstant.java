package com.zk.att.constant;

/**
 * 考勤常用常量
 */
public abstract class AttCalculationConstant {

	/** 数据库表名 */
	public static final String TABLE = "att_record";
	
	/**线程控制 总行数*/
	public static final int NUMBER = 50;


	/** 考勤数据Map的key值 */
	public static final class AttBaseDataMapKey {

		/** 考勤人员基础信息 */
		public static final String ATT_PERSON_DATA = "attPersonData";

		/** 考勤节假日列表信息 */
		public static final String ATT_HOLIDAY_DATA = "attHolidayData";

		/** 时段列表信息 */
		public static final String ATT_TIMESLOT_DATA = "attTimeSlotData";

		/** 班次列表信息 */
		public static final String ATT_SHIFT_DATA = "attShiftData";

		/** 班次排班列表信息 */
		public static final String ATT_SHIFTSCH_DATA = "attShiftSchData";

		/** 考勤组排班列表信息 */
		public static final String ATT_GROUPSCH_DATA = "attGroupSchData";

		/** 考勤部门排班列表信息 */
		public static final String ATT_DEPTSCH_DATA = "attDeptSchData";

		/** 个人临时排班列表信息 */
		public static final String ATT_PERSONTEMPSCH_DATA = "attPersonTempSchData";

	}

	/** 异常数据Map的key值 */
	public static final class AttExceptionDataMapKey {

		/** 签卡信息 */
		public static final String ATT_SIGN_DATA = "attSignData";

		/** 请假信息 */
		public static final String ATT_LEAVE_DATA = "attLeaveData";

		/** 出差信息 */
		public static final String ATT_TRIP_DATA = "attTripData";

		/** 外出信息 */
		public static final String ATT_OUT_DATA = "attOutData";

		/** 加班信息 */
		public static final String ATT_OVERTIME_DATA = "attOvertimeData";

		/** 补导入信息 */
		public static final String ATT_ADJUST_DATA = "attAdjustData";

		/** 排班同时间调班信息 */
		public static final String ATT_CLASSSAMEDATE_DATA = "attClassSameDateData";

		/** 排班不同时间调班信息 */
		public static final String ATT_CLASSDIFFDATE_DATA = "attClassDiffDateData";

		/** 排班人员交换信息 */
		public static final String ATT_CLASSPERSON_DATA = "attClassPersonData";

	}

	/** 调班类型 */
	public static final class AttExceptionSchType {

		/** 调班类型 - 同时间调班 */
		public static final int SAME_DATE_CLASS = -40;

		/** 调班类型 - 不同时间调班 */
		public static final int DIFFERENCE_DATE_CLASS = -50;

		/** 调班类型 - 排班人员交换 */
		public static final int PEOPLE_SWAP_CLASS = -60;

		// 以下班次时间表的数据库数值请勿更改
		/** 时间表数值 - 排班 */
		public static final int CLASSES = -30;

		/** 时间表数值 - 休息 */
		public static final int OFF = -20;

		/** 时间表数值 - 休排 */
		public static final int NO_SCHEDULING = -10;

		/** 时间表数值 - 休假 */
		public static final int HOLIDAY = -70;

		// 以下考勤异常的数据库数值请勿更改
		/** 异常类型 - 上下班 */
		public static final int SCHEDULING_AND_REST = 0;

		/** 异常类型 - 旷工 */
		public static final int ABSENT = 10;

		/** 异常类型 - 加班 */
		public static final int OVERTIME = 20;

		/** 异常类型 - 外出 */
		public static final int OUT = 30;

		/** 异常类型 - 出差 */
		public static final int TRIP = 40;

		/** 异常类型 - 请假 */
		public static final int LEAVE = 50;

		/** 异常类型 - 下班未刷卡 */
		public static final int NO_SIGN_OFF = 60;

		/** 异常类型 - 上班未刷卡 */
		public static final int NO_SIGN_IN = 70;

		/** 异常类型 - 早退 */
		public static final int EARLY = 80;

		/** 异常类型 - 迟到 */
		public static final int LATE = 90;

		/** 异常类型 - 正常 */
		public static final int ARRIVE = 100;

	}

	/** 考勤节假日是否跨天 */
	public static final class IsInterDay {

		/** 不跨天 */
		public static final String THE_SAME_DAY = "0";

		/** 跨天 */
		public static final String THE_INTER_DAY = "1";

	}

	/** 时间戳常量 - A天的时间 = 24小时 = 86400000 */
	public static final int A_DAY_TIME_STAMP = 24 * 60 * 60 * 1000;

	/** 进度条全满 */
	public static final int FULL_PROGRESS = 100;

	/** 连接符 */
	public static final String KEY_CONNECTOR = "=";

}
