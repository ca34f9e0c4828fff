/*
 * The device screen over two device rows made in the database (devices register themselves, which the licence
 * stand-in refuses): listed, edited (a new area clears the device's users), the serial, name and IP checks, the
 * operations read back from the device server's stand-in, disabled, refused when enabled, and deleted.
 */
package com.zk.att;

import static com.zk.att.ScreenSupport.OK;
import static com.zk.att.ScreenSupport.count;
import static com.zk.att.ScreenSupport.insert;
import static com.zk.att.ScreenSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import net.sf.json.JSONArray;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A single test method drives every step, and each step relies on the one before it: the edit
 * decides the command queue that later assertions compare whole, and the deletion at the end
 * removes the rows the earlier steps made.
 */
public class AttDeviceScreenTest {

	/**
	 * One admin session is shared by all requests in the class; it is signed in once before the
	 * tests run.
	 */
	private static AttServer.Client client;

	@BeforeClass
	public static void start() throws Exception {
		client = ScreenSupport.admin();
	}

	/**
	 * The row is enabled and placed in the area with code '1'. The generated id comes back through
	 * "returning id" and is turned into a String because the client takes its request parameters
	 * as strings.
	 */
	private static String device(String sn, String ip) throws Exception {
		return String.valueOf(insert("insert into att_device(id, dev_name, dev_sn, ip_address, status, data_down_flag,"
				+ " area_id) values (nextval('hibernate_sequence'), ?, ?, ?, true, '11100', (select id from base_area"
				+ " where code = '1')) returning id", sn, sn, ip));
	}

	/** the commands the device server's stand-in keeps for a serial */
	private static JSONArray commands(String sn) throws Exception {
		// Callers compare the whole parsed array, so both the order and the number of queued
		// commands matter.
		return JSONArray.fromObject(client.get("/adms-server/cmd?sn=" + sn));
	}

	@Test
	public void devicesAreListedEditedCheckedSentOperationsSwitchedAndDeleted() throws Exception {
		ScreenSupport.listOpens(client, "Device");
		String a = device("W12-A", "10.12.0.1");
		String b = device("W12-B", "10.12.0.2");
		// A separate area, so that the edit below moves device A out of area '1'.
		String area = String.valueOf(insert("insert into base_area(id, code, name) values (nextval('hibernate_sequence'),"
				+ " 'W12', 'W12') returning id"));
		assertEquals(2, rows(client, "/att_getAllAttDevice.action?entity.devSn=W12-").length());

		assertTrue(client.get("/att_getByIdAttDevice.action?id=" + a).contains("value=\"W12-A\""));
		assertEquals(OK, client.post("/att_editAttDevice.action", "entity.id", a, "entity.devName", "W12 door",
				"entity.ipAddress", "10.12.0.9", "areaId", area));
		assertEquals("W12 door 10.12.0.9 " + area, AttServer.value("select dev_name || ' ' || ip_address || ' ' || area_id"
				+ " from att_device where id = " + a));
		// This single queued command is also the starting point of the longer list checked further
		// down.
		assertEquals(JSONArray.fromObject(Arrays.asList("CLEAR ALL USERINFO")), commands("W12-A"));
		// the screen makes no device
		assertEquals("{\"ret\":\"400\",\"msg\":\"common_op_failed\"}", client.post("/att_editAttDevice.action",
				"entity.devSn", "W12-N", "entity.devName", "W12-N"));
		// Reading the table back shows that the refused request left no row behind.
		assertEquals(0L, count("select count(*) from att_device where dev_sn = 'W12-N'"));

		// true when the value is free
		assertEquals("false", client.get("/att_isExistsNameAttDevice.action?entity.devName=W12-B&devName=W12+door"));
		// Each second parameter is device A's own value as the edit set it. W12-B belongs to
		// device B and W12-C to no device, which gives false and true.
		assertEquals("true", client.get("/att_isExistsNameAttDevice.action?entity.devName=W12-C&devName=W12+door"));
		assertEquals("false", client.get("/att_isExistsIpAttDevice.action?entity.ipAddress=10.12.0.2&ipAddress=10.12.0.9"));
		assertEquals("true", client.get("/att_isExistsIpAttDevice.action?entity.ipAddress=10.12.0.3&ipAddress=10.12.0.9"));
		assertEquals("false", client.get("/att_isExistsDevSnAttDevice.action?entity.devSn=W12-B"));
		assertEquals("true", client.get("/att_isExistsDevSnAttDevice.action?entity.devSn=W12-C"));

		// The following operations address device A by row id, by serial or by id plus pin. Each
		// one appends a command to A's queue in the order it is posted.
		assertEquals(OK, client.post("/att_verifyAttDevice.action", "ids", a, "startTime", "2026-01-05 00:00:00",
				"endTime", "2026-01-05 23:59:59"));
		assertEquals(OK, client.post("/att_reUploadAttDevice.action", "ids", a, "isUploadAttLog", "1", "isUploadOperLog", "0",
				"isUploadAttPhoto", "0"));
		assertEquals(OK, client.post("/att_addSmsAttDevice.action", "ids", a, "tag", "253", "startTime",
				"2026-01-05 08:00:00", "msg", "Hi", "min", "60"));
		assertEquals(OK, client.post("/att_clearAttPicAttDevice.action", "ids", a));
		assertEquals(OK, client.post("/att_clearAttLogAttDevice.action", "ids", a));
		assertEquals(OK, client.post("/att_rebootAttDevice.action", "sn", "W12-A"));
		assertEquals(OK, client.post("/att_getDevOptAttDevice.action", "sn", "W12-A"));
		assertEquals(OK, client.post("/att_getPersonInfoAttDevice.action", "id", a, "pin", "12"));
		// The queue keeps the earlier clear command first and then holds one entry for each
		// operation, in posting order; the pin 12 posted with getPersonInfo shows up in the last
		// entry.
		assertEquals(JSONArray.fromObject(Arrays.asList("CLEAR ALL USERINFO", "operate/attVerify", "operate/checkData",
				"operate/addSMS", "operate/clearPhoto", "operate/clearAttLog", "operate/reboot", "operate/getOption",
				"DATA QUERY USERINFO PIN=12")), commands("W12-A"));
		assertEquals(OK, client.post("/att_deleteCmdAttDevice.action", "sn", "W12-A"));
		// Deleting the commands empties the queue completely.
		assertEquals(0, commands("W12-A").size());
		assertEquals(OK, client.post("/att_syncDevAttDevice.action", "ids", a));
		// A sync on the empty queue leaves exactly one clear command.
		assertEquals(JSONArray.fromObject(Arrays.asList("CLEAR ALL USERINFO")), commands("W12-A"));

		// disabled; enabling is refused by the licence (no device type permitted) and leaves it disabled
		assertEquals(OK, client.post("/att_disableAttDevice.action", "ids", b));
		assertEquals("{\"ret\":\"400\",\"msg\":\"1\"}", client.post("/att_enableAttDevice.action", "ids", b));
		// The column comes back as a Boolean, so it is compared with false; the refused enable
		// kept the status that the disable set.
		assertEquals(false, AttServer.value("select status from att_device where id = " + b));

		// Both ids are sent in one comma-separated parameter.
		assertEquals(OK, client.post("/att_delAttDevice.action", "ids", a + "," + b));
		// The pattern also covers W12-N, so it shows that no device was made by the refused edit
		// either.
		assertEquals(0L, count("select count(*) from att_device where dev_sn like 'W12-%'"));
		// nor from the open edit page of a deleted device
		assertEquals("{\"ret\":\"400\",\"msg\":\"common_op_failed\"}", client.post("/att_editAttDevice.action",
				"entity.id", a, "entity.devName", "W12 ghost"));
		assertEquals(0L, count("select count(*) from att_device where dev_name = 'W12 ghost'"));
	}
}
