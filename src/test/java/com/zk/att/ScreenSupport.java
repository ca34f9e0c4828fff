/*
 * Test support for the screen tests: the admin client, the grid rows of a getAll answer, a CSV export of a
 * screen and the id of an inserted row.
 */
package com.zk.att;

import static org.junit.Assert.assertEquals;

import java.net.URLEncoder;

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

	/** runs an insert ... returning id */
	static int insert(String sql, Object... params) throws Exception {
		return ((Number) AttServer.value(sql, params)).intValue();
	}

	static long count(String sql, Object... params) throws Exception {
		return ((Number) AttServer.value(sql, params)).longValue();
	}
}
