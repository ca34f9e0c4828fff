/*
 * Points of the access control and parking modules (their rows, and the points, made by SQL: the licence keeps
 * points from being added): the point grid with the door, device and area names those modules hold, the parking
 * pickers, and one day of access events and of parking entries imported as punches.
 */
package com.zk.att;

import static com.zk.att.ScreenSupport.OK;
import static com.zk.att.ScreenSupport.insert;
import static com.zk.att.ScreenSupport.rows;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class AttPointImportTest {

	/**
	 * An admin session shared by all tests; point and punch queries go through it.
	 */
	private static AttServer.Client client;
	/**
	 * Ids of rows made in start: the department, person 17001, the parking entrance area, the
	 * entry camera, the two door points and the parking point.
	 */
	private static int dept, ann, north, camIn, front, back, park;

	@BeforeClass
	public static void start() throws Exception {
		client = ScreenSupport.admin();
		dept = AttServer.dept("W17");
		ann = AttServer.person("17001", dept);
		int wing = insert("insert into base_area(id, code, name) values (nextval('hibernate_sequence'), 'W17', 'W17 wing')"
				+ " returning id");
		int device = insert("insert into acc_device(id, sn, area_id) values (nextval('hibernate_sequence'), 'W17-ACC', ?)"
				+ " returning id", wing);
		// Module "0" points store a door id, the access device serial and the door number; the
		// front door is door 1 and the back door is door 2.
		front = point("0", door("W17 front", 1, device), "W17-ACC", 1);
		back = point("0", door("W17 back", 2, device), "W17-ACC", 2);
		north = insert("insert into park_entrance_area(id, name) values (nextval('hibernate_sequence'), 'W17 north')"
				+ " returning id");
		camIn = camera("W17 cam in", "10.17.0.1", 1);
		// A second camera in the same entrance area, so the device picker has two rows to list.
		camera("W17 cam out", "10.17.0.2", 2);
		// Module "1" points store the parking device id with no serial and no door.
		park = point("1", camIn, null, null);
	}

	@AfterClass
	public static void removePoints() throws Exception {
		// Point names all start "W17 point ", so this matches them; the access, parking and event
		// rows made in the tests are not deleted.
		AttServer.sql("delete from att_point where point_name like 'W17%'");
	}

	private static int door(String name, int doorNo, int device) throws Exception {
		return insert("insert into acc_door(id, name, door_no, device_id) values (nextval('hibernate_sequence'), ?, ?, ?)"
				+ " returning id", name, doorNo, device);
	}

	private static int camera(String name, String ip, int channelState) throws Exception {
		return insert("insert into park_device(id, name, ip_address, channel_state, entrance_area_id)"
				+ " values (nextval('hibernate_sequence'), ?, ?, ?, ?) returning id", name, ip, channelState, north);
	}

	/** a point as the point form stores it: module, door or parking device, serial and door number */
	private static int point(String module, int deviceId, String sn, Integer doorNo) throws Exception {
		// Every point gets area code '1' here, yet the grid shows the area names held by the
		// access and parking modules ("W17 wing", "W17 north").
		return insert("insert into att_point(id, point_name, device_module, device_id, device_sn, door_no, area_id)"
				+ " values (nextval('hibernate_sequence'), ?, ?, ?, ?, ?, (select id from base_area where code = '1'))"
				+ " returning id", "W17 point " + deviceId, module, deviceId, sn, doorNo);
	}

	private static String imported(String source, int... points) throws Exception {
		StringBuilder ids = new StringBuilder();
		for (int point : points) {
			// Joins the ids with commas and no leading comma: for points 40 and 41 this gives
			// "40,41".
			ids.append(ids.length() == 0 ? "" : ",").append(point);
		}
		// The source picks the action, /att_importAccRecordAttTransaction.action or its Park form,
		// over the whole of 2 March 2026.
		return client.post("/att_import" + source + "RecordAttTransaction.action", "startDatetime", "2026-03-02 00:00:00",
				"endDatetime", "2026-03-02 23:59:59", "attPointId", ids.toString());
	}

	private static List<String> punches(String where) throws Exception {
		List<String> punches = new ArrayList<String>();
		// In PostgreSQL, || with a null gives null, so coalesce turns a missing serial into "" and
		// a missing door into 0; a parking punch therefore reads "pin time  0 device dept area",
		// with two spaces.
		for (Object[] row : AttServer.sql("select person_pin || ' ' || att_datetime || ' ' || coalesce(device_sn, '') || ' '"
				+ " || coalesce(door_no, 0) || ' ' || device_id || ' ' || dept_id || ' ' || area_name from att_transaction"
				+ " where " + where + " order by att_datetime, door_no")) {
			punches.add((String) row[0]);
		}
		return punches;
	}

	@Test
	public void pointGridNamesDoorsDevicesAndAreasAndThePickersListParkingAreasAndDevices() throws Exception {
		StringBuilder grid = new StringBuilder();
		JSONArray rows = rows(client, "/att_getAllAttPoint.action?findEmpIds=" + front + "," + back + "," + park);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			grid.append(row.getString("deviceName")).append(" / ").append(row.getString("areaName")).append(" / ")
				.append(row.getString("status")).append("; ");
		}
		// Door points have no status and read "null"; the camera's status is its channel_state, 1.
		assertEquals("W17 front / W17 wing / null; W17 back / W17 wing / null; W17 cam in / W17 north / 1; ",
				grid.toString());

		JSONArray areas = new JSONObject(client.get("/att_listParkAreaAttPoint.action")).getJSONArray("parkAreaList");
		assertEquals("W17 north", areas.getJSONObject(0).getString("name"));
		JSONArray devices = new JSONObject(client.get("/att_listParkDeviceAttPoint.action?areaId=" + north))
			.getJSONArray("parkDeviceList");
		assertEquals(2, devices.length());
		// The first device listed is the entry camera, with its id, name, IP address and channel
		// state.
		assertEquals(camIn + " W17 cam in 10.17.0.1 1", devices.getJSONObject(0).getString("id") + " "
				+ devices.getJSONObject(0).getString("name") + " " + devices.getJSONObject(0).getString("ip") + " "
				+ devices.getJSONObject(0).getString("status"));
	}

	@Test
	public void aDayOfAccessEventsBecomesOnePunchPerPinAndTimeWithThePointsDoor() throws Exception {
		rows(client, "/att_getAllAttPoint.action");
		// The first three events share pin 17001 and 08:00 (door 1 twice, then door 2), and 17009
		// has a department name; only one 08:00 punch for 17001 is expected.
		String[][] events = { { "17001", "08:00", "1", "" }, { "17001", "08:00", "1", "" }, { "17001", "08:00", "2", "" },
				{ "17009", "08:05", "1", "Dept W17" }, { "17001", "17:30", "2", "" } };
		for (String[] event : events) {
			AttServer.sql("insert into acc_transaction(id, event_time, pin, name, dept_name, area_name, dev_id, dev_sn,"
					+ " door_no) values (nextval('hibernate_sequence'), cast(? as timestamp), ?, 'W17', ?, 'W17 wing', 5,"
					+ " 'W17-ACC', ?)", "2026-03-02 " + event[1], event[0], event[3], Short.valueOf(event[2]));
		}
		// An event on 3 March is outside the imported day and must not give a punch.
		AttServer.sql("insert into acc_transaction(id, event_time, pin, name, dev_id, dev_sn, door_no)"
				+ " values (nextval('hibernate_sequence'), '2026-03-03 08:00', '17001', 'W17', 5, 'W17-ACC', 1)");

		assertEquals(OK, imported("Acc", front, back));
		// Sorted by time and then door: the 08:00 punch keeps door 1, and 17009 gets the same
		// dept_id as the test's department.
		assertEquals(Arrays.asList("17001 2026-03-02 08:00:00 W17-ACC 1 5 " + dept + " W17 wing",
				"17009 2026-03-02 08:05:00 W17-ACC 1 5 " + dept + " W17 wing",
				"17001 2026-03-02 17:30:00 W17-ACC 2 5 " + dept + " W17 wing"), punches("device_sn = 'W17-ACC'"));
	}

	@Test
	public void aDayOfParkingEntriesBecomesTheirPersonsPunches() throws Exception {
		rows(client, "/att_getAllAttPoint.action");
		int bob = AttServer.person("17002", dept);
		// Bob's 1 March entry is outside the imported day, so only two entries are within it.
		for (Object[] record : new Object[][] { { ann, "2026-03-02 07:55" }, { bob, "2026-03-02 08:10" },
				{ bob, "2026-03-01 08:10" } }) {
			AttServer.sql("insert into park_recordin(id, device_id, person_id, park_time)"
					+ " values (nextval('hibernate_sequence'), ?, ?, cast(? as timestamp))", camIn, record[0], record[1]);
		}
		// An exit record for Ann; the expected punches include only the two in-range entries, so
		// exits give no punch.
		AttServer.sql("insert into park_recordout(id, device_id, person_id, park_time)"
				+ " values (nextval('hibernate_sequence'), ?, ?, '2026-03-02 18:00')", camIn, ann);

		assertEquals(OK, imported("Park", park));
		// The punch's device_id is the camera, and its area_name is the camera's entrance area.
		assertEquals(Arrays.asList("17001 2026-03-02 07:55:00  0 " + camIn + " " + dept + " W17 north",
				"17002 2026-03-02 08:10:00  0 " + camIn + " " + dept + " W17 north"), punches("device_id = " + camIn));
	}
}
