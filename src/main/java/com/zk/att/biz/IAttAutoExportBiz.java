/*
 * Declares the service contract for scheduled exports of AttAutoExport records.
 */
package com.zk.att.biz;

import com.zk.att.entity.AttAutoExport;
import com.zk.common.biz.generic.IBaseBiz;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * saveAutoExport reads its extra settings from request parameters, so it must be called within an
 * HTTP request. completeMailInfo is checked before email delivery is relied on.
 */
public interface IAttAutoExportBiz extends IBaseBiz<AttAutoExport> {

	/**
	 * 
	 * @Description: 保存定时导出
	 * @param attAutoExport
	 * @param request.getParameter:expAddess;schFrequency;filePath
	 */
	void saveAutoExport(AttAutoExport attAutoExport, HttpServletRequest request) ;	

	
	/**
	 * 获取定时导出导出的sql
	 * @param hql
	 * @return
	 */
	String getExportHql(String hql);

	/**
	 * 获取字段值转换显示内容的集合
	 */
	Map<String, List<String>> getConverContentMap();
	/**
	 * 
	  * @Description: 验证是否有邮箱
	  * @return boolean
	 */
	boolean completeMailInfo();
	

}
