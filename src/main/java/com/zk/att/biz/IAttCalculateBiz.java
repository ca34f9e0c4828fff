/*
 * Declares one calculation entry point that takes its time span as strings.
 */
package com.zk.att.biz;

/**
 * Callers must handle the checked Exception.
 */
public interface IAttCalculateBiz {
	
	/**
	 * 计算（不连续）
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @param effectivePins 有效人员【,pin,】
	 * @param effectiveDept 有效部门【,deptId,】
	 * @throws Exception
	 */
	void notxCalculate(String startTime, String endTime, String effectivePins,String effectiveDept) throws Exception;
}
