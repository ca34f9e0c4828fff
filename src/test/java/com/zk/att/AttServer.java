/*
 * Test support: starts the program once per test run the way the launcher does (database att_test created afresh,
 * port 18098; -Dtest.db and -Dtest.port choose others), and gives HTTP clients that keep their own session (the signed-in user) and plain SQL on the database.
 */
package com.zk.att;

import com.zk.host.Launcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public final class AttServer {

	public static final int PORT = Integer.getInteger("test.port", 18098);
	private static final String DB = "jdbc:postgresql://127.0.0.1:5432/" + System.getProperty("test.db", "att_test");
	private static boolean started;

	private AttServer() {
	}

	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		File settings = new File("target/test-settings.properties");
		settings.delete();
		System.setProperty("http.port", String.valueOf(PORT));
		System.setProperty("jdbc.url", DB);
		System.setProperty("hibernate.hbm2ddl.auto", "create");
		System.setProperty("settings.store", settings.getAbsolutePath());
		System.setProperty("mail.dir", new File("target/test-mail").getAbsolutePath());
		Launcher.start();
		started = true;
	}

	/** Runs a statement (or a query) on the test database; a query's rows come back as Object arrays. */
	public static List<Object[]> sql(String sql, Object... params) throws Exception {
		try (Connection c = DriverManager.getConnection(DB, "postgres", ""); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			List<Object[]> rows = new ArrayList<Object[]>();
			if (ps.execute()) {
				ResultSet rs = ps.getResultSet();
				while (rs.next()) {
					Object[] row = new Object[rs.getMetaData().getColumnCount()];
					for (int i = 0; i < row.length; i++) {
						row[i] = rs.getObject(i + 1);
					}
					rows.add(row);
				}
			}
			return rows;
		}
	}

	/** The first column of the first row of a query. */
	public static Object value(String sql, Object... params) throws Exception {
		return sql(sql, params).get(0)[0];
	}

	/** Adds a department (platform data, no screen of the module) and returns its id. */
	public static int dept(String code) throws Exception {
		return ((Number) value("insert into pers_department(id, code, name, status) values (nextval('hibernate_sequence'), ?, ?, 0)"
				+ " returning id", code, "Dept " + code)).intValue();
	}

	/** Saves a person through the person module's entry (which hands it on to the module) and returns its id. */
	public static int person(String pin, int deptId, String... fields) throws Exception {
		String[] all = new String[fields.length + 6];
		System.arraycopy(new String[] { "pin", pin, "name", "Name" + pin, "deptId", String.valueOf(deptId) }, 0, all, 0, 6);
		System.arraycopy(fields, 0, all, 6, fields.length);
		return Integer.parseInt(new Client().post("/pers/save", all));
	}

	/** An HTTP client with a session of its own: the admin until login(pin) signs in a self-service user. */
	public static class Client {
		private String cookie;
		public int status;
		public String contentType;

		public Client login(String pin) throws Exception {
			get(pin == null ? "/login" : "/login?pin=" + pin);
			return this;
		}

		public String get(String path) throws Exception {
			return send("GET", path, null, null);
		}

		/** POSTs form fields given as name, value, name, value... */
		public String post(String path, String... fields) throws Exception {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < fields.length; i += 2) {
				body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			}
			return send("POST", path, "application/x-www-form-urlencoded", body.toString().getBytes(StandardCharsets.UTF_8));
		}

		/** POSTs multipart/form-data: fields as name, value...; a value byte[] after a name "file:field:filename:type" is a file */
		public String multipart(String path, Object... fields) throws Exception {
			String boundary = "----att" + System.nanoTime();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int i = 0; i < fields.length; i += 2) {
				String name = (String) fields[i];
				body.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
				if (name.startsWith("file:")) {
					String[] f = name.split(":");
					body.write(("Content-Disposition: form-data; name=\"" + f[1] + "\"; filename=\"" + f[2]
							+ "\"\r\nContent-Type: " + f[3] + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
					body.write((byte[]) fields[i + 1]);
				} else {
					body.write(("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + fields[i + 1])
							.getBytes(StandardCharsets.UTF_8));
				}
				body.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			return send("POST", path, "multipart/form-data; boundary=" + boundary, body.toByteArray());
		}

		public String send(String method, String path, String type, byte[] body) throws Exception {
			HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + path).openConnection();
			http.setRequestMethod(method);
			if (cookie != null) {
				http.setRequestProperty("Cookie", cookie);
			}
			if (body != null) {
				http.setDoOutput(true);
				http.setRequestProperty("Content-Type", type);
				try (OutputStream out = http.getOutputStream()) {
					out.write(body);
				}
			}
			status = http.getResponseCode();
			contentType = http.getContentType();
			String setCookie = http.getHeaderField("Set-Cookie");
			if (setCookie != null) {
				cookie = setCookie.split(";")[0];
			}
			InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					bytes.write(buf, 0, n);
				}
			}
			return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		}
	}
}
