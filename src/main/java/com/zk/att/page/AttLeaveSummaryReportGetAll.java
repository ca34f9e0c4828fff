/*
 * Serves the leave summary report as a paged grid, a full export list, a per-type detail list, an
 * HTML header of leave type names and a JSON count per type for the logged-in user. The grid and
 * export paths resolve an optional department subtree, parse begin and end times, and count and
 * list per-person rows through IAttLeaveDao. putResultList then builds one AttLeaveSummaryReport
 * per row into the static resultList. For each row, countAttLeaveType queries one count per leave
 * type and renders plain text for export or HTML cells for the grid. Header and cells share
 * widths, 60px for zh_CN and 80px otherwise.
 */
package com.zk.att.page;

import com.zk.att.bean.AttLeaveSummaryReport;
import com.zk.att.biz.IAttLeaveTypeBiz;
import com.zk.att.dao.IAttLeaveDao;
import com.zk.att.entity.AttLeave;
import com.zk.att.entity.AttLeaveType;
import com.zk.att.util.AttDateUtils;
import com.zk.auth.page.AuthPageUtil;
import com.zk.auth.util.AuthPermUtil;
import com.zk.common.bean.PagerBean;
import com.zk.common.util.PageUtil;
import com.zk.pers.biz.IPersDepartmentBiz;
import com.zk.pers.entity.PersDepartment;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 假期汇总表的获取数据
 * 
 */
@Controller
@Scope("prototype")
public class AttLeaveSummaryReportGetAll {

	/**
	 * One SimpleDateFormat instance reached through a static field; every date string this class
	 * parses must follow its pattern.
	 */
	private static SimpleDateFormat sdfDatetime = AttDateUtils.sdfDatetimeyMdHms;
	/**
	 * Per-instance list, not shared between prototype instances; putResultList replaces it,
	 * and the grid and export methods read it straight after.
	 */
	private List<AttLeaveSummaryReport> resultList;
	/**
	 * Holds the last detail list from getLeaveReportByLeaveTypeId; it is set to null at the start
	 * of each call, so a failed query leaves null.
	 */
	private List<AttLeave> leaveTempList;

	@Autowired
	private IAttLeaveDao attLeaveDao;
	@Autowired
	private IAttLeaveTypeBiz attLeaveTypeBiz;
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
			// The permission HQL clause is added only when there is no "type" parameter and the
			// pager asks for auth filtering.
			if (StringUtils.isBlank(request.getParameter("type")) && pager.getIsAuthFilter()) {
				pager.putConnectHql(getAuthConnectHql(object.getClass()));
			}

			PageUtil.putRequestParamToPager(request, pager);

			// 设置deptId参数
			List<Integer> deptIdList = null;
			// A null list means no department filter; otherwise the chosen department and its
			// subtree are collected.
			if (StringUtils.isNotBlank(request.getParameter("deptId"))) {
				deptIdList = new ArrayList<Integer>();
				Integer deptId = Integer.valueOf(request.getParameter("deptId"));
				PersDepartment dept = persDepartmentBiz.get(deptId);
				deptIdList = getAllChildDepts(deptIdList, dept);
			}
			// When the current user's id is -1, the pin filter is forced to that user's username
			// and any pin parameter is ignored; otherwise the request's pin, possibly null, is
			// used.
			String pin = AuthPermUtil.getCurrentUser().getId() == -1 ? AuthPermUtil.getCurrentUser().getUsername() : request.getParameter("pin");
			// 设置要查询的日期
			Date startDate = parseDateTime(request.getParameter("beginTime").toString());
			Date endDate = parseDateTime(request.getParameter("endTime").toString());
			pager.setTotalCount(attLeaveDao.countAttLeave(deptIdList, pin, startDate, endDate));
			// Ceiling division: 21 rows at page size 10 give (21 - 1 + 10) / 10 = 3 pages.
			pager.setPageCount((pager.getTotalCount() - 1 + pager.getPageSize()) / pager.getPageSize());
			putResultList(deptIdList, pin, startDate, endDate, pager.getPosStart(), pager.getPageSize());
			pager.setList(resultList);
			new AuthPageUtil().putPagerDataToResponse(request, response, pager, packageName);
		} catch (Exception e) {
			// Failures are printed and rethrown to the caller.
			e.printStackTrace();
			throw new RuntimeException(e);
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
		// Adds the id only for status 0 but always descends into children, filling and returning
		// the list passed in.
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
		// Builds the current user's permission filter for the given class, using "e" as the alias.
		return AuthPermUtil.getFilterHqlByUser(objectClass, "e");
	}

	/**
	 * 获取请假类型表头数据
	 * 
	 * @return 请假类型表头数据
	 */
	public Object getAttLeaveTypeNameJson() {
		// Concatenates one span per leave type, in the order getAll returns them, into a single
		// HTML string.
		String leaveTypeName = "";
		JSONObject leaveTypeNameJson = new JSONObject();
		List<AttLeaveType> attLeaveTypeList = attLeaveTypeBiz.getAll();
		for (AttLeaveType attLeaveType : attLeaveTypeList) {
			// Names are HTML-escaped, with single quotes as &#39;, because each one is placed both
			// as element text and inside a single-quoted title attribute.
			String typeName = escapeHtml(attLeaveType.getLeaveTypeName());
			// The current language picks the span width, and countAttLeaveType uses the same
			// widths so that cells line up under these headers.
			if ("zh_CN".equals(PageUtil.i18n("${currentLanguage}")))
				leaveTypeName += "<span style = 'float: left; width: 60px;' title= '" + typeName + " '>" + typeName
						+ "</span>";
			else
				leaveTypeName += "<span style = 'float: left; width: 80px;' title= '" + typeName + " '>" + typeName
						+ "</span>";
		}
		leaveTypeNameJson.put("header", leaveTypeName);
		// "result" is always "success"; exceptions from getAll are not caught here.
		leaveTypeNameJson.put("result", "success");
		return leaveTypeNameJson;
	}

	/**
	 * 列出导出假期记录汇总信息列表
	 * 
	 * @param queryConditions
	 *            查询条件
	 * @return 假期汇总表信息列表Data
	 */
	public List<AttLeaveSummaryReport> listAttLeaveSummaryReport(String queryConditions) {
		try {
			List deptIdList = null;
			String pin = null;
			Date startDate = null;
			Date endDate = null;
			// Keys are matched by prefix; for the time values only "%20" is turned back into a
			// space before parsing, and other encoded characters reach the parser unchanged.
			String[] conditionArray = queryConditions.split("&");
			for (String condition : conditionArray) {
				// A field left empty, such as "pin=", sets no filter.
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
				// 设置开始日期
				else if (condition.startsWith("beginTime"))
					startDate = parseDateTime(condition.split("=")[1].replace("%20", " "));
				// 设置结束日期
				else if (condition.startsWith("endTime"))
					endDate = parseDateTime(condition.split("=")[1].replace("%20", " "));
			}
			// A null posStart with the full count as size fetches every row and makes
			// countAttLeaveType produce plain text; dates missing from the string stay null.
			putResultList(deptIdList, pin, startDate, endDate, null, attLeaveDao.countAttLeave(deptIdList, pin, startDate, endDate));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		// Exceptions are rethrown, so resultList is only returned after a successful query.
		return resultList;
	}

	/**
	 * 通过请假类型ID获取请假统计数据
	 * 
	 * @param request
	 *            请求对象
	 * @return 请假统计数据
	 */
	public String getLeaveReportByLeaveTypeId(HttpServletRequest request) {
		try {
			leaveTempList = null;
			String pin = request.getParameter("pin");
			// name, lastName and deptName are URL-decoded as UTF-8 while pin and deptNo are used
			// raw; a missing parameter throws, and the request attribute is then not set.
			String name = URLDecoder.decode(request.getParameter("name"), "UTF-8");
			String lastName = URLDecoder.decode(request.getParameter("lastName"), "UTF-8");
			String deptNo = request.getParameter("deptNo");
			String deptName = URLDecoder.decode(request.getParameter("deptName"), "UTF-8");
			Integer leaveTypeId = Integer.parseInt(request.getParameter("leaveTypeId").toString());
			Date startDate = parseDateTime(request.getParameter("startDate").toString());
			Date endDate = parseDateTime(request.getParameter("endDate").toString());
			leaveTempList = attLeaveDao.listAttTempLeave(pin, name, lastName, deptNo, deptName, leaveTypeId, startDate, endDate);
			// The view reads the list from the request attribute "leaveTempList".
			request.setAttribute("leaveTempList", leaveTempList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Always returns the view name "winPage", whether or not the query succeeded.
		return "winPage";
	}

	/**
	 * 获取当前用户的请假数据
	 * 
	 * @return 请假统计数据
	 */
	public JSONObject getLeaveDataJson(HttpServletRequest request) {
		JSONObject resultJson = new JSONObject();
		JSONArray nameArray = new JSONArray();
		JSONArray symbolArray = new JSONArray();
		JSONArray valueArray = new JSONArray();
		try {
			// Counts are for the logged-in user: the pin is the username and the name filter is
			// the user's name, with an empty last name and no department filters.
			String pin = AuthPermUtil.getCurrentUser().getUsername();
			// 获取AttLeaveType
			List<AttLeaveType> attLeaveTypeList = attLeaveTypeBiz.getAll();
			String beginTime = request.getParameter("beginTime");
			String endTime = request.getParameter("endTime");
			// A missing beginTime or endTime defaults to the current moment, so with neither given
			// the range is a single instant.
			Date startDate = beginTime == null ? new Date() : parseDateTime(beginTime);
			Date endDate = endTime == null ? new Date() : parseDateTime(endTime);
			// Name, symbol and count are appended per leave type in the same loop pass, so
			// position i in each array refers to the same type.
			for (AttLeaveType attLeaveType : attLeaveTypeList) {
				nameArray.add(attLeaveType.getLeaveTypeName());
				symbolArray.add(attLeaveType.getLeaveTypeSymbol());
				valueArray.add(attLeaveDao.countAttLeaveToLeaveType(attLeaveType.getId(), pin, AuthPermUtil.getCurrentUser().getName(), "", null, null, startDate, endDate));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		// Exceptions are rethrown, so the arrays are only put after every leave type was counted.
		resultJson.put("nameData", nameArray);
		resultJson.put("symbolData", symbolArray);
		resultJson.put("valueData", valueArray);
		resultJson.put("result", "success");
		return resultJson;
	}

	/**
	 * 放入查询结果到结果列表
	 * 
	 * @param deptIdList
	 * @param pin
	 * @param startDate
	 * @param endDate
	 * @param posStart
	 * @param pageSize
	 */
	private void putResultList(List deptIdList, String pin, Date startDate, Date endDate, Integer posStart, Integer pageSize) {
		// idx restarts at 1 on every call, so row ids are per page, not global.
		int idx = 1;
		AttLeaveSummaryReport attLeaveSummaryReport = null;
		// pageSize must be non-null, since it is unboxed for the initial capacity.
		resultList = new ArrayList<AttLeaveSummaryReport>(pageSize);
		List<Object[]> objectArrayList = new ArrayList(pageSize);
		// Leave types are loaded once per call and reused for every row.
		List<AttLeaveType> attLeaveTypeList = attLeaveTypeBiz.getAll();
		objectArrayList = attLeaveDao.listAttLeaveData(deptIdList, pin, startDate, endDate, posStart, pageSize);
		for (Object[] objectArray : objectArrayList) {
			attLeaveSummaryReport = new AttLeaveSummaryReport();
			attLeaveSummaryReport.setId(idx);
			// Columns 0 to 4 are department number, department name, person pin, first name and
			// last name; nulls become empty strings for display.
			attLeaveSummaryReport.setDeptNo(objectArray[0] == null ? "" : objectArray[0].toString());
			attLeaveSummaryReport.setDeptName(objectArray[1] == null ? "" : objectArray[1].toString());
			attLeaveSummaryReport.setPersonPin(objectArray[2] == null ? "" : objectArray[2].toString());
			attLeaveSummaryReport.setPersonName(objectArray[3] == null ? "" : objectArray[3].toString());
			attLeaveSummaryReport.setPersonLastName(objectArray[4] == null ? "" : objectArray[4].toString());
			// Column 2 must be non-null here because toString is called on it directly; a null
			// name or department is passed on as null, which the count does not filter on, and a
			// null last name falls back to "". posStart is passed along to choose plain text or
			// HTML output.
			attLeaveSummaryReport.setLeaveTypeStatistical(countAttLeaveType(attLeaveTypeList, objectArray[2].toString(), (String) objectArray[3], objectArray[4] == null ? "" : objectArray[4].toString(), (String) objectArray[0], (String) objectArray[1], startDate, endDate, posStart));
			resultList.add(attLeaveSummaryReport);
			idx++;
		}
	}

	/**
	 * 合计每种假期类型
	 * 
	 * @param attLeaveTypeList
	 * @param pin
	 * @param name
	 * @param lastName
	 * @param deptNo
	 * @param deptName
	 * @param startDate
	 * @param endDate
	 * @param posStart
	 * @return
	 */
	private String countAttLeaveType(List<AttLeaveType> attLeaveTypeList, String pin, String name, String lastName, String deptNo, String deptName, Date startDate, Date endDate, Integer posStart) {
		StringBuilder remarkTextSb = new StringBuilder();
		// A null posStart, as on the export path, gives plain text: each type name followed by its
		// count in parentheses and a space, for example "name(2) ".
		if (null == posStart) {
			for (AttLeaveType attLeaveType : attLeaveTypeList) {
				remarkTextSb.append(attLeaveType.getLeaveTypeName()).append("(")
						.append(attLeaveDao.countAttLeaveToLeaveType(attLeaveType.getId(), pin, name, lastName, deptNo, deptName, startDate, endDate)).append(") ");
			}
		} else {
			// A 12px spacer comes first, then one cell per leave type in the same order and widths
			// as the header.
			remarkTextSb.append("<span style = 'float: left; width: 12px;'>&nbsp;</span>");
			// Each value is escaped once per row: first for a JavaScript string, then for HTML,
			// since it sits in a single-quoted JS argument inside a double-quoted onclick
			// attribute.
			String pinJs = escapeJsAttr(pin);
			String nameJs = escapeJsAttr(name);
			String lastNameJs = escapeJsAttr(lastName);
			String deptNoJs = escapeJsAttr(deptNo);
			String deptNameJs = escapeJsAttr(deptName);
			for (AttLeaveType attLeaveType : attLeaveTypeList) {
				// A zero count is written as plain text and a non-zero count as a link; the
				// displayed value comes from a second identical DAO call, so each type costs two
				// count queries.
				if (attLeaveDao.countAttLeaveToLeaveType(attLeaveType.getId(), pin, name, lastName, deptNo, deptName, startDate, endDate) == 0) {
					if ("zh_CN".equals(PageUtil.i18n("${currentLanguage}")))
						remarkTextSb.append("<span style = 'float: left; width: 60px;'>").append(
								attLeaveDao.countAttLeaveToLeaveType(attLeaveType.getId(), pin, name, lastName, deptNo, deptName, startDate, endDate)).append("</span>");
					else
						remarkTextSb.append("<span style = 'float: left; width: 80px;'>").append(
								attLeaveDao.countAttLeaveToLeaveType(attLeaveType.getId(), pin, name, lastName, deptNo, deptName, startDate, endDate)).append("</span>");
				} else {
					// clickLeaveCount receives pin, the numeric leave type id without quotes, then
					// name, lastName, deptNo and deptName as quoted strings.
					if ("zh_CN".equals(PageUtil.i18n("${currentLanguage}")))
						remarkTextSb
								.append("<span style = 'float: left; width: 60px;'><a href='javascript:;' onclick=\"clickLeaveCount('")
								.append(pinJs)
								.append("',")
								.append(attLeaveType.getId())
								.append(",'")
								.append(nameJs)
								.append("','")
								.append(lastNameJs)
								.append("','")
								.append(deptNoJs)
								.append("','")
								.append(deptNameJs)
								.append("'")
								.append(")\">")
								.append(attLeaveDao.countAttLeaveToLeaveType(attLeaveType.getId(), pin, name, lastName, deptNo, deptName, startDate, endDate))
								.append("</a></span>");
					else
						remarkTextSb
								.append("<span style = 'float: left; width: 80px;'><a href='javascript:;' onclick=\"clickLeaveCount('")
								.append(pinJs)
								.append("',")
								.append(attLeaveType.getId())
								.append(",'")
								.append(nameJs)
								.append("','")
								.append(lastNameJs)
								.append("','")
								.append(deptNoJs)
								.append("','")
								.append(deptNameJs)
								.append("'")
								.append(")\">")
								.append(attLeaveDao.countAttLeaveToLeaveType(attLeaveType.getId(), pin, name, lastName, deptNo, deptName, startDate, endDate))
								.append("</a></span>");
				}
			}
		}
		return remarkTextSb.toString();
	}

	/**
	 * Adds &#39; for single quotes on top of escapeHtml4 so the result can sit inside
	 * single-quoted HTML attributes such as title.
	 */
	private static Date parseDateTime(String value) throws ParseException {
		// The formatter is shared, so it is locked as AttDateUtils.parse does; a bad value throws.
		synchronized (sdfDatetime) {
			return sdfDatetime.parse(value);
		}
	}

	private static String escapeHtml(String value) {
		return StringUtils.replace(StringEscapeUtils.escapeHtml4(value), "'", "&#39;");
	}

	/**
	 * ECMAScript escaping runs first for the JS string literal, then HTML escaping, because the
	 * browser decodes the attribute text before running the script.
	 */
	private static String escapeJsAttr(String value) {
		return escapeHtml(StringEscapeUtils.escapeEcmaScript(value));
	}
}
