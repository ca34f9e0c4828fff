package com.zk.att.constant;

/**
 * 考勤常用配置字段值常量
 */
public abstract class AttShiftConstant {

	/** 计算单位 */
	public static final class CycleUnit {

		/** 计算单位 - 天 */
		public static final short DAY = 0;

		/** 计算单位 - 周 */
		public static final short WEEK = 1;

		/** 计算单位 - 月 */
		public static final short MONTH = 2;

	}

	/** 计算模式 */
	public static final class AttendanceMode {

		/** 计算模式 - 班次计算 */
		public static final short SHIFT_NORMAL = 0;

		/** 计算模式 - 一天一卡 */
		public static final short ONE_DAY_ONE_CARD = 1;

		/** 计算模式 - 仅一次打卡 */
		public static final short ONLY_BRUSH_TIME = 2;

		/** 计算模式 - 不需刷卡 */
		public static final short NOT_BRUSH_CARD = 3;

	}

	/** 班次类型 */
	public static final class ShiftType {

		/** 班次类型 - 固定班次 */
		public static final short REGULAR_SHIFT = 0;

		/** 班次类型 - 弹性班次 */
		public static final short FLEXIBLE_SHIFT = 1;

	}

	/** 加班认定模式 */
	public static final class OvertimeMode {

		/** 加班认定模式 - 自动计算，无需申请就可以计算加班 */
		public static final short AUTO_CALC = 0;

		/** 加班认定模式 - 必须申请，计算加班要配合加班单一起计算 */
		public static final short MUST_APPLY = 1;

		/** 加班认定模式 - 必须刷卡计算加班 */
		public static final short MUST_OVERTIME = 2;

		/** 加班认定模式 - 时间较小者 */
		public static final short TIME_SMALLER = 3;

		/** 加班认定模式 - 不需刷卡 */
		public static final short NOT_BRUSH_CARD = 4;

	}

	/** 加班签到类型 */
	public static final class OvertimeSign {

		/** 0，工作日 */
		public static final short NORMAL = 0;

		/** 1，休息日 */
		public static final short REST = 1;

		/** 2，节假日，包括法定节假日 */
		public static final short HOLIDAY = 2;

	}

}
