/*
 * Builds the department attendance statistics report, either as one page for a grid response or as
 * the full set for export. Both paths turn an optional department into the ids of its subtree and
 * a year-month search value into that month's first and last day. They then ask IAttRecordDao for
 * a row count and raw rows, and let putResultList map each Object[] row to an
 * AttDeptStatisticalReport. putResultList stores its output in the static resultList field, which
 * callers read right after the call, so the fill must come before the read.
 */
package com.zk.att.page;

import com.zk.att.bean.AttDeptStatisticalReport;
import com.zk.att.dao.IAttRecordDao;
import com.zk.att.util.AttDateUtils;
import com.zk.att.util.AttRuleUtils;
import com.zk.auth.page.AuthPageUtil;
import com.zk.auth.util.AuthPermUtil;
import com.zk.common.bean.PagerBean;
import com.zk.common.util.PageUtil;
import com.zk.pers.biz.IPersDepartmentBiz;
import com.zk.pers.entity.PersDepartment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 考勤统计部门统计表的业务类
 * 
 */
@Service
public class AttDeptStatisticalReportGetAll {
	/**
	 * Static, so one list is shared by every instance and caller; each putResultList call replaces
	 * it wholesale, and responsePageData and listAttDeptStatisticalReport read it back.
	 */
	private static List<AttDeptStatisticalReport> resultList;
	@Autowired
	private IAttRecordDao attRecordDao;
	@Autowired
	private IPersDepartmentBiz persDepartmentBiz;

	/**
	 * 请求分页数据，并作响应
	 * 
	 * @param request
	 * @param response
	 * @param pager
	 * @param object
	 * @param packageName
	 */
	public void responsePageData(HttpServletRequest request, HttpServletResponse response, PagerBean pager, Object object, String packageName) {
		try {
			// The permission HQL clause is added only when the request has no "type" parameter and
			// the pager asks for auth filtering.
			if (StringUtils.isBlank(request.getParameter("type")) && pager.getIsAuthFilter()) {
				pager.putConnectHql(getAuthConnectHql(object.getClass()));
			}

			// Copies request parameters into the pager before counting, so the start position and
			// page size used below come from the request.
			PageUtil.putRequestParamToPager(request, pager);

			// 设置deptId参数
			List<Integer> deptIdList = null;
			// Without a deptId parameter the list stays null and is passed to the DAO as null;
			// with one, the department and its whole subtree are gathered.
			if (StringUtils.isNotBlank(request.getParameter("deptId"))) {
				deptIdList = new ArrayList<Integer>();
				Integer deptId = Integer.valueOf(request.getParameter("deptId"));
				PersDepartment dept = persDepartmentBiz.get(deptId);
				deptIdList = getAllChildDepts(deptIdList, dept);
			}
			String pin = (AuthPermUtil.getCurrentUser().getId() == -1) ? AuthPermUtil.getCurrentUser().getUsername() : request.getParameter("pin");
			String searchDate = request.getParameter("searchDate");
			// 设置要查询的日期
			Date startDate = AttDateUtils.getFirstDayOfMonth(Integer.parseInt(searchDate.split("-")[0]), Integer.parseInt(searchDate.split("-")[1]));
			Date endDate = AttDateUtils.getLastDayOfMonth(Integer.parseInt(searchDate.split("-")[0]), Integer.parseInt(searchDate.split("-")[1]));
			pager.setTotalCount(attRecordDao.countAttDeptStatisticalReport(deptIdList, pin, startDate, endDate));
			// Ceiling division: with 45 rows and page size 20, (45 - 1 + 20) / 20 = 3 pages; with
			// 0 rows, 19 / 20 = 0 pages.
			pager.setPageCount((pager.getTotalCount() - 1 + pager.getPageSize()) / pager.getPageSize());
			putResultList(deptIdList, pin, startDate, endDate, pager.getPosStart(), pager.getPageSize());
			// resultList holds what putResultList stored on the line above.
			pager.setList(resultList);
			new AuthPageUtil().putPagerDataToResponse(request, response, pager, packageName);
		} catch (Exception e) {
			// Any failure, parse errors included, is only printed; nothing is written to the
			// response.
			e.printStackTrace();
		}
	}

	/**
	 * 获取所有子部门
	 * 
	 * @param deptIdList
	 * @param dept
	 * @return
	 */
	private List<Integer> getAllChildDepts(List<Integer> deptIdList, PersDepartment dept) {
		// Depth-first walk: a department's id is added only when its status is 0, but its children
		// are visited regardless, so a child with status 0 under a parent with another status is
		// still included. Ids go into the list passed in, which is also the list returned.
		if (dept.getStatus() == 0) {
			deptIdList.add(dept.getId());
		}
		List<PersDepartment> childDepts = dept.getChildDeptList();

		if (childDepts.size() > 0) {
			for (PersDepartment persDepartment : childDepts)
				getAllChildDepts(deptIdList, persDepartment);
		}

		return deptIdList;
	}

	/**
	 * 获取人员权限HQL过滤子句
	 * 
	 * @param objectClass
	 *            过滤实体类对象
	 * @return
	 */
	protected String getAuthConnectHql(Class<?> objectClass) {
		// Builds the current user's permission filter for the given entity class, using "e" as the
		// alias.
		return AuthPermUtil.getFilterHqlByUser(objectClass, "e");
	}

	/**
	 * 列出导出考勤统计表信息列表
	 * 
	 * @param queryConditions
	 *            查询条件
	 * @return 考勤统计表信息列表Data
	 */
	public List<AttDeptStatisticalReport> listAttDeptStatisticalReport(String queryConditions) {
		// The query string is split into key=value pairs on "&"; keys are matched by prefix and
		// the value is the second piece of a split on "=".
		String[] conditionArray = queryConditions.split("&");
		List deptIdList = null;
		String pin = null;
		String searchDate = null;
		for (String condition : conditionArray) {
			if (condition.split("=").length < 2) {
				continue;
			}
			// 设置deptId参数
			if (condition.startsWith("deptId")) {
				deptIdList = new ArrayList<Integer>();
				Integer deptId = Integer.valueOf(condition.split("=")[1]);
				PersDepartment dept = persDepartmentBiz.get(deptId);
				deptIdList = getAllChildDepts(deptIdList, dept);
			}
			// 设置人员编号参数
			else if (condition.startsWith("pin"))
				pin = condition.split("=")[1];
			// 设置要查询的日期参数
			else if (condition.startsWith("searchDate"))
				searchDate = condition.split("=")[1];
		}
		// Without a searchDate condition nothing is queried and the static resultList is returned
		// as it currently stands.
		if (searchDate != null) {
			Date startDate = AttDateUtils.getFirstDayOfMonth(Integer.parseInt(searchDate.split("-")[0]), Integer.parseInt(searchDate.split("-")[1]));
			Date endDate = AttDateUtils.getLastDayOfMonth(Integer.parseInt(searchDate.split("-")[0]), Integer.parseInt(searchDate.split("-")[1]));
			// A null start position with the full row count as size asks the DAO for every
			// matching row, as an export needs.
			putResultList(deptIdList, pin, startDate, endDate, null, attRecordDao.countAttDeptStatisticalReport(deptIdList, pin, startDate, endDate));
		}
		return resultList;
	}

	/**
	 * 放入查询结果到结果列表
	 * 
	 * @param startDate
	 * @param endDate
	 * @param posStart
	 * @param pageSize
	 */
	public void putResultList(List deptIdList, String pin, Date startDate, Date endDate, Integer posStart, Integer pageSize) {
		// idx numbers rows from 1 within this result, so ids on later pages restart at 1 instead
		// of following posStart.
		int idx = 1;
		AttDeptStatisticalReport adsr = null;
		// pageSize must be non-null here, since it is unboxed for the initial capacity.
		resultList = new ArrayList(pageSize);
		List<Object[]> objectArrayList = new ArrayList(pageSize);

		// The DAO result replaces the pre-sized list created above.
		objectArrayList = attRecordDao.listAttDeptStatisticalReport(deptIdList, pin, startDate, endDate, posStart, pageSize);

		for (Object[] objectArray : objectArrayList) {
			adsr = new AttDeptStatisticalReport();
			adsr.setId(idx);
			// Columns 0 and 1 are department number and name; columns 2 to 9 and 14 to 16 are read
			// as integers, null as 0, and passed to AttRuleUtils.convertHour.
			adsr.setDeptNo(objectArray[0] == null ? null : objectArray[0].toString());
			adsr.setDeptName(objectArray[1] == null ? null : objectArray[1].toString());
			adsr.setShouldHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[2] == null ? "0" : objectArray[2].toString())));
			adsr.setActualHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[3] == null ? "0" : objectArray[3].toString())));
			adsr.setValidHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[4] == null ? "0" : objectArray[4].toString())));
			adsr.setAbsentHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[5] == null ? "0" : objectArray[5].toString())));
			adsr.setOvertimeUsualHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[6] == null ? "0" : objectArray[6].toString())));
			adsr.setOvertimeRestHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[7] == null ? "0" : objectArray[7].toString())));
			adsr.setOvertimeHolidayHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[8] == null ? "0" : objectArray[8].toString())));
			adsr.setOvertimeHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[9] == null ? "0" : objectArray[9].toString())));
			// Late and early counts and minutes, columns 10 to 13, are kept as strings, with null
			// becoming "0".
			adsr.setLateCount(objectArray[10] == null ? "0" : objectArray[10].toString());
			adsr.setLateMinute(objectArray[11] == null ? "0" : objectArray[11].toString());
			adsr.setEarlyCount(objectArray[12] == null ? "0" : objectArray[12].toString());
			adsr.setEarlyMinute(objectArray[13] == null ? "0" : objectArray[13].toString());
			adsr.setLeaveHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[14] == null ? "0" : objectArray[14].toString())));
			adsr.setTripHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[15] == null ? "0" : objectArray[15].toString())));
			adsr.setOutHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[16] == null ? "0" : objectArray[16].toString())));
			// Columns 17 to 23 go to AttRuleUtils.convertDay raw, nulls included, so each row must
			// have at least 24 columns.
			adsr.setShouldDay(AttRuleUtils.convertDay(objectArray[17]));
			adsr.setActualDay(AttRuleUtils.convertDay(objectArray[18]));
			adsr.setValidDay(AttRuleUtils.convertDay(objectArray[19]));
			adsr.setAbsentDay(AttRuleUtils.convertDay(objectArray[20]));
			adsr.setLeaveDay(AttRuleUtils.convertDay(objectArray[21]));
			adsr.setTripDay(AttRuleUtils.convertDay(objectArray[22]));
			adsr.setOutDay(AttRuleUtils.convertDay(objectArray[23]));
			resultList.add(adsr);
			idx++;
		}
	}

}
