/*
 * Stand-in for the platform's grid writer (com.zk.auth.page). Writes one page of a pager as JSON:
 * {"total": totalCount, "posStart": posStart, "pageSize": pageSize, "rows": [...]}. A bean row
 * becomes an object of its readable properties: strings, numbers, booleans, enums by name, dates
 * as "yyyy-MM-dd HH:mm:ss", and other objects (many-to-one entities) as nested objects of the same
 * kind, two levels deep. Collections, maps and arrays inside beans are left out without being
 * touched, so lazy collections stay unloaded; an uninitialised Hibernate proxy is loaded through
 * the open session, or reduced to its id when it cannot be. An Object[] row becomes an array.
 * The module's computed columns (att-grid-columns.properties: <grid action>.<column>=<bean>.<method>(<argument>, ...))
 * are the platform's column definitions: for the grid action of the request, each bean row gets each of its columns,
 * the answer of the Spring bean's method called with the row's properties (or 'quoted' values) and, when the method
 * takes one parameter more, the request.
 */
package com.zk.auth.page;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.zk.common.bean.PagerBean;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.util.ReflectionUtils;

import com.zk.common.util.ApplicationContextUtil;

/**
 * 分页数据输出工具
 */
public class AuthPageUtil {

	/** levels of nested objects below a row */
	private static final int NESTING = 2;

	/** the computed columns of the grids, by "<grid action>.<column>" */
	private static final Properties COLUMNS = loadColumns("att-grid-columns.properties");

	private static final Pattern CALL = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)");

	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** writes the pager's rows and totals as grid JSON; packageName is not used */
	public void putPagerDataToResponse(HttpServletRequest request, HttpServletResponse response, PagerBean pager,
			String packageName) {
		JsonObject grid = new JsonObject();
		grid.addProperty("total", pager.getTotalCount());
		grid.addProperty("posStart", pager.getPosStart());
		grid.addProperty("pageSize", pager.getPageSize());
		JsonArray rows = new JsonArray();
		if (pager.getList() != null) {
			Map<String, ComputedColumn> columns = columnsOf(request.getServletPath().replaceAll("^/|\\.action$", ""));
			for (Object row : pager.getList()) {
				JsonElement json = toJson(row, 0);
				if (json instanceof JsonObject) {
					for (Map.Entry<String, ComputedColumn> column : columns.entrySet()) {
						((JsonObject) json).add(column.getKey(), toJson(column.getValue().valueFor(row, request), 1));
					}
				}
				rows.add(json);
			}
		}
		grid.add("rows", rows);
		response.setContentType("application/json;charset=UTF-8");
		try {
			response.getWriter().write(new GsonBuilder().serializeNulls().create().toJson(grid));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** null when the value is left out (a collection, or nested too deep) */
	private JsonElement toJson(Object value, int depth) {
		if (value == null) {
			return JsonNull.INSTANCE;
		}
		if (value instanceof String || value instanceof Character) {
			return new JsonPrimitive(value.toString());
		}
		if (value instanceof Number) {
			return new JsonPrimitive((Number) value);
		}
		if (value instanceof Boolean) {
			return new JsonPrimitive((Boolean) value);
		}
		if (value instanceof Date) {
			return new JsonPrimitive(dateFormat.format((Date) value));
		}
		if (value instanceof Enum) {
			return new JsonPrimitive(((Enum<?>) value).name());
		}
		if (value instanceof Object[] && depth == 0) {
			JsonArray array = new JsonArray();
			for (Object item : (Object[]) value) {
				JsonElement element = toJson(item, depth);
				array.add(element == null ? JsonNull.INSTANCE : element);
			}
			return array;
		}
		if (value instanceof Collection || value instanceof Map || value.getClass().isArray()
				|| depth > NESTING || value.getClass().getName().startsWith("java")) {
			return null;
		}
		return beanToJson(value, depth);
	}

	private JsonElement beanToJson(Object bean, int depth) {
		if (bean instanceof HibernateProxy) {
			LazyInitializer initializer = ((HibernateProxy) bean).getHibernateLazyInitializer();
			try {
				bean = initializer.getImplementation();
			} catch (RuntimeException e) {
				JsonObject idOnly = new JsonObject();
				idOnly.add("id", toJson(initializer.getIdentifier(), depth + 1));
				return idOnly;
			}
		}
		JsonObject json = new JsonObject();
		PropertyDescriptor[] properties;
		try {
			properties = Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors();
		} catch (IntrospectionException e) {
			return null;
		}
		for (PropertyDescriptor property : properties) {
			Class<?> type = property.getPropertyType();
			if (property.getReadMethod() == null || type == null || type.isArray()
					|| Collection.class.isAssignableFrom(type) || Map.class.isAssignableFrom(type)) {
				continue;
			}
			Object value;
			try {
				value = property.getReadMethod().invoke(bean);
			} catch (Exception e) {
				continue;
			}
			JsonElement element = toJson(value, depth + 1);
			if (element != null) {
				json.add(property.getName(), element);
			}
		}
		return json;
	}

	private static Properties loadColumns(String resource) {
		Properties columns = new Properties();
		try (InputStream in = AuthPageUtil.class.getClassLoader().getResourceAsStream(resource)) {
			if (in != null) {
				columns.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return columns;
	}

	/** the computed columns of a grid action, by column name */
	private static Map<String, ComputedColumn> columnsOf(String grid) {
		Map<String, ComputedColumn> columns = new LinkedHashMap<String, ComputedColumn>();
		for (String key : COLUMNS.stringPropertyNames()) {
			if (key.startsWith(grid + ".")) {
				columns.put(key.substring(grid.length() + 1), new ComputedColumn(COLUMNS.getProperty(key)));
			}
		}
		return columns;
	}

	/** one column: a bean's method and its arguments, row property paths or 'quoted' values */
	private static final class ComputedColumn {
		private final Object bean;
		private Method method;
		private final String[] arguments;

		ComputedColumn(String call) {
			Matcher matcher = CALL.matcher(call.trim());
			if (!matcher.matches()) {
				throw new IllegalArgumentException("Not a column call: " + call);
			}
			bean = ApplicationContextUtil.getContext().getBean(matcher.group(1));
			arguments = matcher.group(3).trim().isEmpty() ? new String[0] : matcher.group(3).trim().split("\\s*,\\s*");
			for (Method candidate : bean.getClass().getMethods()) {
				int count = candidate.getParameterCount();
				if (candidate.getName().equals(matcher.group(2)) && (count == arguments.length || count == arguments.length + 1
						&& candidate.getParameterTypes()[count - 1].isAssignableFrom(HttpServletRequest.class))) {
					method = candidate;
				}
			}
			if (method == null) {
				throw new IllegalArgumentException("No method for the column call " + call);
			}
		}

		Object valueFor(Object row, HttpServletRequest request) {
			Object[] values = new Object[method.getParameterCount()];
			BeanWrapper properties = new BeanWrapperImpl(row);
			for (int i = 0; i < arguments.length; i++) {
				values[i] = arguments[i].startsWith("'") ? arguments[i].substring(1, arguments[i].length() - 1)
						: properties.getPropertyValue(arguments[i]);
			}
			if (values.length > arguments.length) {
				values[arguments.length] = request;
			}
			return ReflectionUtils.invokeMethod(method, bean, values);
		}
	}
}
