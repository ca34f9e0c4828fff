/* Stand-in for the platform's named-query store (com.zk.common.util): getHQL returns the HQL text
 * stored under a key in att-hql.properties at the classpath root (read once). An unknown key is an
 * error. */
package com.zk.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/** 命名查询语句 */
public class SQLUtil {

	private static final Properties QUERIES = load("att-hql.properties");

	private SQLUtil() {
	}

	private static Properties load(String resource) {
		Properties queries = new Properties();
		InputStream in = SQLUtil.class.getClassLoader().getResourceAsStream(resource);
		if (in == null) {
			throw new IllegalStateException(resource + " is not on the classpath");
		}
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			queries.load(reader);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + resource, e);
		}
		return queries;
	}

	public static String getHQL(String key) {
		String hql = QUERIES.getProperty(key);
		if (hql == null) {
			throw new IllegalArgumentException("No named HQL " + key);
		}
		return hql;
	}
}
