/*
 * Describes one approval flow: the request type it serves (flowType, the same "0".."6" codes as
 * the apply types), the rule code that selects it by request length, and a Short valid flag (1
 * valid, 0 invalid, see AttFlowValidFlagEnum). The nodes of the flow are kept in AttFlowNodeMap,
 * not here.
 */
package com.zk.att.entity;

import java.io.Serializable;

/**
 * 审批流程
 */
public class AttFlow implements Serializable {

	private static final long serialVersionUID = 1L;

	//主键ID
	private Integer id;
	//流程类型
	private String flowType;
	//流程规则
	private String flowRule;
	//是否有效：1有效，0无效
	private Short validFlag;

	public AttFlow() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getFlowType() {
		return flowType;
	}

	public void setFlowType(String flowType) {
		this.flowType = flowType;
	}

	public String getFlowRule() {
		return flowRule;
	}

	public void setFlowRule(String flowRule) {
		this.flowRule = flowRule;
	}

	public Short getValidFlag() {
		return validFlag;
	}

	public void setValidFlag(Short validFlag) {
		this.validFlag = validFlag;
	}
}
