/*
 * Stand-in for the platform's Struts base action (com.zk.common.web): holds the servlet request and
 * response (set by Struts' servletConfig interceptor), the status fields the actions fill
 * (retStr "ok", msgStr, retJson, isExist true) and writes the small responses they send: a JSON
 * status {"ret":..,"msg":..} with the message run through PageUtil.i18n, a plain true/false for
 * remote validation, or any object as text. list() gives the "list" view of a screen.
 */
package com.zk.common.web;

import com.opensymphony.xwork2.ActionSupport;
import com.zk.common.util.PageUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Action 基类
 */
@SuppressWarnings("serial")
public class BaseAction extends ActionSupport implements ServletRequestAware, ServletResponseAware {

	protected Logger logger = Logger.getLogger(getClass());

	protected HttpServletRequest request;

	protected HttpServletResponse response;

	/** "ok" on success; "400"/"500" mean an error */
	protected String retStr = "ok";

	/** message text, may hold ${i18n_key} placeholders */
	protected String msgStr = "";

	protected JSONObject retJson = new JSONObject();

	/** true = the checked value is valid (not taken) */
	protected boolean isExist = true;

	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
	}

	public void setServletResponse(HttpServletResponse response) {
		this.response = response;
	}

	/** the list view of a screen */
	public String list() {
		return "list";
	}

	/** writes {"ret": ret, "msg": i18n(msg)} */
	public void writerRetResult(String ret, String msg) {
		JSONObject json = new JSONObject();
		try {
			json.put("ret", ret);
			json.put("msg", msg == null ? "" : PageUtil.i18n(msg));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		printWriter(json);
	}

	/** writes true or false as plain text */
	public void writerRetResult(boolean b) {
		printWriter(Boolean.valueOf(b));
	}

	/** writes String.valueOf(o); JSON objects go out as application/json unless a type was set */
	public void printWriter(Object o) {
		if (response.getContentType() == null) {
			boolean json = o instanceof net.sf.json.JSON || o instanceof JSONObject || o instanceof JSONArray;
			response.setContentType(json ? "application/json;charset=UTF-8" : "text/plain;charset=UTF-8");
		}
		PrintWriter writer = getPrintWriter();
		writer.write(String.valueOf(o));
		writer.flush();
	}

	/** the response writer in UTF-8; keeps a content type the caller has set */
	public PrintWriter getPrintWriter() {
		String contentType = response.getContentType();
		if (contentType == null) {
			response.setContentType("text/html;charset=UTF-8");
		} else if (!contentType.toLowerCase().contains("charset")) {
			response.setCharacterEncoding("UTF-8");
		}
		try {
			return response.getWriter();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
