/*
 * Declares the service contract for AttApply records, on top of the generic IBaseBiz<AttApply>
 * operations. It covers export support (HQL plus field and conversion maps), mapping exception
 * values to display text, and listing applications by type and pin or by pins, date range, type
 * and status. It also fills approval details for a flow onto the servlet request and resets stored
 * status and sync values through update.
 */
package com.zk.att.biz;

import com.zk.att.entity.AttApply;
import com.zk.common.biz.generic.IBaseBiz;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * getAttException takes both arguments as Object and returns a String, so callers can pass raw
 * device values without casting first. listAttApplyByParams narrows by type and status as strings,
 * and update reports an int count from the reset.
 */
public interface IAttApplyBiz extends IBaseBiz<AttApply> {
	/***************************************************************************
	 * 1. function:获取考勤申请导出数据的hql语句
	 * @param condition 查询条件
	 * @return 考勤申请导出数据的hql语句
	 ***************************************************************************/
	String getExportHql(String condition);

	/***************************************************************************
	 * 1. function:获取请假状态、流程状态、假类、请假单位字段的集合，用来转换值的中文字符串显示
	 * @return 请假状态、流程状态、假类、请假单位字段的集合
	 ***************************************************************************/
	Map<String, List<String>> getConverContentMap();

	/***************************************************************************
	 * 1. function:获取考勤申请字段值的对照集合map
	 ***************************************************************************/
	Map<String, String> getFieldConstraintMap();

	/**
	 * 获取AttException属性为申请表的Map
	 */
	Map<String, String> getAttExceptionMap();

	/**
	 * 获取审批信息
	 * @param flowId
	 * @param request
	 */
	void getApplyInfo(Integer flowId, HttpServletRequest request) ;
	
	/**
	 * 设备原始数据转化为考勤异常数据
	 * @param attException
	 * @param flag
	 * @return
	 */
	String getAttException(Object attException, Object flag);
	
	/***************************************************************************
	 * 1. function:根据申请类型和人员pin获取申请记录
	 ***************************************************************************/
	List<AttApply> listAttApplyByTypeAndPin(String typeString,
			String pinString);

	/***************************************************************************
	 * 1. function:集合申请类型、申请任务有效pins、申请日期范围、状态，获得申请记录
	 ***************************************************************************/
	List<AttApply> listAttApplyByParams(List<String> effectivePins, Date startDate, Date endDate,
			String typeString, String status);
	
	/**
	 * 初始化申请状态status数值/申请方式syncFlag数值/申请数据syncFlag数值
	 */
	int update();
}
