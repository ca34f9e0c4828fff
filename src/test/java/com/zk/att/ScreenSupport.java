/*
 * Test support for the screen tests: the admin client, the grid rows of a getAll answer, a CSV export of a
 * screen, a multipart form post and the id of an inserted row.
 */
package com.zk.att;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

final class ScreenSupport {

	static final String OK = "{\"ret\":\"ok\",\"msg\":\"\"}";

	private ScreenSupport() {
	}

	static AttServer.Client admin() throws Exception {
		AttServer.start();
		return new AttServer.Client().login(null);
	}

	/** asserts that the screen's list page opens */
	static void listOpens(AttServer.Client client, String screen) throws Exception {
		String page = client.get("/att_listAtt" + screen + ".action");
		assertEquals(screen, 200, client.status);
		assertEquals(screen, true, page.contains("<table"));
	}

	static JSONArray rows(AttServer.Client client, String path) throws Exception {
		return new JSONObject(client.get(path)).getJSONArray("rows");
	}

	/** the CSV of export on a screen: all rows, the given columns (property, header, ...) and conditions */
	static String export(AttServer.Client client, String screen, String queryConditions, String... columns)
			throws Exception {
		JSONObject jsonColumn = new JSONObject();
		for (int i = 0; i < columns.length; i += 2) {
			jsonColumn.put(columns[i], columns[i + 1]);
		}
		String csv = client.get("/att_exportAtt" + screen + ".action?exportType=1&tableNameSearch=" + screen
				+ "&queryConditions=" + URLEncoder.encode(queryConditions, "UTF-8")
				+ "&jsonColumn=" + URLEncoder.encode(jsonColumn.toString(), "UTF-8"));
		assertEquals(csv, 200, client.status);
		return csv;
	}

	/** POSTs multipart/form-data: fields as name, value...; a value byte[] after a name "file:field:filename:type" is a file */
	static String multipart(AttServer.Client client, String path, Object... fields) throws Exception {
		String boundary = "----w5c" + System.nanoTime();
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
		return client.send("POST", path, "multipart/form-data; boundary=" + boundary, body.toByteArray());
	}

	/** runs an insert ... returning id */
	static int insert(String sql, Object... params) throws Exception {
		return ((Number) AttServer.value(sql, params)).intValue();
	}

	static long count(String sql, Object... params) throws Exception {
		return ((Number) AttServer.value(sql, params)).longValue();
	}
}
