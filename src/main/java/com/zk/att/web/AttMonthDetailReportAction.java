/*
 * Serves the monthly attendance detail report: page data, the attendance symbol JSON, remark text,
 * an export and one person's records over three months, all taken from attMonthDetailReportGetAll.
 * export() picks a window of report rows and hands it to exportNew together with the month from
 * the query string. exportNew builds the parameter map for ExportUtil.exportReportToFile. The
 * inherited exportResult field decides whether an export may start, and exportNew changes it as it
 * goes.
 */
package com.zk.att.web;

import com.zk.att.bean.AttMonthDetailReport;
import com.zk.att.biz.IAttRecordBiz;
import com.zk.att.entity.AttRecord;
import com.zk.att.page.AttMonthDetailReportGetAll;
import com.zk.att.util.AttDateUtils;
import com.zk.common.aop.annotation.LogProp;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.ExportUtil;
import com.zk.common.web.ExportCrudAction;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 
 * @description 月考勤明细表
 */
@Controller
@Scope("prototype")
public class AttMonthDetailReportAction extends
		ExportCrudAction<AttRecord, IAttRecordBiz> {
	@Autowired
	private AttMonthDetailReportGetAll attMonthDetailReportGetAll;

	@Override
	public String getAll() {
		// Without searchDate nothing is written to the response; the method still returns null.
		if (request.getParameter("searchDate") != null) {
			attMonthDetailReportGetAll.responsePageData(request, response,
					pager, new AttMonthDetailReport(), null);
		}
		return null;
	}

	public void getAttSymbols() {
		// The symbols JSON is written straight to the response rather than returned as a view
		// result.
		printWriter(attMonthDetailReportGetAll.getAttSymbolsJson());
	}

	/**
	 * 根据人员编号获取备注内容
	 */
	public String getRemarkContent(Object personPin, HttpServletRequest request) {
		// personPin is converted with toString, so a null pin throws a NullPointerException before
		// the lookup.
		return attMonthDetailReportGetAll.getRemarkText(personPin.toString(),
				request);
	}

	@LogProp
	public String export() throws Exception {
		String queryConditions = request.getParameter("queryConditions");
		// searchDate is read from the second '&'-separated segment, so queryConditions must keep
		// that order; for example "deptId=5&searchDate=X&..." gives "X". A string with no '&'
		// throws ArrayIndexOutOfBoundsException.
		String[] arr = queryConditions.split("&");
		String searchDate = "";
		searchDate = arr[1].replace("searchDate=", "");
		List<AttMonthDetailReport> resultList = attMonthDetailReportGetAll
				.listAttMonthDetailReport(queryConditions);
		// Type 1 takes at most the first 40000 rows. Type 3 treats recordstart as 1-based:
		// recordstart=11 and recordcount=20 give start 10 and end 30, which is rows 10 to 29. Any
		// other type leaves both bounds at 0, which gives an empty list and the data-source-null
		// reply.
		int exportType = Integer.parseInt(request.getParameter("exportType"));
		int start = 0;
		int end = 0;
		if (1 == exportType) {
			start = 0;
			end = 40000;
		} else if (3 == exportType) {
			start = Integer.parseInt(request.getParameter("recordstart")) - 1;
			end = start + Integer.parseInt(request.getParameter("recordcount"));
		}
		// Both bounds are clamped to the list size, so a window that runs past the end returns
		// fewer rows or none instead of failing.
		resultList = resultList.subList(
				resultList.size() > start ? start : resultList.size(),
				resultList.size() < end ? resultList.size() : end);

		// searchDate is passed through so that the column JSON is built for the requested month.
		return this
				.exportNew(resultList, null, null, null, searchDate);
	}

	/**
	 * @description 导出报表
	 * 
	 * @param dataSource
	 *            导出数据
	 * @param fieldConstraint
	 *            查询字段
	 * @param converContent
	 *            翻译函数
	 * @param other
	 *            扩展字段
	 * @throws Exception
	 */
	public String exportNew(List<?> dataSource,
			Map<String, String> fieldConstraint,
			Map<String, List<String>> converContent, Map<String, Object> other,
			String searchDate) throws Exception {
		try {
			// An export starts only when exportResult is 0. It is set to 3 while running, 1 after
			// success and 2 on a validation failure. Only the outer catch resets it to 0.
			if (0 != exportResult) {
				retStr = "400";
				msgStr = (String) ApplicationContextUtil.getApplication()
						.getAttribute("common_report_exportNotSameTime");
				writerRetResult(retStr, msgStr);
				return null;
			}
			exportResult = 3;
			String tableName = "";
			// A non-empty tableNameSearch wins over tableNameParam. If both are missing, the file
			// name prefix is empty.
			if (null != request.getParameter("tableNameSearch")
					&& !"".equals(request.getParameter("tableNameSearch"))) {
				tableName = request.getParameter("tableNameSearch");
			} else if (null != request.getParameter("tableNameParam")
					&& !"".equals(request.getParameter("tableNameParam"))) {
				tableName = request.getParameter("tableNameParam");
			}
			JSONObject jsonColumn = null;
			if (null == request.getParameter("jsonColumn")
					|| "".equals(request.getParameter("jsonColumn"))) {
				exportResult = 2;
				retStr = "400";
				msgStr = (String) ApplicationContextUtil.getApplication()
						.getAttribute("common_report_columnError");
			}
			// 获取数据源列名对应的字段名json串
			try {
				// If building the column JSON fails, the column error is reported and the method
				// returns before any file is written.
				jsonColumn = attMonthDetailReportGetAll.getJsonColumn(searchDate);
			} catch (Exception e) {
				exportResult = 2;
				retStr = "400";
				msgStr = (String) ApplicationContextUtil.getApplication()
						.getAttribute("common_report_columnError");
				writerRetResult(retStr, msgStr);
				return null;
			}
			List<String> pageHeaderParam = null;
			if (null != request.getParameter("queryConditions")) {
				pageHeaderParam = ExportUtil.getPageHeaderParam(
						request.getParameter("queryConditions"), jsonColumn);
				msgStr = (String) ApplicationContextUtil.getApplication()
						.getAttribute("common_report_columnError");
			}
			// An empty or null row list is reported with code 500 and nothing is exported.
			if (null == dataSource || 0 == dataSource.size()) {
				exportResult = 2;
				retStr = "500";
				msgStr = (String) ApplicationContextUtil.getApplication()
						.getAttribute("common_report_dataSourceNull");
				writerRetResult(retStr, msgStr);
				return null;
			}
			String reportType = request.getParameter("reportType");
			String templateNum = "4";
			String agent = request.getHeader("User-Agent");
			// IE and Trident agents get a URL-encoded file name, with '+' turned back into spaces.
			// Other agents get the UTF-8 bytes re-read as ISO-8859-1, so the raw UTF-8 bytes reach
			// the response header.
			boolean isMSIE = (agent != null && (agent.indexOf("MSIE") != -1 || agent
					.indexOf("Trident") != -1));
			String fileNamePrefix = tableName;
			if (isMSIE) {
				fileNamePrefix = URLEncoder.encode(fileNamePrefix, "UTF-8");
				fileNamePrefix = fileNamePrefix.replaceAll("\\+", " ");
			} else {
				fileNamePrefix = new String(
						fileNamePrefix.getBytes("UTF-8"), "ISO-8859-1");
			}
			Map<String, Object> params = new HashMap<String, Object>();
			// A supplied "other" map replaces all default entries. Only the entries put after this
			// block are added to it.
			if (null != other) {
				params = other;
			} else {
				params.put("pageHeaderParam", pageHeaderParam);
				params.put("jsonColumn", jsonColumn);
				params.put("templateNum", templateNum);
				params.put("response", response);
				params.put("request", request);
				params.put("exportType", "common");
				// Null constraint and conversion maps are replaced by empty ones, so ExportUtil
				// never receives null for them.
				if (null == fieldConstraint) {
					fieldConstraint = new HashMap<String, String>();
				}
				if (null == converContent) {
					converContent = new HashMap<String, List<String>>();
				}
				params.put("contentConver", converContent);
				params.put("fieldConstraint", fieldConstraint);
			}
			params.put("fileNamePrefix", fileNamePrefix);
			params.put("tableName", tableName);
			params.put("dataSource", dataSource);
			params.put("reportType", reportType);
			if (null != request.getParameter("pageXmlPath")) {
				params.put("pageXmlPath", request.getParameter("pageXmlPath"));
			}
			ExportUtil.exportReportToFile(params);
			exportResult = 1;
		} catch (Exception e) {
			// Any exception resets the flag to 0 so that a later export can start, then it is
			// rethrown unchecked.
			exportResult = 0;
			throw new RuntimeException(e);
		}
		return null;
	}

	public void getAttRecordJsonByDate() {
		String personId = request.getParameter("personId");
		String dateSelected = request.getParameter("dateSelected");
		// dateSelected is split on '-', and its first two parts must be the integer year and
		// month.
		int year = Integer.parseInt(dateSelected.split("-")[0]);
		int month = Integer.parseInt(dateSelected.split("-")[1]);
		Date startDate = new Date();
		Date endDate = new Date();
		// The window runs from the first day of the previous month to the last day of the next
		// month. A month of 12 gives November of that year through January of the next year. A
		// month of 1 gives December of the previous year through February.
		if (month == 12) {
			startDate = AttDateUtils.getFirstDayOfMonth(year, 11);
			endDate = AttDateUtils.getLastDayOfMonth(year + 1, 1);
		} else if (month == 1) {
			startDate = AttDateUtils.getFirstDayOfMonth(year - 1, 12);
			endDate = AttDateUtils.getLastDayOfMonth(year, 2);
		} else {
			startDate = AttDateUtils.getFirstDayOfMonth(year, month - 1);
			endDate = AttDateUtils.getLastDayOfMonth(year, month + 1);
		}
		// personId must parse as an Integer, otherwise a NumberFormatException is thrown.
		printWriter(attMonthDetailReportGetAll.getAttPersonRecordJson(Integer
				.valueOf(personId), startDate, endDate));
	}

}
