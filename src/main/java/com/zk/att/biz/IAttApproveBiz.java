package com.zk.att.biz;

import com.zk.att.entity.AttApply;
import com.zk.att.entity.AttApprove;
import com.zk.att.entity.AttNode;
import com.zk.att.entity.AttPerson;
import com.zk.common.biz.generic.IBaseBiz;
import com.zk.pers.entity.PersPerson;

import java.util.List;
import java.util.Map;

/**
 * 审核信息 service接口
 */
public interface IAttApproveBiz extends IBaseBiz<AttApprove> {

	/***************************************************************************
	 * 1. function:获取流程信息的hql语句
	 * @param condition 查询条件
	 * @return 流程信息的hql语句
	 ***************************************************************************/
	String getExportHql(String condition);

	/***************************************************************************
	 * 1. function:获取状态字段的集合，用来转换值的中文字符串显示
	 ***************************************************************************/
	Map<String, List<String>> getConverContentMap();

	/***************************************************************************
	 * 1. function:获取考勤流程字段所有值的集合
	 ***************************************************************************/
	Map<String, String> getFieldConstraintMap();

	/***************************************************************************
	 * 1. function:同意审核
	 ***************************************************************************/
	void approve(Integer id);

	/***************************************************************************
	 * 1. function:拒绝审核
	 ***************************************************************************/
	void refuse(Integer id);

	/**
	 * 获取审核人员
	 * 
	 * @return
	 */
	List<AttPerson> getApprovePerson(PersPerson person, AttNode node);

	/**
	 * 判断申请流程当前状态
	 * 
	 * @param beforeStatus
	 * @param applyStatus
	 * @return
	 */
	public String getFlowStatus(Object beforeStatus, Object applyStatus);
	
	/**
	 * 获取审批对象
	 * 
	 * @param attApprove
	 * @param subClass
	 * @param superEntity
	 * @return
	 */
	public AttApply getAttApply(AttApprove attApprove, String subClass, AttApply superEntity);
}
