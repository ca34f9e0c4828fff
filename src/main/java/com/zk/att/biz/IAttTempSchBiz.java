/*
 * Declares the temporary-schedule service over IBaseBiz<AttTempSch>: listing schedules by rule,
 * date range, group, department, person or Short type, counting within a range, rendering one as a
 * JSONObject, and resolving shift sets from id lists.
 */
package com.zk.att.biz;

import com.zk.att.entity.AttShift;
import com.zk.att.entity.AttTempSch;
import com.zk.common.biz.generic.IBaseBiz;

import java.util.Date;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONObject;

public interface IAttTempSchBiz extends IBaseBiz<AttTempSch> {

	public Boolean isAttShiftExistFkData(Integer[] idsArr);

	public List<AttTempSch> listAttTempSch(Integer attRuleId);

	public JSONObject getAttTempSchJson(AttTempSch attTempSch);

	public int countAttTempSch(Date startDate, Date endDate);

	public List<AttTempSch> listAttTempSch(Date startDate, Date endDate);

	public List<AttTempSch> listAttGroupTempSch(Integer groupId, Date startDate, Date endDate);

	public List<AttTempSch> listAttDeptTempSch(Integer deptId, Date startDate, Date endDate);

	public List<AttTempSch> listAttPersonTempSch(Integer personId, Date startDate, Date endDate);

	/**
	 * Overloads of listAttTempSch differ in their first parameter: an Integer rule id, a Date
	 * pair, or a Short type with a Date pair, so an Integer versus a Short argument selects a
	 * different method.
	 */
	public List<AttTempSch> listAttTempSch(Short type, Date startDate, Date endDate);

	public Set<AttShift> listAttShiftSet(List<Integer> shiftIdList);

	void coverAttTempSch(AttTempSch tempSch, List<AttTempSch> groupList, List<AttTempSch> deptList, List<AttTempSch> personList);

	public List<Integer> listAttNonSchPersonId();

}
