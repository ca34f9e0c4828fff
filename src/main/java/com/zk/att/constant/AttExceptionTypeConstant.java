package com.zk.att.constant;

/**
 * 异常类型编号
 */
public abstract class AttExceptionTypeConstant {
	
	/**签卡*/
	public static final String SIGN = "0";
	
	/**请假*/
	public static final String LEAVE = "1";
	
	/**出差*/
	public static final String TRIP = "2";
	
	/**外出*/
	public static final String OUT = "3";
	
	/**加班*/
	public static final String OVERTIME = "4";
	
	/**补导入*/
	public static final String ADJUST = "5";
	
	/**调班*/
	public static final String CLASS = "6";
	
	

}
