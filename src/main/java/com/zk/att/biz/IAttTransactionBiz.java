/*
 * Declares the transaction service over IBaseBiz<AttTransaction>: export and import support with
 * an import header keyed by Integer, counts and listings by pin list, department, single pin, date
 * range and card time, name lookups by pin, two record imports keyed by a serial number, and
 * status map filling. Several methods are overloads, so the argument types alone decide which one
 * runs.
 */
package com.zk.att.biz;

import com.zk.att.entity.AttTransaction;
import com.zk.common.biz.generic.IBaseBiz;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IAttTransactionBiz extends IBaseBiz<AttTransaction> {

	/**
	 * 获取导出数据的hql
	 * 
	 * @param queryConditions
	 * @return the hql
	 */
	public String getExportHql(String queryConditions);

	public Map<String, String> getFieldConstraintMap();

	public Map<String, List<String>> getConverContentMap();

	public Map<Integer, String> getImportHeader();

	public int countAttTransaction(List<String> pinList, Date startDate, Date endDate);

	public int countDateData(String dateStr);

	public int countTimeSlotData(String pin, String punchDatetime, String nextDatetime);

	public int countAttDanceNnumber(String attTransactionId);

	/**
	 * Takes a raw List, so the element type of pinList goes unchecked, unlike the List<String>
	 * overload.
	 */
	public int countAttTransaction(List pinList, String selDeptId, Date startDate, Date date);

	public int countAttTransactionOfCardTime(String pin, String name, String lastName, String deptNo, String deptName, String cardDate);

	public void deleteAccRecord(String deviceSn, String cardNo, String startDate, Short startDateSecond);

	/**
	 * Unlike the other counts, returns a boxed Integer.
	 */
	public Integer countAttTransaction(Date startDate, Date date);

	public List<AttTransaction> listAttTransaction(Date startDate, Date endDate);

	public List<Object[]> listAttTransaction(List<String> pinList, Date startDate, Date endDate);

	public List<Object> listAttTransactionOfCardTime(String pin, String name, String lastName, String deptNo, String deptName, String cardDate);

	public List<Object[]> listAttTransaction(String pin, Date startDate, Date endDate);

	public List<Object[]> listAttTransaction(List pinList, String selDeptId, Date startDate, Date endDate, Integer start, Integer limit);

	public String getDeptNameByPin(String pin);

	public String getPersonNameByPin(String pin);

	public void importAccRecord(String sn, String pin, String[] content);

	public void importParkRecord(String sn, String licenseNum, String[] content);

	/**
	 * Returns void, so its results can only reach callers through the two passed maps or other
	 * shared state.
	 */
	public void initAttAtrMap(List<String> pinList, Date startDate, Date endDate, Map<String, List<String>> attStatusMap,
			Map<String, Map<String, String>> resultMap) throws Exception;

}
