/*
 * The JSON body of the REST calls that add persons to an area or remove them: the area code and
 * the list of person pins. Both are taken as given; the biz checks that the area exists and limits
 * the list to 500 pins.
 */
package com.zk.att.bean;

import java.util.List;

public class AttAreaPersonApiBean {
	//区域编号
	private String code;
	//人员编号集合
	private List<String> pins;

	public AttAreaPersonApiBean() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<String> getPins() {
		return pins;
	}

	public void setPins(List<String> pins) {
		this.pins = pins;
	}
}
