/*
 * Serves the leave summary report. List data and leave-type names come from
 * AttLeaveSummaryReportGetAll as JSON, and export builds the full report list before cutting out
 * the requested rows.
 */
package com.zk.att.web;

import com.zk.att.bean.AttLeaveSummaryReport;
import com.zk.att.biz.IAttLeaveBiz;
import com.zk.att.entity.AttLeave;
import com.zk.att.page.AttLeaveSummaryReportGetAll;
import com.zk.common.aop.annotation.LogProp;
import com.zk.common.web.ExportCrudAction;

import java.util.List;

import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 请假汇总报表Action
 * 
 */
@SuppressWarnings("serial")
@Controller
@Scope("prototype")
public class AttLeaveSummaryReportAction extends ExportCrudAction<AttLeave, IAttLeaveBiz> {

	@Autowired
	private AttLeaveSummaryReportGetAll attLeaveSummaryReportGetAll;

	@Override
	public String getAll() {
		// The helper writes the page data to the response itself, so null tells the framework not
		// to render a result page.
		attLeaveSummaryReportGetAll.responsePageData(request, response, pager, new AttLeaveSummaryReport(), null);
		return null;
	}
	/**
	 * 获取请假类型名称Json
	 * 
	 */
	public void getAttLeaveTypeName() {
		printWriter(attLeaveSummaryReportGetAll.getAttLeaveTypeNameJson());
	}

	@LogProp
	public String export() throws Exception{
		String queryConditions = request.getParameter("queryConditions");
		List<AttLeaveSummaryReport> resultList = attLeaveSummaryReportGetAll.listAttLeaveSummaryReport(queryConditions);
		// exportType 1 exports the first 40000 rows, and 3 exports recordcount rows starting at
		// the 1-based recordstart. Any other value leaves start and end at 0 and exports nothing.
		int exportType = Integer.parseInt(request.getParameter("exportType"));
		int start = 0;
		int end = 0;
		if (exportType == 1) {
			start = 0;
			end = 40000;
			// 记录数导出
		}else if (exportType == 3) {
			start = Integer.parseInt(request.getParameter("recordstart")) - 1;
			end = start + Integer.parseInt(request.getParameter("recordcount"));
		}
		// Both ends are clamped to the list size. With 100 rows, recordstart 91 and recordcount 20
		// give start 90 and end 110, cut to rows 90 to 100, so 10 rows.
		resultList = resultList.subList(resultList.size() > start ? start : resultList.size(), resultList.size() < end ? resultList.size() : end);
		return super.exportNew(resultList, null, null,null);
	}

	/**
	 * 打开请假详情历史记录
	 * 
	 * @return
	 */
	public String getLeaveList() {
		return attLeaveSummaryReportGetAll.getLeaveReportByLeaveTypeId(request);
	}
	
	/**
	 * 获取请假数据Json
	 * 
	 */
	public void getLeaveData() {
		JSONObject jsonObject = new JSONObject();
		jsonObject = attLeaveSummaryReportGetAll.getLeaveDataJson(request);
		printWriter(jsonObject);
	}
}
