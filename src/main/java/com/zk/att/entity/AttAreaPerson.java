/*
 * Links one attendance person to one area, which decides which devices receive the person. It
 * holds only the two references. The two-argument constructor stores whatever objects it is given,
 * which may be id-only instances; nothing is loaded or checked here.
 */
package com.zk.att.entity;

import com.zk.base.entity.BaseArea;

import java.io.Serializable;

/**
 * 区域人员
 */
public class AttAreaPerson implements Serializable {

	private static final long serialVersionUID = 1L;

	//主键ID
	private Integer id;
	//考勤人员
	private AttPerson attPerson;
	//区域
	private BaseArea attArea;

	public AttAreaPerson() {
	}

	public AttAreaPerson(AttPerson attPerson, BaseArea attArea) {
		this.attPerson = attPerson;
		this.attArea = attArea;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public AttPerson getAttPerson() {
		return attPerson;
	}

	public void setAttPerson(AttPerson attPerson) {
		this.attPerson = attPerson;
	}

	public BaseArea getAttArea() {
		return attArea;
	}

	public void setAttArea(BaseArea attArea) {
		this.attArea = attArea;
	}
}
