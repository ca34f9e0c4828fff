/*
 * The envelope every REST call of the module returns as JSON: a numeric code (0 for success,
 * negative codes from AttConstUtil for errors), a message and an optional data object, which is a
 * bean or a list of beans. The no-argument constructor starts as a success with the message
 * "success" and no data; the (code, message) form is for errors and the (data) form for a success
 * that carries a result.
 */
package com.zk.att.bean;

import com.zk.att.util.AttConstUtil;

public class ResultMessageBean {
	//返回码：0成功，负数为错误码
	private int code;
	//返回信息
	private String message;
	//返回数据
	private Object data;

	public ResultMessageBean() {
		this.code = AttConstUtil.OP_SUCCESS;
		this.message = "success";
	}

	public ResultMessageBean(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public ResultMessageBean(Object data) {
		this();
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
