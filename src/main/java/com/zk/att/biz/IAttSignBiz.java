/*
 * Declares the sign-record service over IBaseBiz<AttSign>: saving a record for person and
 * department ids given as strings, deletion by ids, export support, counting and listing by pin
 * list and date range, and mapping an apply or approve id to a sign id.
 */
package com.zk.att.biz;

import com.zk.att.entity.AttSign;
import com.zk.common.biz.generic.IBaseBiz;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface IAttSignBiz extends IBaseBiz<AttSign> {

	void saveSign(AttSign entity, String personIds, String deptIds);

	void deleteSign(Integer[] idsArr);

	String getExportHql(String queryConditions);

	Map<String, List<String>> getConverContentMap();

	Map<String, String> getFieldConstraintMap();

	public int countAttSign(List<String> pinList, Date startDate, Date endDate);

	public List<AttSign> listAttSign(List<String> pinList, Date startDate, Date endDate);

	void getApproveInfo(HttpServletRequest request);

	Integer getSignId(Integer applyId, Integer applyOrApprove);

	public int countSameTime(String pin, Date signDate);

}
