/* Stand-in for the platform's system settings (com.zk.common.util). The defaults come from
 * system.properties at the classpath root; the settings saved earlier with setProperty are loaded
 * over them from the file named by the setting settings.store; a Java system property of the same
 * name overrides either. "${name}" inside a value is replaced by that setting (or by the Java
 * system property of that name). getProperties() is the one live Properties instance every caller
 * shares. setProperty changes it (a null value removes the key) and writes the key to the store
 * file too, so saved settings survive a restart. sendWebRequest POSTs a JSON body to the device
 * communication server at adms.url + path and parses the JSON answer; a failure is thrown as an
 * unchecked exception. */
package com.zk.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/** 系统配置 */
public class PropertiesUtil {

	private static final String DEFAULTS = "system.properties";

	private static final String STORE_KEY = "settings.store";

	private static final String STORE_DEFAULT = "${user.dir}/target/att-settings.properties";

	private static final int DEFAULT_TIMEOUT_MS = 10000;

	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}");

	private static final Properties PROPERTIES = load();

	private PropertiesUtil() {
	}

	private static Properties load() {
		Properties properties = new Properties();
		InputStream in = PropertiesUtil.class.getClassLoader().getResourceAsStream(DEFAULTS);
		if (in != null) {
			read(properties, in);
		}
		File store = storeFile(properties);
		if (store.isFile()) {
			try {
				read(properties, new FileInputStream(store));
			} catch (IOException e) {
				throw new IllegalStateException("Cannot read " + store, e);
			}
		}
		for (String key : properties.stringPropertyNames()) {
			String override = System.getProperty(key);
			if (override != null) {
				properties.setProperty(key, override);
			}
		}
		for (String key : properties.stringPropertyNames()) {
			properties.setProperty(key, expand(properties, properties.getProperty(key), 0));
		}
		return properties;
	}

	private static void read(Properties properties, InputStream in) {
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			properties.load(reader);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read settings", e);
		}
	}

	private static File storeFile(Properties properties) {
		String path = System.getProperty(STORE_KEY, properties.getProperty(STORE_KEY, STORE_DEFAULT));
		return new File(expand(properties, path, 0));
	}

	private static String expand(Properties properties, String value, int depth) {
		if (value == null || depth > 10) {
			return value;
		}
		Matcher matcher = VARIABLE.matcher(value);
		StringBuffer out = new StringBuffer();
		while (matcher.find()) {
			String name = matcher.group(1);
			String replacement = System.getProperty(name, properties.getProperty(name));
			replacement = replacement == null ? matcher.group() : expand(properties, replacement, depth + 1);
			matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(out);
		return out.toString();
	}

	/** The live settings shared by every caller. */
	public static Properties getProperties() {
		return PROPERTIES;
	}

	public static String getValue(String key) {
		return PROPERTIES.getProperty(key);
	}

	/** Changes a setting (null removes it) and records the change in the settings store file. */
	public static synchronized void setProperty(String key, String value) {
		if (value == null) {
			PROPERTIES.remove(key);
		} else {
			PROPERTIES.setProperty(key, value);
		}
		File store = storeFile(PROPERTIES);
		Properties saved = new Properties();
		try {
			if (store.isFile()) {
				read(saved, new FileInputStream(store));
			}
			if (value == null) {
				saved.remove(key);
			} else {
				saved.setProperty(key, value);
			}
			File dir = store.getAbsoluteFile().getParentFile();
			if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
				throw new IOException("Cannot create " + dir);
			}
			try (Writer writer = new OutputStreamWriter(new FileOutputStream(store), StandardCharsets.UTF_8)) {
				saved.store(writer, "saved settings");
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot write " + store, e);
		}
	}

	public static JSONObject sendWebRequest(String path, JSONObject body) {
		return sendWebRequest(path, body, DEFAULT_TIMEOUT_MS);
	}

	/** POSTs body as JSON to adms.url + path and returns the JSON answer. */
	public static JSONObject sendWebRequest(String path, JSONObject body, int timeoutMs) {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(getValue("adms.url") + path);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setConnectTimeout(timeoutMs);
			connection.setReadTimeout(timeoutMs);
			connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(String.valueOf(body == null ? new JSONObject() : body).getBytes(StandardCharsets.UTF_8));
			}
			int status = connection.getResponseCode();
			if (status >= 400) {
				throw new IllegalStateException("HTTP " + status + " from " + url);
			}
			try (InputStream in = connection.getInputStream()) {
				return new JSONObject(IOUtils.toString(in, StandardCharsets.UTF_8));
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("Request to the device server failed: " + path, e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
