/*
 * Declares the trip service over IBaseBiz<AttTrip>: saving for person and department ids given as
 * strings, deletion by ids, export support, counting and listing by pin list and date range, and
 * mapping an apply or approve id to a trip id.
 */
package com.zk.att.biz;

import com.zk.att.entity.AttTrip;
import com.zk.common.biz.generic.IBaseBiz;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

public interface IAttTripBiz extends IBaseBiz<AttTrip> {

	void saveTrip(AttTrip entity, String personIds, String deptIds);

	void deleteTrip(Integer[] idsArr);

	String getExportHql(String queryConditions);

	Map<String, List<String>> getConverContentMap();

	Map<String, String> getFieldConstraintMap();

	public int countAttTrip(List<String> pinList, Date startDate, Date endDate);

	public List<AttTrip> listAttTrip(List<String> pinList, Date startDate, Date endDate);

	JSONObject getApproveInfo(HttpServletRequest request);

	Integer getTripId(Integer applyId, Integer applyOrApprove);

}
