/*
 * Serves three attendance statistics reports, monthly, department and yearly, each with its own
 * page-data source. Each report has a list method that writes page data and an export method.
 * Every export fetches rows from its source using queryConditions, cuts them to the window chosen
 * by exportType, then calls the inherited exportNew with no field constraints, conversions or
 * extra parameters.
 */
package com.zk.att.web;

import com.zk.att.bean.AttDeptStatisticalReport;
import com.zk.att.bean.AttMonthStatisticalReport;
import com.zk.att.bean.AttYearStatisticalReport;
import com.zk.att.biz.IAttRecordBiz;
import com.zk.att.entity.AttRecord;
import com.zk.att.page.AttDeptStatisticalReportGetAll;
import com.zk.att.page.AttMonthStatisticalReportGetAll;
import com.zk.att.page.AttYearStatisticalReportGetAll;
import com.zk.common.aop.annotation.LogProp;
import com.zk.common.web.ExportCrudAction;

import java.util.List;

import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 
 * @description 月考勤统计表
 */
@Controller
@Scope("prototype")
public class AttMonthStatisticalReportAction extends
		ExportCrudAction<AttRecord, IAttRecordBiz> {
	@Autowired
	private AttMonthStatisticalReportGetAll attMonthStatisticalReportGetAll;
	@Autowired
	private AttDeptStatisticalReportGetAll attDeptStatisticalReportGetAll;
	@Autowired
	private AttYearStatisticalReportGetAll attYearStatisticalReportGetAll;

	@Override
	public String getAll() {
		// The monthly page is written only when searchDate is present. The department and yearly
		// pages below are written without that check.
		if (request.getParameter("searchDate") != null) {
			attMonthStatisticalReportGetAll.responsePageData(request, response,
					pager, new AttMonthStatisticalReport(), null);
		}
		return null;
	}

	/** 部门考勤统计表 */
	public void getAllDept() {
		attDeptStatisticalReportGetAll.responsePageData(request, response, pager, new AttDeptStatisticalReport(), null);
	}

	/** 年度考勤统计表 */
	public void getAllYear() {
		attYearStatisticalReportGetAll.responsePageData(request, response, pager, new AttYearStatisticalReport(), null);
	}

	@LogProp
	public String export() throws Exception {
		String queryConditions = request.getParameter("queryConditions");
		List<AttMonthStatisticalReport> resultList = attMonthStatisticalReportGetAll
				.listAttMonthStatisticalReport(queryConditions);
		// Same window as the detail report: type 1 is capped at 40000 rows, and type 3 uses a
		// 1-based recordstart plus recordcount. Any other type yields an empty list.
		int exportType = Integer.parseInt(request.getParameter("exportType"));
		int start = 0;
		int end = 0;
		if (exportType == 1) {
			start = 0;
			end = 40000;
		} else if (exportType == 3) {
			start = Integer.parseInt(request.getParameter("recordstart")) - 1;
			end = start + Integer.parseInt(request.getParameter("recordcount"));
		}
		// Both subList bounds are clamped to the list size, so a window past the end returns what
		// exists.
		resultList = resultList.subList(
				resultList.size() > start ? start : resultList.size(),
				resultList.size() < end ? resultList.size() : end);

		return super.exportNew(resultList, null, null, null);
	}

	/** 部门考勤统计表导出 */
	@LogProp
	public String exportDept() throws Exception {
		return exportList(attDeptStatisticalReportGetAll.listAttDeptStatisticalReport(request.getParameter("queryConditions")));
	}

	/** 年度考勤统计表导出 */
	@LogProp
	public String exportYear() throws Exception {
		return exportList(attYearStatisticalReportGetAll.listAttYearStatisticalReport(request.getParameter("queryConditions")));
	}

	/** 按导出类型截取后导出, 同月考勤统计表导出 */
	private String exportList(List<?> resultList) throws Exception {
		int exportType = Integer.parseInt(request.getParameter("exportType"));
		int start = 0;
		int end = 0;
		if (exportType == 1) {
			end = 40000;
		} else if (exportType == 3) {
			start = Integer.parseInt(request.getParameter("recordstart")) - 1;
			end = start + Integer.parseInt(request.getParameter("recordcount"));
		}
		return super.exportNew(resultList.subList(
				resultList.size() > start ? start : resultList.size(),
				resultList.size() < end ? resultList.size() : end), null, null, null);
	}

	/**
	 * 返回月考勤统计数据
	 */
	public void getMonthStatisticalReport() {
		net.sf.json.JSONObject jsonObject = new JSONObject();
		// The JSON object built above is replaced by the one the report source builds from the
		// request.
		jsonObject = attMonthStatisticalReportGetAll.getMonthStatisticalReportJson(request);
		printWriter(jsonObject);
	}
}
