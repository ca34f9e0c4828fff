/*
 * Writes a value as the JSON body of the current Struts response (UTF-8, application/json): a
 * String becomes a JSON string literal, any other value is serialised by json-lib (a bean or Map
 * as an object, a collection or array as an array).
 */
package com.zk.att.util;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONSerializer;
import net.sf.json.util.JSONUtils;

import org.apache.struts2.ServletActionContext;

/**
 * 考勤表格JSON输出工具类
 */
public class AttGridUtils {

	/** 以JSON格式输出到当前响应 */
	public static void renderJson(Object value) throws IOException {
		String json = value instanceof String ? JSONUtils.quote((String) value)
				: JSONSerializer.toJSON(value).toString();
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		PrintWriter writer = response.getWriter();
		writer.write(json);
		writer.flush();
	}
}
