/*
 * The area-person screen (persons of an attendance area) and the area panel: persons are added to an area by id
 * or by department, listed, deleted (never from their only area) and exported; the tree and the counts of an area.
 */
package com.zk.att;

import static com.zk.att.ScreenSupport.OK;
import static com.zk.att.ScreenSupport.count;
import static com.zk.att.ScreenSupport.insert;
import static com.zk.att.ScreenSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zk.common.util.PropertiesUtil;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Its tests share one admin client and one department, set up once before them. Each person made
 * by AttServer.person already has a row in the area with code 1, as the counts below show.
 */
public class AttAreaPersonScreenTest {

	private static AttServer.Client client;
	private static int dept;

	@BeforeClass
	public static void start() throws Exception {
		client = ScreenSupport.admin();
		// The first and third tests use this department. The second makes its own, so its
		// department-wide add reaches only its two persons.
		dept = AttServer.dept("W5C-AP");
	}

	/**
	 * Inserts the area straight into base_area with the next sequence id and returns that id. Its
	 * name is "Area " plus the code, which is the text the area tree is later searched for.
	 */
	private static int area(String code) throws Exception {
		return insert("insert into base_area(id, code, name) values (nextval('hibernate_sequence'), ?, ?) returning id",
				code, "Area " + code);
	}

	/**
	 * Id of the person's row in the area. The value is read as a Number, so the id column's Java
	 * type does not matter. The pair must have a row, so this is called before that row is
	 * deleted.
	 */
	private static int row(int personId, int areaId) throws Exception {
		return ((Number) AttServer.value("select id from att_area_person where person_id = ? and area_id = ?",
				personId, areaId)).intValue();
	}

	@Test
	public void personsAreAddedToAnAreaListedDeletedAndExported() throws Exception {
		ScreenSupport.listOpens(client, "AreaPerson");
		int p1 = AttServer.person("53101", dept);
		int p2 = AttServer.person("53102", dept);
		int area = area("W5C-A1");

		// Before anyone is added, the selection page carries the area id and a person filter of
		// -1.
		String page = client.get("/att_selectPersAttAreaPerson.action?id=" + area);
		assertTrue(page, page.contains("name=\"id\" value=\"" + area + "\"") && page.contains("filterPersonIds=-1"));
		assertEquals(OK, client.post("/att_addPersForAreaAttAreaPerson.action", "id", String.valueOf(area),
				"personIds", p1 + "," + p2));
		JSONArray listed = rows(client, "/att_getAllAttAreaPerson.action?entity.attArea.id=" + area);
		assertEquals(2, listed.length());
		assertEquals("W5C-A1", listed.getJSONObject(0).getJSONObject("attArea").getString("code"));
		// Once both persons are in the area, their ids fill the filter. Their order is not fixed,
		// so either order passes.
		page = client.get("/att_selectPersAttAreaPerson.action?id=" + area);
		assertTrue(page, page.contains("filterPersonIds=" + p1 + "," + p2) || page.contains("filterPersonIds=" + p2 + "," + p1));

		// each person is also in the default area, so leaving this one is allowed
		assertEquals(OK, client.post("/att_delAttAreaPerson.action", "ids", String.valueOf(row(p1, area))));
		// Only p2's row is left in the area.
		assertEquals(1L, count("select count(*) from att_area_person where area_id = ?", area));
		// Empty conditions export every area-person row, with the columns headed Pin and Area. p1
		// now appears only with the area code 1.
		String csv = ScreenSupport.export(client, "AreaPerson", "", "attPerson.person.pin", "Pin", "attArea.code", "Area");
		assertTrue(csv, csv.contains("53102,W5C-A1") && !csv.contains("53101,W5C-A1") && csv.contains("53101,1"));

		// Sync has to leave p2's row in place, because the next call looks it up again by person
		// and area.
		assertEquals(OK, client.post("/att_syncPersAttAreaPerson.action", "ids", String.valueOf(row(p2, area)),
				"areaId", String.valueOf(area)));
		assertEquals(OK, client.post("/att_deleteUserAttAreaPerson.action", "ids", String.valueOf(row(p2, area))));
		assertEquals(0L, count("select count(*) from att_area_person where area_id = ?", area));
	}

	@Test
	public void aPersonsOnlyAreaCannotBeLeftAndDepartmentsAddOnlyNewPersons() throws Exception {
		// A department of its own, so that adding by department below reaches only p1 and p2.
		int dept = AttServer.dept("W5C-AP2");
		int p1 = AttServer.person("53111", dept);
		int p2 = AttServer.person("53112", dept);
		// The area with code 1, in which each new person already has a row.
		int home = ((Number) AttServer.value("select id from base_area where code = '1'")).intValue();
		int area = area("W5C-A2");
		assertEquals(OK, client.post("/att_addPersForAreaAttAreaPerson.action", "id", String.valueOf(area),
				"personIds", String.valueOf(p1)));

		// p2 has only the default area: the whole request is refused, p1's row too
		String answer = client.post("/att_delAttAreaPerson.action", "ids", row(p1, area) + "," + row(p2, home));
		assertEquals("400", new JSONObject(answer).getString("ret"));
		// Three rows remain: p1 in the home area and in the new area, and p2 in the home area.
		assertEquals(3L, count("select count(*) from att_area_person where person_id in (?, ?)", p1, p2));

		// by department: only the persons of the department not yet in the area are added
		assertEquals(OK, client.post("/att_addPersForAreaAttAreaPerson.action", "id", String.valueOf(area),
				"deptIds", String.valueOf(dept)));
		// p1 was already in the area and still has exactly one row there, so the department add
		// skipped them.
		assertEquals(1L, count("select count(*) from att_area_person where area_id = ? and person_id = ?", area, p1));
		assertEquals(1L, count("select count(*) from att_area_person where area_id = ? and person_id = ?", area, p2));

		// the area panel: the tree holds the area, the counts are its persons and their templates
		assertTrue(client.get("/att_getAreaTreeJsonAttArea.action").contains("{\"id\":\"" + area + "\",\"text\":\"Area W5C-A2\""));
		// Each entry is the person, bio_type and template_no_index: p1 has two rows of type 1, p2
		// one row each of types 2 and 7.
		for (Object[] t : new Object[][] { { p1, 1, 0 }, { p1, 1, 1 }, { p2, 2, 1 }, { p2, 7, 1 } }) {
			AttServer.sql("insert into pers_biotemplate(id, person_id, bio_type, template_no, template_no_index)"
					+ " values (nextval('hibernate_sequence'), ?, ?, 0, ?)", t[0], t[1], t[2]);
		}
		JSONObject counts = new JSONObject(client.get("/att_getAreaExtendJsonAttArea.action?id=" + area));
		assertEquals(2, counts.getInt("personNum"));
		// p1's two rows of one type do not raise any count above 1, and each of the three template
		// counts is 1.
		assertEquals(1, counts.getInt("fingerNum"));
		assertEquals(1, counts.getInt("faceNum"));
		assertEquals(1, counts.getInt("fingerVeinNum"));
	}

	@Test
	public void aMessageToPersonsGoesToTheDevicesAndAdvancesTheMessageNumber() throws Exception {
		int p = AttServer.person("53121", dept);
		int home = ((Number) AttServer.value("select id from base_area where code = '1'")).intValue();
		// The message goes to p's row in the home area. That row id must come back as a hidden
		// value in the form, which posts to the data action.
		String page = client.get("/att_setUserSmsAttAreaPerson.action?ids=" + row(p, home));
		assertTrue(page, page.contains("action=\"att_dataUserSmsAttAreaPerson.action\"") && page.contains("value=\"" + row(p, home) + "\""));

		// The message number is read from the properties before sending, so that its advance by
		// one can be checked afterwards.
		int uid = Integer.parseInt(PropertiesUtil.getValue("att.sms.uid"));
		// sent to the device communication server (operate/addSMS), whose stand-in takes it
		assertEquals("ok", new JSONObject(client.post("/att_dataUserSmsAttAreaPerson.action", "ids", String.valueOf(row(p, home)),
				"startTime", "2024-05-01 08:00:00", "msg", "hello", "min", "10")).getString("ret"));
		assertEquals(uid + 1, Integer.parseInt(PropertiesUtil.getValue("att.sms.uid")));
	}
}
