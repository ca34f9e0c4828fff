/*
 * The punch record screen (records inserted by SQL: listed newest first, by department subtree and pin, exported,
 * and the small lookups) and the attendance point screen (adding is refused by the licence check).
 */
package com.zk.att;

import static com.zk.att.ScreenSupport.insert;
import static com.zk.att.ScreenSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class AttTransactionPointScreenTest {

	/**
	 * One admin session, opened once in start and shared by every test of the class, so the tests
	 * also share the database rows they insert.
	 */
	private static AttServer.Client client;

	@BeforeClass
	public static void start() throws Exception {
		// ScreenSupport.admin starts the server only on its first call in the run, then signs in
		// with login(null), which GETs /login with no pin.
		client = ScreenSupport.admin();
	}

	/**
	 * Writes the record straight into att_transaction under device serial W5C-SN, the value that
	 * later filters pick out; the time is text cast to timestamp, so it must read like 2024-05-01
	 * 08:01:00.
	 */
	private static void punch(String pin, int deptId, String time) throws Exception {
		AttServer.sql("insert into att_transaction(id, person_pin, person_name, dept_id, att_datetime, device_sn)"
				+ " values (nextval('hibernate_sequence'), ?, ?, ?, cast(? as timestamp), 'W5C-SN')", pin, "N" + pin, deptId, time);
	}

	/**
	 * Joins each row's personPin with single spaces in grid order; trim drops the last space, and
	 * an empty array gives "".
	 */
	private static String pins(JSONArray rows) throws Exception {
		StringBuilder pins = new StringBuilder();
		for (int i = 0; i < rows.length(); i++) {
			pins.append(rows.getJSONObject(i).getString("personPin")).append(' ');
		}
		return pins.toString().trim();
	}

	@Test
	public void punchRecordsAreListedAndExported() throws Exception {
		ScreenSupport.listOpens(client, "Transaction");
		int top = AttServer.dept("W5C-T");
		// W5C-T1 is a child of W5C-T via parent_id, while W5C-T2 stands apart, so the department
		// filter below can be checked against a subtree.
		int child = insert("insert into pers_department(id, code, name, status, parent_id)"
				+ " values (nextval('hibernate_sequence'), 'W5C-T1', 'Dept W5C-T1', 0, ?) returning id", top);
		int other = AttServer.dept("W5C-T2");
		punch("55101", top, "2024-05-01 08:01:00");
		punch("55102", child, "2024-05-01 17:30:00");
		punch("55103", other, "2024-05-02 09:00:00");

		// Newest first: 55103 on May 2, then 55102 at 17:30 and 55101 at 08:01 on May 1.
		assertEquals("55103 55102 55101", pins(rows(client, "/att_getAllAttTransaction.action?entity.deviceSn=W5C-SN")));
		// Filtering by the top department also yields 55102 from its child but leaves out 55103
		// from W5C-T2.
		assertEquals("55102 55101", pins(rows(client, "/att_getAllAttTransaction.action?entity.deptId=" + top)));
		assertEquals("55102", pins(rows(client, "/att_getAllAttTransaction.action?entity.personPin=55102")));

		// Columns go as property/header pairs (personPin as Pin, attDatetime as Time); both
		// conditions apply together, so 55103 must not appear.
		String csv = ScreenSupport.export(client, "Transaction", "entity.deviceSn=W5C-SN&entity.deptId=" + top, "personPin",
				"Pin", "attDatetime", "Time");
		assertTrue(csv, csv.contains("55101,2024-05-01 08:01:00") && csv.contains("55102,2024-05-01 17:30:00")
				&& !csv.contains("55103"));
	}

	@Test
	public void lookupsByPinPhotoPathAndImportPages() throws Exception {
		int dept = AttServer.dept("W5C-T3");
		AttServer.person("55201", dept);
		assertEquals("Dept W5C-T3", client.get("/att_getDeptNameByPinAttTransaction.action?personPin=55201"));
		assertEquals("Name55201", client.get("/att_getPersonNameByPinAttTransaction.action?personPin=55201"));
		// A pin with no person gives an empty body, not an error status.
		assertEquals("", client.get("/att_getDeptNameByPinAttTransaction.action?personPin=55299"));
		assertEquals("", client.get("/att_getPersonNameByPinAttTransaction.action?personPin=55299"));
		// The answer is a JSON string; the path is built from the device serial, the time as
		// 20240501080100 and the pin.
		assertEquals("\"att/photo/W5C-SN/20240501080100-55201.jpg\"", client.get("/att_getPhotoAttTransaction.action"
				+ "?personPin=55201&attDatetime=2024-05-01%2008:01:00&deviceSn=W5C-SN"));

		for (String source : new String[] { "Acc", "Park" }) {
			String page = client.get("/att_getBy" + source + "AttTransaction.action");
			// The start time the import form offers always ends in :00 seconds.
			assertTrue(page, page.contains("action=\"att_import" + source + "RecordAttTransaction.action\"")
					&& page.matches("(?s).*name=\"startDatetime\" value=\"\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00\".*")
					&& page.contains("name=\"attPointId\""));
		}
	}

	@Test
	public void pointsCannotBeAddedWithoutLicenceAndAreCheckedByName() throws Exception {
		ScreenSupport.listOpens(client, "Point");
		// Expects no points at all, which holds only because the inserted point below is deleted
		// in finally.
		assertEquals(0, rows(client, "/att_getAllAttPoint.action").length());
		assertTrue(client.get("/att_getByIdAttPoint.action").contains("Neither the access nor the parking module"));
		int area = ((Number) AttServer.value("select id from base_area where code = '1'")).intValue();
		for (String[] module : new String[][] { { "0", "acc" }, { "1", "park" } }) {
			JSONObject answer = new JSONObject(client.post("/att_editAttPoint.action", "entity.pointName", "W5C point",
					"entity.deviceModule", module[0], "entity.deviceId", "5", "entity.areaId", String.valueOf(area)));
			// Each module, 0 for acc and 1 for park, is refused with ret 500 and its own message
			// key.
			assertEquals("500 att_attPoint_" + module[1] + "InsufficientPoints", answer.getString("ret") + " " + answer.getString("msg"));
		}
		assertEquals(0L, ScreenSupport.count("select count(*) from att_point"));

		// a point of the access module, as its module would have made it
		int point = insert("insert into att_point(id, point_name, device_module, device_id, area_id)"
				+ " values (nextval('hibernate_sequence'), 'W5C door', '0', 7, ?) returning id", area);
		try {
			// "false" means the name is taken; the check passes when the name is new or equals the
			// pointName being edited.
			assertEquals("false", client.get("/att_isNameExistAttPoint.action?pointName=&entity.pointName=W5C%20door"));
			assertEquals("true", client.get("/att_isNameExistAttPoint.action?pointName=&entity.pointName=W5C%20gate"));
			assertEquals("true", client.get("/att_isNameExistAttPoint.action?pointName=W5C%20door&entity.pointName=W5C%20door"));
			assertTrue(client.get("/att_filterPointListAttPoint.action?type=0").contains("findEmpIds=" + point + "'"));
			// With no parking point, the list is filtered by -1.
			assertTrue(client.get("/att_filterPointListAttPoint.action?type=1").contains("findEmpIds=-1'"));
		} finally {
			AttServer.sql("delete from att_point where id = ?", point);
		}
	}
}
