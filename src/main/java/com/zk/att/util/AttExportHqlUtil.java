/*
 * Builds an HQL query for period exports from a query string of name=value pairs joined by '&'.
 * getPeriodHql adds a case-insensitive like filter for each plain field. It keeps the first two
 * timestamp values as period bounds and turns sortName/sortOrder pairs into an order by clause.
 * checkProperty, checkSortOrder and escapeLiteral vet each piece before it is concatenated.
 */
package com.zk.att.util;

import com.zk.common.util.DateTransUtils;
import com.zk.common.util.EscapeUnescapeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取查询条件
 * 
 */
public class AttExportHqlUtil {

	/**
	 * Letters, digits, underscores and dots, not starting with a digit or dot: "person.name"
	 * passes, "name)" fails.
	 */
	private static final Pattern PROPERTY_PATTERN = Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*");

	private static String checkProperty(String property) {
		if (property == null || !PROPERTY_PATTERN.matcher(property.trim()).matches()) {
			throw new IllegalArgumentException("Invalid property name");
		}
		return property.trim();
	}

	private static String checkSortOrder(String order) {
		String value = order == null ? "" : order.trim();
		// Case-insensitive, and the trimmed input is returned as given, so "DESC" stays "DESC".
		if (!"asc".equalsIgnoreCase(value) && !"desc".equalsIgnoreCase(value)) {
			throw new IllegalArgumentException("Invalid sort order");
		}
		return value;
	}

	private static String escapeLiteral(String value) {
		// Doubling single quotes keeps the value inside the HQL string literal, e.g. O'Neil
		// becomes O''Neil.
		return value.replace("'", "''");
	}

	public static String getPeriodHql(String query, String hql) {
		StringBuffer sb = new StringBuffer(100);
		sb.append(hql);
		Pattern pattern = Pattern.compile("\\d{4}-\\d{2}-\\d{2}\\s\\d{2}:\\d{2}:\\d{2}");
		Matcher matcher = null;
		query = EscapeUnescapeUtil.transferredMeaning(query);
		StringTokenizer st = new StringTokenizer(query, "&");
		StringBuffer orderByBuf = new StringBuffer(" order by ");
		List<String> timeList = new ArrayList<String>();
		while (st.hasMoreTokens()) {
			String string = st.nextToken();
			if ("".equals(string.trim())) {
				continue;
			}
			// A token without '=' or with an empty value yields a one-element array and is skipped.
			String[] s = string.split("=");
			if (s.length < 2) {
				continue;
			}
			if (s[0].startsWith("sort")) {
				// sortName=id&sortOrder=desc appends " e.id" then " desc,", giving " order by
				// e.id desc,".
				if (string.startsWith("sortName")) {
					orderByBuf.append(" e." + checkProperty(s[1]));
					continue;
				} else if (string.startsWith("sortOrder")) {
					orderByBuf.append(" " + checkSortOrder(s[1]) + ",");
				}
				continue;
			}
			if (s[0].equals("isDateType")) {
				continue;
			}
			// Values shaped yyyy-MM-dd HH:mm:ss become period bounds in arrival order. Other
			// values filter on the key's text after its first dot.
			matcher = pattern.matcher(s[1]);
			if (matcher.matches()) {
				s[1] = DateTransUtils.any2Gregorian(s[1]);
				timeList.add(s[1]);
			} else {
				sb.append(" and lower(e." + checkProperty(s[0].substring(s[0].indexOf(".") + 1)) + ") like lower('%" + escapeLiteral(s[1]) + "%')");
			}
		}
		// Needs at least two timestamps; the first is the start and the second the end. A row
		// matches if either of its ends lies in the period or it spans the whole period.
		sb.append("and (e.startDatetime between '" + timeList.get(0) + "' and '" + timeList.get(1)
				+ "' OR e.endDatetime between '" + timeList.get(0) + "' and '" + timeList.get(1)
				+ "' OR (e.startDatetime < '" + timeList.get(0) + "' and e.endDatetime > '" + timeList.get(1) + "'))");
		hql = sb.toString();
		// Ten characters is the bare " order by ", so the clause is added only after a sort pair;
		// a trailing comma is dropped.
		if (orderByBuf.length() > 10) {
			String orderBy = orderByBuf.toString();
			hql += orderBy.endsWith(",") ? orderBy.substring(0, orderBy.length() - 1) : orderBy;
		}
		if (!hql.contains("order by")) {
			hql += " order by id asc";
		}
		return hql;
	}
}
