/*
 * One approval node: its number, name and type (AttNodeTypeEnum: "0" leader, "1" person, "2"
 * position) with the data the type needs, copied as a flat snapshot: the department, the approving
 * person, or the position. Fields a type does not use stay null. validFlag is a Short, 1 valid and
 * 0 invalid (soft delete).
 */
package com.zk.att.entity;

import java.io.Serializable;

/**
 * 审批节点
 */
public class AttNode implements Serializable {

	private static final long serialVersionUID = 1L;

	//主键ID
	private Integer id;
	//节点编号
	private String nodeNo;
	//节点名称
	private String nodeName;
	//节点类型
	private String nodeType;
	//部门ID
	private Integer deptId;
	//部门编号
	private String deptNo;
	//部门名称
	private String deptName;
	//人员ID
	private Integer personId;
	//人员编号
	private String personPin;
	//人员姓名
	private String personName;
	//人员姓氏
	private String personLastName;
	//职位ID
	private Integer positionId;
	//职位名称
	private String positionName;
	//是否有效：1有效，0无效
	private Short validFlag;

	public AttNode() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNodeNo() {
		return nodeNo;
	}

	public void setNodeNo(String nodeNo) {
		this.nodeNo = nodeNo;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public Integer getDeptId() {
		return deptId;
	}

	public void setDeptId(Integer deptId) {
		this.deptId = deptId;
	}

	public String getDeptNo() {
		return deptNo;
	}

	public void setDeptNo(String deptNo) {
		this.deptNo = deptNo;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public Integer getPersonId() {
		return personId;
	}

	public void setPersonId(Integer personId) {
		this.personId = personId;
	}

	public String getPersonPin() {
		return personPin;
	}

	public void setPersonPin(String personPin) {
		this.personPin = personPin;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getPersonLastName() {
		return personLastName;
	}

	public void setPersonLastName(String personLastName) {
		this.personLastName = personLastName;
	}

	public Integer getPositionId() {
		return positionId;
	}

	public void setPositionId(Integer positionId) {
		this.positionId = positionId;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public Short getValidFlag() {
		return validFlag;
	}

	public void setValidFlag(Short validFlag) {
		this.validFlag = validFlag;
	}
}
