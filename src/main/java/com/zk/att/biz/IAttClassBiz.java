/*
 * Declares the service contract for AttClass shift-change records, on top of the generic
 * IBaseBiz<AttClass> operations. Saving takes a string of attendance-person ids, a process id and
 * a comment. Deletion takes an id array. Export relies on HQL and conversion maps. Queries count
 * or list by a Short mode, person ids and a date range. Lookups resolve a PersPerson from a pin,
 * put approval data on the request, and find a class id by applicant and flow.
 */
package com.zk.att.biz;

import com.zk.att.entity.AttClass;
import com.zk.common.biz.generic.IBaseBiz;
import com.zk.pers.entity.PersPerson;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * countAttClass and listAttClass share the same mode, person-id and date arguments, so a count can
 * be checked before loading the list. isAttShiftExistFkData answers as a boxed Boolean for an
 * array of shift ids, which callers use before deleting shifts. getClassId returns a boxed
 * Integer.
 */
public interface IAttClassBiz extends IBaseBiz<AttClass> {

	/***************************************************************************
	 * 1. function:添加/修改调班
	 * @param attClass 调班
	 * @param attPersonIds 人员编号attPersonId
	 * @param processId 流程Id
	 * @param coment 备注
	 ***************************************************************************/
	void saveClass(AttClass attClass, String attPersonIds, String processId, String coment);

	/**
	 * @param ids
	 *            调班Id数组
	 */
	void deleteClass(Integer[] ids);

	/**
	 * 获取调班设置导出数据的hql语句
	 * 
	 * @param condition 查询条件
	 * @return 导出数据的hql语句
	 */
	String getExportHql(String condition);

	/**
	 * 获取调班设置字段值的对照集合map
	 * 
	 * @return 字段值的对照集合
	 */
	Map<String, String> getFieldConstraintMap();

	/**
	 * 获取字段值转换显示内容的集合
	 */
	Map<String, List<String>> getConverContentMap();

	/**
	 * 
	 * @param shArray
	 *            班次设置Id数组
	 * @return 是否存在外键数据
	 */
	Boolean isAttShiftExistFkData(Integer[] shArray);

	/***************************************************************************
	 * 1. function:统计日期范围内指定人员的调班个数
	 * @return int 调班个数
	 ***************************************************************************/
	int countAttClass(Short mode, List<String> attPersonIds, Date startDate, Date endDate);

	/***************************************************************************
	 * 1. function:查询日期范围内指定人员的调班列表
	 * @param mode 
	 * @param attPersonIds 
	 * @param startDate
	 * @param endDate 
	 ***************************************************************************/
	List<AttClass> listAttClass(Short mode, List<String> attPersonIds, Date startDate, Date endDate);

	/***************************************************************************
	 * 1. function:根据pin获取人员
	 ***************************************************************************/
	PersPerson getPersPerson(String pin);

	/***************************************************************************
	 * 1. function:获取审核信息。
	 * 该方法主要用于实现审批界面和审批节点的查看界面及所使用的JS代码。
	 * @param request 请求
	 ***************************************************************************/
	void getApproveInfo(HttpServletRequest request);

	/**
	 * 
	 * <p/>
	 * function:通过申请人id和流程id获取调班数据的id
	 * 
	 * @param applicaPersonId
	 *            申请人id
	 * @param flowId
	 *            申请Id
	 * @return 调班数据的id
	 **/
	Integer getClassId(Integer applicaPersonId, Integer flowId);
}
