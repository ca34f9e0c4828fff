/*
 * Stand-in for the platform's CRUD action with report export (com.zk.common.web). getDataSource
 * runs an export HQL through the biz for the rows the user chose (exportType 1: all, at most
 * 40000; 3: from row recordstart (1-based), recordcount rows). exportNew checks and collects the
 * export request parameters (table name, jsonColumn: a JSON object property -> column header,
 * queryConditions, reportType, pageXmlPath, the browser for the file name) and hands them with the
 * data to ExportUtil.exportReportToFile, which writes the file to the response; an empty data set
 * gets the status 500 instead. exportResult tracks this action's export: 3 while running, 2 when it
 * failed a check, 1 when done, 0 after an exception. export() is the generic export of T for the
 * screens that do not override it.
 */
package com.zk.common.web;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.ExportUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONObject;

/**
 * 带导出功能的增删改查 Action 基类
 */
@SuppressWarnings("serial")
public class ExportCrudAction<T, B extends IBaseBiz<T>> extends CrudAction<T, B> {

	/** 0 idle, 3 running, 2 failed a check, 1 done */
	protected int exportResult = 0;

	public String export() throws Exception {
		return exportNew(getDataSource("from " + entityClass.getName() + " e order by e.id"), null, null, null);
	}

	/** the rows of hql that the export request asks for */
	@SuppressWarnings("unchecked")
	protected List<T> getDataSource(String hql) {
		int first = 0;
		int max = 40000;
		if ("3".equals(request.getParameter("exportType"))) {
			first = Math.max(0, Integer.parseInt(request.getParameter("recordstart")) - 1);
			max = Integer.parseInt(request.getParameter("recordcount"));
		}
		return biz.findLimit(hql, first, max);
	}

	/**
	 * 导出报表
	 *
	 * @param dataSource 导出数据
	 * @param fieldConstraint 查询字段
	 * @param converContent 翻译函数
	 * @param other 扩展字段 (replaces the standard parameters when given)
	 */
	public String exportNew(List<?> dataSource, Map<String, String> fieldConstraint,
			Map<String, List<String>> converContent, Map<String, Object> other) throws Exception {
		try {
			if (0 != exportResult) {
				retStr = "400";
				msgStr = (String) ApplicationContextUtil.getApplication().getAttribute("common_report_exportNotSameTime");
				writerRetResult(retStr, msgStr);
				return null;
			}
			exportResult = 3;
			String tableName = "";
			if (null != request.getParameter("tableNameSearch") && !"".equals(request.getParameter("tableNameSearch"))) {
				tableName = request.getParameter("tableNameSearch");
			} else if (null != request.getParameter("tableNameParam") && !"".equals(request.getParameter("tableNameParam"))) {
				tableName = request.getParameter("tableNameParam");
			}
			JSONObject jsonColumn = null;
			if (null == request.getParameter("jsonColumn") || "".equals(request.getParameter("jsonColumn"))) {
				exportResult = 2;
				retStr = "400";
				msgStr = (String) ApplicationContextUtil.getApplication().getAttribute("common_report_columnError");
			}
			// 数据源列名对应的字段名json串
			try {
				jsonColumn = new JSONObject(request.getParameter("jsonColumn"));
			} catch (Exception e) {
				msgStr = (String) ApplicationContextUtil.getApplication().getAttribute("common_report_columnError");
			}
			List<String> pageHeaderParam = null;
			if (null != request.getParameter("queryConditions")) {
				pageHeaderParam = ExportUtil.getPageHeaderParam(request.getParameter("queryConditions"), jsonColumn);
				msgStr = (String) ApplicationContextUtil.getApplication().getAttribute("common_report_columnError");
			}
			if (null == dataSource || 0 == dataSource.size()) {
				exportResult = 2;
				retStr = "500";
				msgStr = (String) ApplicationContextUtil.getApplication().getAttribute("common_report_dataSourceNull");
				writerRetResult(retStr, msgStr);
				return null;
			}
			String reportType = request.getParameter("reportType");
			String templateNum = "4";
			String agent = request.getHeader("User-Agent");
			boolean isMSIE = (agent != null && (agent.indexOf("MSIE") != -1 || agent.indexOf("Trident") != -1));
			String fileNamePrefix = tableName;
			if (isMSIE) {
				fileNamePrefix = URLEncoder.encode(fileNamePrefix, "UTF-8");
				fileNamePrefix = fileNamePrefix.replaceAll("\\+", " ");
			} else {
				fileNamePrefix = new String(fileNamePrefix.getBytes("UTF-8"), "ISO-8859-1");
			}
			Map<String, Object> params = new HashMap<String, Object>();
			if (null != other) {
				params = other;
			} else {
				params.put("pageHeaderParam", pageHeaderParam);
				params.put("jsonColumn", jsonColumn);
				params.put("templateNum", templateNum);
				params.put("response", response);
				params.put("request", request);
				params.put("exportType", "common");
				params.put("contentConver", converContent);
				if (null == fieldConstraint) {
					fieldConstraint = new HashMap<String, String>();
				}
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
			exportResult = 0;
			throw new RuntimeException(e);
		}
		return null;
	}
}
