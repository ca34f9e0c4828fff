/*
 * Declares the service contract for AttOvertime records, on top of IBaseBiz<AttOvertime>. Saving
 * takes a string of attendance-person ids and a process id without a comment. Export relies on HQL
 * plus field and conversion maps. Queries count or list overtime by person ids and a date range,
 * and approval lookups either write to the servlet request or resolve an overtime id by applicant
 * and flow.
 */
package com.zk.att.biz;

import com.zk.att.entity.AttOvertime;
import com.zk.common.biz.generic.IBaseBiz;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * getApproveInfo returns void here, so results are passed back through the request rather than
 * returned. getOvertimeId returns a boxed Integer.
 */
public interface IAttOvertimeBiz extends IBaseBiz<AttOvertime> {

	/***************************************************************************
	 * 1. function:添加/修改加班
	 * @param attOvertime 加班
	 * @param attPersonIds 人员编号attPersonId
	 * @param processId 流程Id
	 ***************************************************************************/
	void saveOvertime(AttOvertime attOvertime, String attPersonIds, String processId);
	
	/**
	 * Takes an array of overtime record ids, the same shape as deleteOut and deleteClass.
	 */
	void deleteOvertime(Integer[] ids);

	/**
	 * 获取加班设置导出数据的hql语句
	 * 
	 * @param condition 查询条件
	 * @return 导出数据的hql语句
	 */
	String getExportHql(String condition);
	/**
	 * 获取字段值转换显示内容的集合
	 */
	Map<String, List<String>> getConverContentMap();

	/**
	 * 获取加班设置字段值的对照集合map
	 *
	 * @return 字段值的对照集合
	 */
	Map<String, String> getFieldConstraintMap();
	
	/***************************************************************************
	 * 1. function:统计日期范围内指定人员的加班个数
	 * @return int 加班个数
	 ***************************************************************************/
	int countAttOvertime(List<String> attPersonIds, Date startDate, Date endDate);
	/***************************************************************************
	 * 1. function:查询日期范围内指定人员的加班列表
	 * @param attPersonIds 
	 * @param startDate
	 * @param endDate 
	 ***************************************************************************/
	List<AttOvertime> listAttOvertime(List<String> attPersonIds, Date startDate, Date endDate);
	/***************************************************************************
	 * 1. function:获取审核信息。
	 * 该方法主要用于实现审批界面和审批节点的查看界面及所使用的JS代码。
	 * @param request 请求
	 ***************************************************************************/
	void getApproveInfo(HttpServletRequest request); 
	
	/**
	 * <p/>
	 * function:通过申请人id和流程id获取加班数据的id
	 * 
	 * @param applicaPersonId
	 *            申请人id
	 * @param flowId
	 *            申请Id
	 * @return 加班数据的id
	 **/
	Integer getOvertimeId(Integer applicaPersonId, Integer flowId);
}
