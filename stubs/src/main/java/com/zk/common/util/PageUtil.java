/* Stand-in for the platform's page helpers (com.zk.common.util). i18n replaces every "${key}" in a
 * text with the key's message (ApplicationContextUtil.getValue: the key itself when no message
 * exists; "${currentLanguage}" gives the setting system.language) and leaves the rest of the text
 * alone. processInConnectHql builds " prop in (ids)" / " prop not in (ids)" from a comma list of
 * integer ids (anything else is refused). putRequestParamToPager copies the grid request's posStart,
 * pageSize (or count), sortName and sortOrder into the pager, keeping only well-formed values. */
package com.zk.common.util;

import com.zk.common.bean.PagerBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

/** 页面工具 */
public class PageUtil {

	private static final Pattern KEY = Pattern.compile("\\$\\{([^}]+)\\}");

	private static final Pattern PROPERTY = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)*");

	private static final Pattern NUMBER = Pattern.compile("\\d{1,9}");

	private PageUtil() {
	}

	public static String i18n(String text) {
		if (text == null) {
			return null;
		}
		Matcher matcher = KEY.matcher(text);
		StringBuffer out = new StringBuffer();
		while (matcher.find()) {
			String key = matcher.group(1);
			String message = "currentLanguage".equals(key) ? PropertiesUtil.getValue("system.language")
					: ApplicationContextUtil.getValue(key);
			matcher.appendReplacement(out, Matcher.quoteReplacement(message == null ? key : message));
		}
		matcher.appendTail(out);
		return out.toString();
	}

	/**
	 * Same as i18n(text). The first argument (the request in the platform; callers pass null) is not
	 * needed: the language is the configured one.
	 */
	public static String i18n(Object request, String text) {
		return i18n(text);
	}

	/** " prop op (ids)" for op "in" or "not in"; an empty id list gives " 1=0" / " 1=1". */
	public static String processInConnectHql(String op, String prop, String csvIds) {
		String operator = op == null ? "" : op.trim().toLowerCase();
		if (!"in".equals(operator) && !"not in".equals(operator)) {
			throw new IllegalArgumentException("Invalid operator: " + op);
		}
		if (prop == null || !PROPERTY.matcher(prop).matches()) {
			throw new IllegalArgumentException("Invalid property name: " + prop);
		}
		List<Long> ids = new ArrayList<Long>();
		for (String item : StringUtils.split(csvIds == null ? "" : csvIds, ',')) {
			if (!item.trim().isEmpty()) {
				ids.add(Long.valueOf(item.trim()));
			}
		}
		if (ids.isEmpty()) {
			return "in".equals(operator) ? " 1=0" : " 1=1";
		}
		return " " + prop + " " + operator + " (" + StringUtils.join(ids, ",") + ")";
	}

	public static void putRequestParamToPager(HttpServletRequest request, PagerBean pager) {
		String posStart = request.getParameter("posStart");
		if (posStart != null && NUMBER.matcher(posStart.trim()).matches()) {
			pager.setPosStart(Integer.valueOf(posStart.trim()));
		}
		String pageSize = request.getParameter("pageSize");
		if (pageSize == null) {
			pageSize = request.getParameter("count");
		}
		if (pageSize != null && NUMBER.matcher(pageSize.trim()).matches()) {
			pager.setPageSize(Integer.valueOf(pageSize.trim()));
		}
		String sortName = request.getParameter("sortName");
		if (sortName != null && PROPERTY.matcher(sortName.trim()).matches()) {
			pager.setOrderBy(sortName.trim());
		}
		String sortOrder = request.getParameter("sortOrder");
		if (sortOrder != null && ("asc".equalsIgnoreCase(sortOrder.trim()) || "desc".equalsIgnoreCase(sortOrder.trim()))) {
			pager.setOrderType(sortOrder.trim().toLowerCase());
		}
	}
}
