/*
 * Person changes made in the person module (its entry /pers/save, /pers/delete, /pers/import) reach the module's
 * person hook: attendance persons and their area links follow, read back from the database.
 */
package com.zk.att;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zk.common.util.Redis;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class AttPersonChangeTest {

	/**
	 * Id of the department made for these tests; every person here is created in it.
	 */
	static int dept;
	/**
	 * Id of a new area with code W8B, holding both test devices, so a person linked to it shows up
	 * as "W8B" in codes.
	 */
	static int areaB;

	@BeforeClass
	public static void start() throws Exception {
		AttServer.start();
		dept = AttServer.dept("W8P");
		// The returned id is cast to Number and not to a fixed type, so this works whichever
		// integer type the driver returns.
		areaB = ((Number) AttServer.value("insert into base_area(id, code, name) values (nextval('hibernate_sequence'),"
				+ " 'W8B', 'Area W8B') returning id")).intValue();
		// Two devices in the same area let the delete step check that the command reaches more
		// than one device.
		for (String sn : new String[] { "W8-DEV4", "W8-DEV5" }) {
			AttServer.sql("insert into att_device(id, dev_name, dev_sn, is_reg_device, status, data_down_flag, fp_version,"
					+ " face_version, area_id) values (nextval('hibernate_sequence'), ?, ?, true, true, '11100', '10', '7', ?)",
					sn, sn, areaB);
		}
	}

	@AfterClass
	public static void clean() {
		// Only the Redis set entries are removed here; the database rows inserted in start are
		// left in place.
		Redis.getInstance().srem("ATT_DEVSN", "W8-DEV4");
		Redis.getInstance().srem("ATT_DEVSN", "W8-DEV5");
	}

	/** The codes of the person's areas, in order, joined with commas. */
	static String codes(int personId) throws Exception {
		// string_agg gives null when the person has no area links, so coalesce turns that into "",
		// and sorting by code puts "1" before "W8B".
		return (String) AttServer.value("select coalesce(string_agg(a.code, ',' order by a.code), '') from att_area_person aap"
				+ " join base_area a on a.id = aap.area_id where aap.person_id = ?", personId);
	}

	@Test
	public void personMovedToAnotherAreaDeletedAndImported() throws Exception {
		// The selectPea value 14 is stored as per_dev_auth and sent to the device as Pri=14, as
		// the next lines check.
		int id = AttServer.person("8301", dept, "attPerson#selectArea", String.valueOf(areaB), "attPerson#selectPea", "14");
		assertEquals("W8B", codes(id));
		assertEquals(14, ((Number) AttServer.value("select per_dev_auth from att_person where id = ?", id)).intValue());

		// the area's devices get the person (a command to the device communication server's stand-in)
		AttServer.Client client = new AttServer.Client();
		// The response is a JSON array of command strings, so tabs and newlines show as escaped \t
		// and \n, and only its last command is checked.
		assertTrue(client.get("/adms-server/cmd?sn=W8-DEV5").endsWith("\"DATA UPDATE USERINFO PIN=8301\\tName=Name8301\\tPasswd=\\t"
				+ "Card=\\tPri=14\\tCategory=0\\n\"]"));
		// deleting works with more than one device in the person's area (W8B has two), and each device drops the person
		client.post("/pers/delete", "ids", String.valueOf(id));
		for (String sn : new String[] { "W8-DEV4", "W8-DEV5" }) {
			assertTrue(client.get("/adms-server/cmd?sn=" + sn).endsWith("\"DATA DELETE USERINFO PIN=8301\"]"));
		}
		// count(*) comes back as a Long, hence 0L; the person is gone from both the attendance and
		// the person tables.
		assertEquals(0L, AttServer.value("select count(*) from att_person where id = ?", id));
		assertEquals(0L, AttServer.value("select count(*) from pers_person where id = ?", id));

		// Each import line is "pin,name,deptId"; the reply is the new ids joined with commas.
		String ids = new AttServer.Client().post("/pers/import", "data", "8302,Imp1," + dept + "\n8303,Imp2," + dept);
		assertEquals(2, ids.split(",").length);
		for (String imported : ids.split(",")) {
			assertEquals("1", codes(Integer.parseInt(imported)));
		}
	}

	@Test
	public void areaFollowsTheChosenAreasTheDeviceOrTheDefault() throws Exception {
		int id = AttServer.person("8311", dept);
		assertEquals("1", codes(id));
		// Saving pin 8311 again updates the same person, so codes(id) still finds it; two areas
		// join as "1,W8B" because "1" sorts before "W".
		AttServer.person("8311", dept, "attPerson#selectArea", "1," + areaB, "attPerson#selecIsAtt", "false");
		assertEquals("1,W8B", codes(id));
		assertEquals(false, AttServer.value("select is_attendance from att_person where id = ?", id));
		AttServer.person("8311", dept, "attPerson#selectArea", String.valueOf(areaB));
		assertEquals("W8B", codes(id));
		// An empty selection puts the person back in area "1", the same area as a person saved
		// with no choice.
		AttServer.person("8311", dept, "attPerson#selectArea", "");
		assertEquals("1", codes(id));

		// With no chosen area, a devSn known in att_device gives that device's area, and an
		// unknown serial gives area "1".
		assertEquals("W8B", codes(AttServer.person("8312", dept, "devSn", "W8-DEV4")));
		assertEquals("1", codes(AttServer.person("8313", dept, "devSn", "W8-NONE")));
		// visitors and hotel guests are no attendance persons
		int visitor = AttServer.person("8314", AttServer.dept("visitor"));
		assertEquals(0L, AttServer.value("select count(*) from att_person where id = ?", visitor));
	}

	@Test
	public void importingAnExistingPersonAgainKeepsItsAttendanceSettings() throws Exception {
		int id = AttServer.person("8321", dept, "attPerson#selectArea", String.valueOf(areaB), "attPerson#selecIsAtt", "false");
		String ids = new AttServer.Client().post("/pers/import", "data", "8321,Again," + dept + "\n8322,New," + dept);
		// The first id is the existing person's id, so re-importing pin 8321 updates that person
		// instead of adding one; the second id is read from the reply, so this line checks only
		// the first.
		assertEquals(id + "," + (Integer.parseInt(ids.split(",")[1])), ids);
		assertEquals("W8B", codes(id));
		assertEquals(false, AttServer.value("select is_attendance from att_person where id = ?", id));
		assertEquals("Again", AttServer.value("select name from pers_person where id = ?", id));
		assertEquals("1", codes(Integer.parseInt(ids.split(",")[1])));
	}
}
