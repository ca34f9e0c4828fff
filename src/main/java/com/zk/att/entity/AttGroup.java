/*
 * A named group of attendance persons that can be scheduled as a whole. It holds only its number
 * and name; members point to it through AttPerson.attGroup. The id-only constructor makes a
 * reference instance that carries just the key.
 */
package com.zk.att.entity;

import java.io.Serializable;

/**
 * 考勤分组
 */
public class AttGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	//主键ID
	private Integer id;
	//分组编号
	private String groupNo;
	//分组名称
	private String groupName;

	public AttGroup() {
	}

	/**
	 * Sets only the id; number and name stay null.
	 */
	public AttGroup(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getGroupNo() {
		return groupNo;
	}

	public void setGroupNo(String groupNo) {
		this.groupNo = groupNo;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
