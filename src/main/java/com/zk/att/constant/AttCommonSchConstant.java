package com.zk.att.constant;

/**
 * 考勤常用排班常量
 */
public abstract class AttCommonSchConstant {
	
	/** 排班类型类型*/
	public static final class ScheduleType {
		
		/** 普通排班*/
		public static final short NORMAL_SCHEDULE = 0;
		
		/** 智能排班*/
		public static final short INTELLIGENT_SCHEDULE = 1;
		
	}
	
	/** 临时排班类型*/
	public static final class TempType {
		
		/** 按考勤组临时排班*/
		public static final short GROUP = 0;
		
		/** 按部门临时排班*/
		public static final short DEPT = 1;
		
		/** 按人员临时排班*/
		public static final short PERSON = 2;
		
	}
	
}
