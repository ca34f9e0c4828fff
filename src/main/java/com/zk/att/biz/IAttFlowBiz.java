/*
 * Declares the service contract for AttFlow approval flows, on top of IBaseBiz<AttFlow>.
 */
package com.zk.att.biz;

import com.zk.att.entity.AttFlow;
import com.zk.common.biz.generic.IBaseBiz;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * saveFlow pulls node and notice settings from request parameters. getAttNodes returns a flow's
 * nodes as one String. isTypeAndRuleExists takes department ids as a single string.
 */
public interface IAttFlowBiz extends IBaseBiz<AttFlow> {

	/**
	 * 保存审批流程
	 * @param attFlow
	 * @param request.getParameter:noticePerson;removeNodeId;nodeIds;personSize;moadvalue;type
	 */
	public void saveFlow(AttFlow attFlow, HttpServletRequest request) ;

	/**
	 * 获取审批流程导出数据的hql语句
	 * 
	 * @param condition 查询条件
	 * @return 导出数据的hql语句
	 */
	String getExportHql(String condition);

	/*
	 * 获取状态字段的集合，用来转换值的中文字符串显示
	 */
	Map<String, List<String>> getConverContentMap();

	/**
	 * 获取审批流程关联的审核层级信息
	 * @param flowId 流程ID
	 * @return 流程ID对应的流程审批层级信息
	 */
	String getAttNodes(Integer flowId);

	/**
	 * 
	 * @Description: 据流程类型和部门id判断流程是否存在
	 * @param type 流程类型
	 * @param deptIds 部门id
	 * @return boolean
	 */
	boolean isTypeAndRuleExists(String type, String deptIds);
}
