/* Stand-in for the platform's report export engine (com.zk.common.util).
 * packageHQL(queryConditions, params, hql) folds the page's search conditions ("k=v&k=v", values
 * unescaped with EscapeUnescapeUtil) into an export query whose entity has the alias e: each
 * non-blank "entity.<property>=<value>" adds one condition chosen by the mapped type of the
 * property (from the SessionFactory metamodel): numbers compare equal (a comma list gives "in"),
 * booleans equal, dates and times by text prefix (so 2024-05-01 matches that day), texts by
 * case-insensitive "contains", or equal when params names the condition ("entity.x" or "x"); a
 * property of unknown type is compared as text. Property names and sort directions are checked
 * against fixed patterns and values go in as escaped literals or parsed numbers, so no condition
 * can change the query's shape. The query then ends with " order by e.<sortName> <sortOrder>", or
 * " order by id" when no sortName is given (callers then add their secondary sort keys). Keys other
 * than entity.*, sortName and sortOrder are ignored; params is only read.
 * getPageHeaderParam gives one "label: value" line per non-blank search condition (label = the
 * column header of that property in jsonColumn, else the condition name).
 * exportReportToFile writes the report as a UTF-8 CSV download to params.response: the
 * pageHeaderParam lines, then a row of column headers and one row per dataSource element (bean or
 * map) with the jsonColumn properties (property -> header, in the order given; dotted paths are
 * read through the bean's getters). A value is first turned into its label through contentConver
 * ("value=label" entries per property); a date is written as yyyy-MM-dd for fieldConstraint
 * "dateShort" and as yyyy-MM-dd HH:mm:ss otherwise ("dateLong"). The file is named
 * <fileNamePrefix>.csv. */
package com.zk.common.util;

import java.io.IOException;
import java.io.Writer;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.codehaus.jettison.json.JSONObject;
import org.hibernate.SessionFactory;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.metamodel.spi.MetamodelImplementor;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.type.EntityType;
import org.hibernate.type.Type;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

/** 报表导出 */
public class ExportUtil {

	private static final Pattern PROPERTY = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)*");

	private static final Pattern ENTITY = Pattern.compile("\\bfrom\\s+([A-Za-z_][A-Za-z0-9_.]*)\\s+e\\b",
			Pattern.CASE_INSENSITIVE);

	private static final String ENTITY_PREFIX = "entity.";

	private ExportUtil() {
	}

	public static String packageHQL(String queryConditions, List<String> params, String hql) {
		StringBuilder out = new StringBuilder(hql);
		String sortName = null;
		String sortOrder = "asc";
		String entityName = null;
		Matcher entity = ENTITY.matcher(hql);
		if (entity.find()) {
			entityName = entity.group(1);
		}
		for (String[] condition : conditions(queryConditions)) {
			String name = condition[0];
			String value = condition[1];
			if ("sortName".equals(name)) {
				sortName = checkProperty(value);
			} else if ("sortOrder".equals(name)) {
				sortOrder = checkSortOrder(value);
			} else if (name.startsWith(ENTITY_PREFIX)) {
				String property = checkProperty(name.substring(ENTITY_PREFIX.length()));
				boolean exact = params != null && (params.contains(name) || params.contains(property));
				out.append(condition(propertyType(entityName, property), "e." + property, value, exact));
			}
		}
		out.append(sortName == null ? " order by id" : " order by e." + sortName + " " + sortOrder);
		return out.toString();
	}

	/** The non-blank "name=value" pairs of the conditions, both unescaped and trimmed. */
	private static List<String[]> conditions(String queryConditions) {
		List<String[]> pairs = new ArrayList<String[]>();
		if (queryConditions == null) {
			return pairs;
		}
		for (String token : queryConditions.split("&")) {
			int eq = token.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String name = EscapeUnescapeUtil.transferredMeaning(token.substring(0, eq)).trim();
			String value = EscapeUnescapeUtil.transferredMeaning(token.substring(eq + 1)).trim();
			if (!value.isEmpty()) {
				pairs.add(new String[] { name, value });
			}
		}
		return pairs;
	}

	private static String checkProperty(String property) {
		if (!PROPERTY.matcher(property).matches()) {
			throw new IllegalArgumentException("Invalid property name: " + property);
		}
		return property;
	}

	private static String checkSortOrder(String order) {
		if (!"asc".equalsIgnoreCase(order) && !"desc".equalsIgnoreCase(order)) {
			throw new IllegalArgumentException("Invalid sort order: " + order);
		}
		return order.toLowerCase();
	}

	private static String literal(String value) {
		return "'" + value.replace("'", "''") + "'";
	}

	/** A LIKE pattern literal; the backslash (PostgreSQL's LIKE escape) is doubled first. */
	private static String likeLiteral(String pattern) {
		return literal(pattern.replace("\\", "\\\\"));
	}

	private static String condition(Class<?> type, String path, String value, boolean exact) {
		if (type != null && Number.class.isAssignableFrom(type)) {
			List<String> numbers = new ArrayList<String>();
			for (String item : value.split(",")) {
				if (!item.trim().isEmpty()) {
					numbers.add(new BigDecimal(item.trim()).toPlainString());
				}
			}
			return numbers.size() == 1 ? " and " + path + " = " + numbers.get(0)
					: " and " + path + " in (" + String.join(",", numbers) + ")";
		}
		if (type == Boolean.class) {
			boolean flag = "true".equalsIgnoreCase(value) || "1".equals(value);
			if (!flag && !"false".equalsIgnoreCase(value) && !"0".equals(value)) {
				throw new IllegalArgumentException("Invalid boolean: " + value);
			}
			return " and " + path + " = " + flag;
		}
		if (type != null && (Date.class.isAssignableFrom(type) || Calendar.class.isAssignableFrom(type))) {
			return " and str(" + path + ") like " + likeLiteral(value + "%");
		}
		String text = type == String.class ? path : "str(" + path + ")";
		if (exact) {
			return " and " + text + " = " + literal(value);
		}
		return " and lower(" + text + ") like lower(" + likeLiteral("%" + value + "%") + ")";
	}

	/** Mapped Java type of the property path on the entity; null when it cannot be told. */
	private static Class<?> propertyType(String entityName, String path) {
		if (entityName == null || ApplicationContextUtil.getContext() == null) {
			return null;
		}
		try {
			MetamodelImplementor metamodel = ApplicationContextUtil.getBean(SessionFactory.class)
					.unwrap(SessionFactoryImplementor.class).getMetamodel();
			EntityPersister persister = metamodel.entityPersister(metamodel.getImportedClassName(entityName));
			Type type = null;
			for (String segment : path.split("\\.")) {
				if (type != null) {
					if (!type.isEntityType()) {
						return null;
					}
					persister = metamodel.entityPersister(((EntityType) type).getAssociatedEntityName());
				}
				type = persister.getPropertyType(segment);
			}
			return type.getReturnedClass();
		} catch (RuntimeException unknown) {
			return null;
		}
	}

	/** One "label: value" line per non-blank search condition except the sort settings. */
	public static List<String> getPageHeaderParam(String queryConditions, JSONObject jsonColumn) {
		List<String> lines = new ArrayList<String>();
		for (String[] condition : conditions(queryConditions)) {
			String name = condition[0];
			if ("sortName".equals(name) || "sortOrder".equals(name)) {
				continue;
			}
			String property = name.startsWith(ENTITY_PREFIX) ? name.substring(ENTITY_PREFIX.length()) : name;
			String label = jsonColumn == null ? "" : jsonColumn.optString(property, "");
			lines.add((label.isEmpty() ? name : label) + ": " + condition[1]);
		}
		return lines;
	}

	@SuppressWarnings("unchecked")
	public static void exportReportToFile(Map<String, Object> params) {
		HttpServletResponse response = (HttpServletResponse) params.get("response");
		List<?> dataSource = (List<?>) params.get("dataSource");
		JSONObject jsonColumn = (JSONObject) params.get("jsonColumn");
		List<String> pageHeader = (List<String>) params.get("pageHeaderParam");
		Map<String, String> fieldConstraint = (Map<String, String>) params.get("fieldConstraint");
		Map<String, List<String>> contentConver = (Map<String, List<String>>) params.get("contentConver");
		if (jsonColumn == null) {
			throw new IllegalArgumentException("No export columns");
		}
		List<String> properties = new ArrayList<String>();
		List<String> headers = new ArrayList<String>();
		for (Iterator<?> keys = jsonColumn.keys(); keys.hasNext();) {
			String property = String.valueOf(keys.next());
			properties.add(property);
			headers.add(jsonColumn.optString(property, property));
		}
		String prefix = (String) params.get("fileNamePrefix");
		String fileName = prefix == null || prefix.trim().isEmpty() ? "export" : prefix.replaceAll("[\"\\r\\n]", "");
		response.setCharacterEncoding("UTF-8");
		response.setContentType("text/csv;charset=UTF-8");
		response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + ".csv\"");
		try {
			Writer writer = response.getWriter();
			writer.write('\uFEFF');
			CSVPrinter printer = new CSVPrinter(writer, CSVFormat.DEFAULT);
			if (pageHeader != null) {
				for (String line : pageHeader) {
					printer.printRecord(line);
				}
			}
			printer.printRecord(headers);
			if (dataSource != null) {
				for (Object row : dataSource) {
					List<String> cells = new ArrayList<String>();
					for (String property : properties) {
						cells.add(cell(valueOf(row, property), property, fieldConstraint, contentConver));
					}
					printer.printRecord(cells);
				}
			}
			printer.flush();
		} catch (IOException e) {
			throw new IllegalStateException("Export failed", e);
		}
	}

	private static Object valueOf(Object row, String property) {
		if (row == null) {
			return null;
		}
		if (row instanceof Map) {
			return ((Map<?, ?>) row).get(property);
		}
		BeanWrapper bean = PropertyAccessorFactory.forBeanPropertyAccess(row);
		try {
			return bean.isReadableProperty(property) ? bean.getPropertyValue(property) : null;
		} catch (org.springframework.beans.NullValueInNestedPathException nullOnPath) {
			return null;
		}
	}

	private static String cell(Object value, String property, Map<String, String> fieldConstraint,
			Map<String, List<String>> contentConver) {
		if (value == null) {
			return "";
		}
		List<String> labels = contentConver == null ? null : contentConver.get(property);
		if (labels != null) {
			String key = String.valueOf(value);
			for (String entry : labels) {
				int eq = entry.indexOf('=');
				if (eq >= 0 && entry.substring(0, eq).equals(key)) {
					return entry.substring(eq + 1);
				}
			}
		}
		if (value instanceof Date) {
			String constraint = fieldConstraint == null ? null : fieldConstraint.get(property);
			String pattern = "dateShort".equals(constraint) ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
			return new SimpleDateFormat(pattern).format((Date) value);
		}
		return String.valueOf(value);
	}
}
