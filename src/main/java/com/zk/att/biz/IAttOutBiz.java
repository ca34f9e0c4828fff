/*
 * Declares the service contract for AttOut records, on top of the generic IBaseBiz<AttOut>
 * operations. Saving takes a string of attendance-person ids and a process id. Deletion takes an
 * id array. Export support covers HQL plus field and display-conversion maps. Queries count or
 * list outings for person ids over a date range, and approval lookups build a JSONObject or
 * resolve an outing id by applicant and flow.
 */
package com.zk.att.biz;

import com.zk.att.entity.AttOut;
import com.zk.common.biz.generic.IBaseBiz;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

/**
 * saveOut takes no comment argument, unlike the adjust and class services. getApproveInfo returns
 * a JSONObject instead of void, so the approval data comes back to the caller directly. getOutId
 * returns a boxed Integer.
 */
public interface IAttOutBiz extends IBaseBiz<AttOut> {

	/***************************************************************************
	 * 1. function:添加/修改出差
	 * @param attOut 出差
	 * @param attPersonIds 人员编号attPersonId
	 * @param processId 流程Id
	 ***************************************************************************/
	void saveOut(AttOut attOut, String attPersonIds, String processId);

	/**
	 * @param ids
	 *            出差Id数组
	 */
	void deleteOut(Integer[] ids);

	/**
	 * 获取出差设置导出数据的hql语句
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
	 * 获取出差设置字段值的对照集合map
	 * 
	 * @return 字段值的对照集合
	 */
	Map<String, String> getFieldConstraintMap();

	/***************************************************************************
	 * 1. function:统计日期范围内指定人员的出差个数
	 * @return int 出差个数
	 ***************************************************************************/
	int countAttOut(List<String> attPersonIds, Date startDate, Date endDate);

	/***************************************************************************
	 * 1. function:查询日期范围内指定人员的出差列表
	 * @param attPersonIds 
	 * @param startDate
	 * @param endDate 
	 ***************************************************************************/
	List<AttOut> listAttOut(List<String> attPersonIds, Date startDate, Date endDate);

	/***************************************************************************
	 * 1. function:获取审核信息。
	 * 该方法主要用于实现审批界面和审批节点的查看界面及所使用的JS代码。
	 * @param request 请求
	 * @return 
	 ***************************************************************************/
	JSONObject getApproveInfo(HttpServletRequest request);

	/**
	 * <p/>
	 * function:通过申请人id和流程id获取出差数据的id
	 * 
	 * @param applicaPersonId
	 *            申请人id
	 * @param flowId
	 *            申请Id
	 * @return 出差数据的id
	 **/
	Integer getOutId(Integer applicaPersonId, Integer flowId);
}
