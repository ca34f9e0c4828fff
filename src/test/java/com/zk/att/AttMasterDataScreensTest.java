/*
 * The master data screens as a user works them over HTTP: holidays, time slots, shifts, groups and their persons,
 * department/group/temporary/person schedules, attendance persons and the persons without a schedule, the person
 * tree and the rules form. Each screen's list page opens, rows are added, edited, listed, deleted and exported, the
 * uniqueness checks answer both ways and the edit pages show the row.
 */
package com.zk.att;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zk.common.util.PropertiesUtil;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tests share one server, one database and one client, so each test keys its rows with its own
 * prefix ("5H", "5T", "5S", "5G", "5D", "5P" and so on). The prefix filters and "total" counts
 * below then see only that test's rows.
 */
public class AttMasterDataScreensTest {

	/**
	 * This one client serves every test. listOpens and export read its status and contentType
	 * right after a get, so those fields describe only the latest request.
	 */
	static final AttServer.Client C = new AttServer.Client();

	@BeforeClass
	public static void start() throws Exception {
		// This has to run before any request or any AttServer SQL helper is used.
		AttServer.start();
	}

	/** posts the fields and checks the answer is {"ret":"ok"...} */
	static String ok(String path, String... fields) throws Exception {
		// The check only looks at how the body starts, so answers that carry more fields, such as
		// {"ret":"ok","count":2}, also pass. The body is returned so callers can check those
		// fields.
		String body = C.post(path, fields);
		assertTrue(path + " -> " + body, body.startsWith("{\"ret\":\"ok\""));
		return body;
	}

	static int id(String sql, Object... params) throws Exception {
		// The value is cast to Number instead of a fixed type because the driver gives different
		// integer types: count(*) comes back as a long (compared with 1L below), while ids are
		// compared as int.
		return ((Number) AttServer.value(sql, params)).intValue();
	}

	static String text(String sql, Object... params) throws Exception {
		// String.valueOf turns a null result into the text "null". An absent value then fails the
		// string comparison instead of throwing.
		return String.valueOf(AttServer.value(sql, params));
	}

	static void listOpens(String screen) throws Exception {
		// The status is read after the get, so it belongs to this list page.
		assertTrue(C.get("/att_listAtt" + screen + ".action").contains("<table"));
		assertEquals(200, C.status);
	}

	/** the check answers false for a taken value, true for a free one and for the value the row already has */
	static void unique(String screen, String method, String field, String taken, String free) throws Exception {
		// The plain field carries the value the row already has (empty for a new row);
		// entity.field carries the value being checked. For Holiday/isNoExist/holidayNo this gives
		// "/att_isNoExistAttHoliday.action?holidayNo=&entity.holidayNo=".
		String url = "/att_" + method + "Att" + screen + ".action?" + field + "=&entity." + field + "=";
		assertEquals("false", C.get(url + enc(taken)));
		assertEquals("true", C.get(url + enc(free)));
		// Replacing "holidayNo=&" with "holidayNo=5H1&" makes the request look like editing the
		// row that already holds 5H1. The check must then accept that row's own value. The pattern
		// occurs once, because the entity parameter has no "&" after it.
		assertEquals("true", C.get(url.replace(field + "=&", field + "=" + enc(taken) + "&") + enc(taken)));
	}

	/** the CSV export of a screen, narrowed by the export conditions, with the given columns */
	static String export(String screen, String conditions, String... columns) throws Exception {
		StringBuilder json = new StringBuilder("{");
		for (String column : columns) {
			// Each column maps to itself. For holidayNo and holidayName the result is
			// {"holidayNo":"holidayNo","holidayName":"holidayName"}; the comma is skipped for the
			// first column because the builder still holds only "{".
			json.append(json.length() > 1 ? "," : "").append('"').append(column).append("\":\"").append(column).append('"');
		}
		// The conditions, which callers start with "&" (such as "&entity.holidayNo=5H"), are
		// encoded whole into one queryConditions value, so their own "&" and "=" do not split the
		// export URL.
		String csv = C.get("/att_exportAtt" + screen + ".action?exportType=1&tableNameSearch=" + screen + "&queryConditions="
				+ enc(conditions) + "&jsonColumn=" + enc(json + "}"));
		// The content type is the failure message, so a wrong type shows what came back.
		assertTrue(C.contentType, C.contentType.startsWith("text/csv"));
		return csv;
	}

	static String enc(String s) throws Exception {
		// Form encoding turns spaces into "+". For example, "5 May day" is sent as "5+May+day".
		return URLEncoder.encode(s, "UTF-8");
	}

	static int slot(String no) throws Exception {
		// Every slot is the same 09:00-18:00 period, and only the number and the name "Slot <no>"
		// differ. Later assertions rely on those times (the "09:00-18:00_" entry of tsdList) and
		// on the name (the name check).
		ok("/att_editAttTimeSlot.action", "entity.periodNo", no, "entity.periodName", "Slot " + no, "entity.periodType", "0",
				"entity.toWorkTime", "09:00", "entity.offWorkTime", "18:00", "entity.startSignInTime", "07:00",
				"entity.endSignOffTime", "20:00", "entity.allowLateMinutes", "5", "entity.allowEarlyMinutes", "5",
				"entity.workingHours", "480", "entity.markWorkingDays", "1", "entity.isMustSignIn", "true",
				"entity.isMustSignOff", "true");
		// The id is looked up by period number, so each number may be used only once in the whole
		// run.
		return id("select id from att_timeslot where period_no = ?", no);
	}

	/** a shift working slot on every day (a daily cycle of one day) */
	static int shift(String no, int slot) throws Exception {
		ok("/att_editAttShift.action", "entity.shiftNo", no, "entity.shiftName", "Shift " + no, "entity.shiftType", "0",
				"entity.periodicUnit", "0", "entity.periodNumber", "1", "entity.startDate", "2026-01-01",
				"entity.isShiftWithinMonth", "false", "entity.timeSlotDetailIds", slot + "_0", "timeSlotIds", "" + slot);
		return id("select id from att_shift where shift_no = ?", no);
	}

	static int group(String no) throws Exception {
		ok("/att_editAttGroup.action", "entity.groupNo", no, "entity.groupName", "Group " + no);
		return id("select id from att_group where group_no = ?", no);
	}

	/**
	 * Holidays 5H1 and 5H2 are created. 5H1 is then edited, 5H2 deleted, and the list, export and
	 * edit page must reflect both changes.
	 */
	@Test
	public void holidaysAreAddedEditedListedDeletedAndExported() throws Exception {
		listOpens("Holiday");
		// Without an id, the edit page is the empty add form, which already has the holiday number
		// field.
		assertTrue(C.get("/att_getByIdAttHoliday.action").contains("name=\"entity.holidayNo\""));
		ok("/att_editAttHoliday.action", "entity.holidayNo", "5H1", "entity.holidayName", "5 New year",
				"entity.startDatetime", "2026-01-01", "entity.endDatetime", "2026-01-01");
		ok("/att_editAttHoliday.action", "entity.holidayNo", "5H2", "entity.holidayName", "5 May day",
				"entity.startDatetime", "2026-05-01", "entity.endDatetime", "2026-05-01");
		unique("Holiday", "isNoExist", "holidayNo", "5H1", "5H9");
		unique("Holiday", "isNameExist", "holidayName", "5 May day", "5 Other");
		int h1 = id("select id from att_holiday where holiday_no = ?", "5H1");
		// Only id, name and end date are posted. The assertion below shows the unposted number
		// kept, and the end date widened to the last second of its day.
		ok("/att_editAttHoliday.action", "entity.id", "" + h1, "entity.holidayName", "5 First days", "entity.endDatetime", "2026-01-02");
		// the end is the end of its day; the fields not posted keep their values
		assertEquals("2026-01-02 23:59:59 5H1", text("select to_char(end_datetime, 'YYYY-MM-DD HH24:MI:SS') || ' ' || holiday_no"
				+ " from att_holiday where id = ?", h1));
		// The number filter matches on the prefix: "5H" matches 5H1 and 5H2, hence 2.
		assertTrue(C.get("/att_getAllAttHoliday.action?entity.holidayNo=5H").contains("\"total\":2"));
		ok("/att_delAttHoliday.action", "ids", "" + id("select id from att_holiday where holiday_no = ?", "5H2"));
		String csv = export("Holiday", "&entity.holidayNo=5H", "holidayNo", "holidayName");
		// The export shows the edited name and no longer contains the deleted row.
		assertTrue(csv, csv.contains("5H1,5 First days") && !csv.contains("5H2"));
		// The edit page shows only the date part of the stored 2026-01-02 23:59:59.
		assertTrue(C.get("/att_getByIdAttHoliday.action?id=" + h1).contains("value=\"2026-01-02\""));
	}

	@Test
	public void timeSlotsAreAddedEditedListedDeletedAndExported() throws Exception {
		listOpens("TimeSlot");
		int t1 = slot("5T1");
		int t2 = slot("5T2");
		unique("TimeSlot", "isNoExist", "periodNo", "5T1", "5T9");
		unique("TimeSlot", "isNameExist", "periodName", "Slot 5T1", "Slot 5T9");
		// A partial post changes only the off-work time; the check below shows to_work_time still
		// at 09:00.
		ok("/att_editAttTimeSlot.action", "entity.id", "" + t1, "entity.offWorkTime", "17:30");
		assertEquals("17:30 09:00", text("select off_work_time || ' ' || to_work_time from att_timeslot where id = ?", t1));
		assertTrue(C.get("/att_getAllAttTimeSlot.action?entity.periodNo=5T").contains("\"total\":2"));
		ok("/att_delAttTimeSlot.action", "ids", "" + t2);
		String csv = export("TimeSlot", "&entity.periodNo=5T", "periodNo", "offWorkTime");
		assertTrue(csv, csv.contains("5T1,17:30") && !csv.contains("5T2"));
		String page = C.get("/att_getByIdAttTimeSlot.action?id=" + t1);
		// The edit page has to show the new off-work time and the text "shortest 120 min".
		assertTrue(page, page.contains("value=\"17:30\"") && page.contains("shortest 120 min"));
	}

	@Test
	public void shiftsAreAddedEditedListedDeletedAndExported() throws Exception {
		listOpens("Shift");
		// One slot backs both shifts. It also stays referenced, because no test here deletes these
		// shifts.
		int t = slot("5S-T");
		int s1 = shift("5S1", t);
		int s2 = shift("5S2", t);
		unique("Shift", "isNoExist", "shiftNo", "5S1", "5S9");
		unique("Shift", "isNameExist", "shiftName", "Shift 5S2", "Shift 5S9");
		// The edit posts no time slot fields. The two assertions after it show the detail ids and
		// the single att_shift_timeslot row left as they were.
		ok("/att_editAttShift.action", "entity.id", "" + s1, "entity.shiftName", "Early", "entity.shiftColor", "#000000");
		assertEquals("Early #000000 " + t + "_0", text("select shift_name || ' ' || shift_color || ' ' || time_slot_detail_ids"
				+ " from att_shift where id = ?", s1));
		assertEquals(1L, AttServer.value("select count(*) from att_shift_timeslot where shift_id = ?", s1));
		// The shift grid is filtered with scheduleType=1 as well as the number prefix. Both 5S
		// shifts count.
		assertTrue(C.get("/att_getAllAttShift.action?scheduleType=1&entity.shiftNo=5S").contains("\"total\":2"));
		// A shift's time slot JSON lists each slot as "<to work>-<off work>_<slot id>", here
		// "09:00-18:00_" followed by the slot id.
		assertTrue(C.get("/att_getAttTimeSlotJsonAttShift.action?id=" + s1).contains("\"tsdList\":[\"09:00-18:00_" + t + "\"]"));
		assertTrue(C.get("/att_listJsonShiftAttShift.action").contains("\"shiftName\":\"Early\""));
		ok("/att_delAttShift.action", "ids", "" + s2);
		String csv = export("Shift", "&entity.shiftNo=5S", "shiftNo", "shiftName");
		assertTrue(csv, csv.contains("5S1,Early") && !csv.contains("5S2"));
		String page = C.get("/att_getByIdAttShift.action?id=" + s1);
		// The edit page carries the shift's slot ids in timeSlotIds fields, which is what the
		// shift edit posts back.
		assertTrue(page, page.contains("value=\"Early\"") && page.contains("name=\"timeSlotIds\" value=\"" + t + "\""));
	}

	@Test
	public void groupsAndTheirPersonsAreEdited() throws Exception {
		listOpens("Group");
		int dept = AttServer.dept("5G");
		int p1 = AttServer.person("5101", dept);
		int p2 = AttServer.person("5102", dept);
		int g1 = group("5G1");
		int g2 = group("5G2");
		unique("Group", "isNoExist", "groupNo", "5G1", "5G9");
		unique("Group", "isNameExist", "groupName", "Group 5G2", "Group 5G9");
		ok("/att_editAttGroup.action", "entity.id", "" + g1, "entity.groupName", "Day team");
		assertTrue(C.get("/att_getAllAttGroup.action?entity.groupNo=5G").contains("\"groupName\":\"Day team\""));
		assertTrue(C.get("/att_getByIdAttGroup.action?id=" + g1).contains("value=\"Day team\""));
		// The answer's count is the number of persons placed in the group, here 1 for the single
		// person id.
		assertEquals("{\"ret\":\"ok\",\"count\":1}", C.post("/att_saveAttPersonAttGroup.action", "id", "" + g1, "personIds", "" + p1, "deptIds", ""));
		// The add-persons page of a group lists the persons already in it as filterPersonIds, so
		// they are not offered again.
		assertTrue(C.get("/att_addPersonnelAttGroup.action?id=" + g1).contains("filterPersonIds=" + p1 + "'"));
		// a department brings all its persons
		assertEquals("{\"ret\":\"ok\",\"count\":2}", C.post("/att_saveAttPersonAttGroup.action", "id", "" + g1, "personIds", "", "deptIds", "" + dept));
		// The removal takes only person ids, not the group id. p2 leaves g1, and one person is
		// left in it.
		ok("/att_delAttPersonAttGroup.action", "personIds", "" + p2);
		assertEquals(1L, AttServer.value("select count(*) from att_person where group_id = ?", g1));
		ok("/att_delAttGroup.action", "ids", "" + g2);
		// g2 never got persons or a schedule, so its delete goes through.
		assertEquals(0L, AttServer.value("select count(*) from att_group where id = ?", g2));
	}

	@Test
	public void schedulesOfDepartmentsGroupsPersonsAndTemporarySchedules() throws Exception {
		int t = slot("5D-T");
		int s1 = shift("5D1", t);
		int s2 = shift("5D2", t);
		int d1 = AttServer.dept("5D1");
		int d2 = AttServer.dept("5D2");
		int p1 = AttServer.person("5201", d1);
		int p2 = AttServer.person("5202", d2);
		int g1 = group("5D1");
		int g2 = group("5D2");
		// Only p1 joins g1. Later, the person calendar and the temporary schedule form rely on
		// this membership.
		C.post("/att_saveAttPersonAttGroup.action", "id", "" + g1, "personIds", "" + p1, "deptIds", "");
		// Prefix of a query that joins the matching ids in id order, such as "101,102". Split on
		// "," to pick one row.
		String ids = "select string_agg(id::text, ',' order by id) from ";

		listOpens("DeptSch");
		assertTrue(C.get("/att_getAttDeptTreeJsonAttDeptSch.action").contains("\"text\":\"Dept 5D1\""));
		// One post with two department ids creates one schedule row per department; the count
		// after the delete below shows this.
		ok("/att_editAttDeptSch.action", "entity.startDate", "2026-03-01", "entity.endDate", "2026-03-31", "entity.scheduleType", "0",
				"shiftIds", "" + s1, "deptIds", d1 + "," + d2);
		String deptSchs = text(ids + "att_deptsch where dept_id in (?, ?)", d1, d2);
		int ds1 = Integer.parseInt(deptSchs.split(",")[0]);
		// Posting only shiftIds on an edit replaces the schedule's shift link: the link row now
		// points at s2.
		ok("/att_editAttDeptSch.action", "entity.id", "" + ds1, "shiftIds", "" + s2);
		assertEquals(s2, id("select shift_id from att_deptsch_shift where deptsch_id = ?", ds1));
		// The code filter "5D" takes in both departments, 5D1 and 5D2.
		assertTrue(C.get("/att_getAllAttDeptSch.action?entity.attDept.code=5D").contains("\"total\":2"));
		// The department calendar for 2026-03 has to name the shift now linked to the schedule.
		assertTrue(C.get("/att_getAttShiftSchJsonByDateAttDeptSch.action?deptId=" + d1 + "&dateSelected=2026-03")
				.contains("\"shiftName\":\"Shift 5D2\""));
		assertTrue(C.get("/att_getByIdAttDeptSch.action?id=" + ds1).contains("name=\"shiftIds\" value=\"" + s2 + "\""));
		ok("/att_delAttDeptSch.action", "ids", deptSchs.split(",")[1]);
		// Deleting the second id leaves one of the two department schedules.
		assertEquals(1L, AttServer.value("select count(*) from att_deptsch where dept_id in (?, ?)", d1, d2));

		listOpens("GroupSch");
		assertTrue(C.get("/att_getAttGroupTreeJsonAttGroupSch.action").contains("\"text\":\"Group 5D2\""));
		// As with departments, two group ids give two group schedule rows.
		ok("/att_editAttGroupSch.action", "entity.startDate", "2026-03-01", "entity.endDate", "2026-03-31", "entity.scheduleType", "0",
				"shiftIds", "" + s1, "groupIds", g1 + "," + g2);
		String groupSchs = text(ids + "att_groupsch where group_id in (?, ?)", g1, g2);
		int gs1 = Integer.parseInt(groupSchs.split(",")[0]);
		// An edit with two shift ids gives the schedule two link rows; the count below checks
		// this.
		ok("/att_editAttGroupSch.action", "entity.id", "" + gs1, "shiftIds", s1 + "," + s2);
		assertEquals(2L, AttServer.value("select count(*) from att_groupsch_shift where groupsch_id = ?", gs1));
		assertTrue(C.get("/att_getAllAttGroupSch.action?entity.attGroup.groupNo=5D").contains("\"total\":2"));
		assertTrue(C.get("/att_getAttShiftSchJsonByDateAttGroupSch.action?groupId=" + g1 + "&dateSelected=2026-03").contains("Shift 5D1"));
		assertTrue(C.get("/att_getByIdAttGroupSch.action?id=" + gs1).contains("Group 5D1"));
		ok("/att_delAttGroupSch.action", "ids", groupSchs.split(",")[1]);
		// the person's calendar shows the schedule of the group
		assertTrue(C.get("/att_getAttShiftSchJsonByDateAttPersonSch.action?personId=" + p1 + "&dateSelected=2026-03")
				.contains("\"date\":\"2026-03-02\",\"attShiftArray\":[{\"times\":1,\"shiftName\":\"Shift 5D"));

		listOpens("TempSch");
		assertTrue(C.get("/att_getByIdAttTempSch.action?tempType=0").contains("name=\"groupIds\""));
		assertTrue(C.get("/att_getByIdAttTempSch.action?tempType=1").contains("name=\"deptIds\""));
		// type 3 offers only the persons without a schedule: p1 (group) and p2 (department) are left out
		assertTrue(C.get("/att_getByIdAttTempSch.action?tempType=3").matches("(?s).*filterPersonIds=[0-9,]*\\b" + p1 + "\\b.*"));
		// Type 2 takes person ids, and each posted person gets its own temporary schedule row, two
		// here.
		ok("/att_editAttTempSch.action", "entity.tempType", "2", "entity.startDate", "2026-03-10", "entity.endDate", "2026-03-11",
				"entity.scheduleType", "0", "shiftIds", "" + s1, "personIds", p1 + "," + p2);
		String temps = text(ids + "att_tempsch where person_id in (?, ?)", p1, p2);
		// Only the first row in id order is edited. Its end date moves to 2026-03-12 and its shift
		// to s2.
		ok("/att_editAttTempSch.action", "entity.id", temps.split(",")[0], "entity.endDate", "2026-03-12", "shiftIds", "" + s2);
		assertEquals("2026-03-12", text("select to_char(max(end_date), 'YYYY-MM-DD') from att_tempsch where person_id = ?", p1));
		// The pin filter "520" matches both 5201 and 5202.
		assertTrue(C.get("/att_getAllAttTempSch.action?entity.attPerson.person.pin=520").contains("\"total\":2"));
		// id() reads a single value, so p1 must have exactly one temporary schedule row at this
		// point.
		int temp = id("select id from att_tempsch where person_id = ?", p1);
		assertTrue(C.get("/att_getByIdAttTempSch.action?id=" + temp).contains("5201"));
		// The temporary schedule's calendar reaches the edited end date.
		assertTrue(C.get("/att_getAttShiftSchJsonAttTempSch.action?id=" + temp).contains("\"date\":\"2026-03-12\""));
		ok("/att_delAttTempSch.action", "ids", "" + id("select id from att_tempsch where person_id = ?", p2));
		// Only p2's row is deleted; p1's remains.
		assertEquals(1L, AttServer.value("select count(*) from att_tempsch where person_id in (?, ?)", p1, p2));
	}

	@Test
	public void attendancePersonsAndPersonsWithoutSchedule() throws Exception {
		listOpens("Person");
		listOpens("NonSch");
		int dept = AttServer.dept("5P");
		int p1 = AttServer.person("5301", dept);
		int p2 = AttServer.person("5302", dept);
		// With nonSch the attendance person grid lists only persons without a group or schedule.
		// Both new persons count at first; p1 drops out once it joins a group.
		String nonSch = "/att_getAllAttPerson.action?nonSch=nonSch&entity.person.pin=530";
		assertTrue(C.get(nonSch).contains("\"total\":2"));
		C.post("/att_saveAttPersonAttGroup.action", "id", "" + group("5P"), "personIds", "" + p1, "deptIds", "");
		assertTrue(C.get(nonSch).contains("\"total\":1"));
		// the persons' attendance rows go, then come back through the edit page of a pin
		ok("/att_delAttPerson.action", "ids", p1 + "," + p2);
		assertTrue(C.get("/att_getAllAttPerson.action?entity.person.pin=530").contains("\"total\":0"));
		// Without an id, the edit page is the add form, which has the pin input.
		assertTrue(C.get("/att_getByIdAttPerson.action").contains("id=\"pin\""));
		assertTrue(C.get("/att_getPersPersonByPinAttPerson.action?pin=5301").contains("\"personId\":" + p1));
		for (int p : new int[] { p1, p2 }) {
			// The same number is posted as the attendance row id and as the person id, since
			// AttServer.person gives one id used for both.
			ok("/att_editAttPerson.action", "entity.id", "" + p, "entity.person.id", "" + p, "entity.isAttendance", "true",
					"entity.category", "0");
		}
		// The edit posts no person id. The check below shows person_id kept while is_attendance
		// and category change.
		ok("/att_editAttPerson.action", "entity.id", "" + p2, "entity.isAttendance", "false", "entity.category", "1");
		assertEquals("false 1 " + p2, text("select is_attendance || ' ' || category || ' ' || person_id from att_person where id = ?", p2));
		assertTrue(C.get("/att_getAllAttPerson.action?entity.person.pin=530").contains("\"total\":2"));
		// findPersonIds restricts the grid to the given ids, so p2 alone comes back.
		String found = C.get("/att_getAllAttPerson.action?findPersonIds=" + p2);
		assertTrue(found, found.contains("\"total\":1") && found.contains("\"pin\":\"5302\""));
		// The blur lookup offers options for pins starting with "530".
		assertTrue(C.get("/att_getPersPersonByBlurPinAttPerson.action?pin=530").contains("<option value=\"5302\">"));
		assertTrue(C.get("/att_getByIdAttPerson.action?id=" + p2).contains("5302 Name5302"));
		// Empty conditions export every attendance person. The column person.pin reaches into the
		// linked person, and "5302,1" shows p2's category 1 next to its pin.
		assertTrue(export("Person", "", "person.pin", "category").contains("5302,1"));
	}

	@Test
	public void personTreeListsDepartmentsThenTheirPersons() throws Exception {
		int dept = AttServer.dept("5C");
		int p = AttServer.person("5401", dept);
		// Without an id the tree gives the departments, each with its id as text and "Dept <code>"
		// as label.
		assertTrue(C.get("/att_listJsonAttPersonTreeAttCommon.action").contains("\"id\":\"" + dept + "\",\"text\":\"Dept 5C\""));
		// With a department id the tree gives its persons. Each node id is the person id followed
		// by "=", and the label is "Name<pin>(<pin>)".
		assertTrue(C.get("/att_listJsonAttPersonTreeAttCommon.action?id=" + dept).contains("\"id\":\"" + p + "=\",\"text\":\"Name5401(5401)\""));
	}

	/**
	 * Pairs of rules form field name and settings key. Even indices hold field names and odd
	 * indices hold keys, so the array length is always even.
	 */
	static final String[] RULES = { "baseRuleSignIn", "att.baseRule.signIn", "baseRuleSignOut", "att.baseRule.signOut",
			"baseRuleShortestMinutes", "att.baseRule.shortestMinutes", "baseRuleLongestMinutes", "att.baseRule.longestMinutes",
			"baseRuleLateAndEarly", "att.baseRule.lateAndEarly", "baseRuleCountOvertime", "att.baseRule.countOvertime",
			"baseRuleFindSchSort", "att.baseRule.findSchSort", "baseRuleSmartFindClass", "att.baseRule.smartFindClass",
			"baseRuleShortestOvertimeMinutes", "att.baseRule.shortestOvertimeMinutes", "baseRuleElasticCal", "att.baseRule.elasticCal",
			"countConvertHour", "att.countConvert.hour", "countConvertDay", "att.countConvert.day", "countConvertAbsentDay",
			"att.countConvert.absentDay", "countConvertDecimal", "att.countConvert.decimal", "countConvertOneHour",
			"att.countConvert.oneHour", "countConvertHalfAnHour", "att.countConvert.halfAnHour", "countConvertOneDay",
			"att.countConvert.oneDay", "countConvertHalfAnDay", "att.countConvert.halfAnDay", "arrive", "att.other.arrive",
			"late", "att.other.late", "early", "att.other.early", "absent", "att.other.absent", "noSignIn", "att.other.noSignIn",
			"noSignOff", "att.other.noSignOff", "leave", "att.other.leave", "overtime", "att.other.overtime", "off",
			"att.other.off", "classes", "att.other.classes", "trip", "att.other.trip", "out", "att.other.out" };

	/** the rules form's fields with the current settings, changed by the given name, value pairs */
	static String[] rules(String... changes) {
		// The array has the same layout as RULES, field name then value. It can be passed directly
		// as the name/value list that post takes.
		String[] fields = new String[RULES.length];
		for (int i = 0; i < RULES.length; i += 2) {
			fields[i] = RULES[i];
			// Each value starts from the setting currently in force, so the form resubmits the
			// rules unchanged except for the changes.
			fields[i + 1] = PropertiesUtil.getValue(RULES[i + 1]);
			for (int j = 0; j < changes.length; j += 2) {
				// Every change is matched against this field, and the last matching pair wins. A
				// change whose name is not in RULES is ignored, so a mistyped name changes
				// nothing.
				fields[i + 1] = changes[j].equals(RULES[i]) ? changes[j + 1] : fields[i + 1];
			}
		}
		return fields;
	}

	@Test
	public void rulesFormShowsAndSavesTheRules() throws Exception {
		// The current rules are captured before the change, so the finally block can post them
		// back.
		String[] before = rules();
		// The form shows the current late symbol "<", HTML-escaped as "&lt;".
		assertTrue(C.get("/att_getRuleAttRule.action").contains("name=\"late\" value=\"&lt;\""));
		try {
			ok("/att_editAttRule.action", rules("late", "L", "baseRuleShortestMinutes", "90"));
			// A successful save updates the settings read by PropertiesUtil right away.
			assertEquals("L", PropertiesUtil.getValue("att.other.late"));
			// The settings.store setting names the file the rules are written to. The saved keys
			// must appear in it.
			String saved = new String(Files.readAllBytes(Paths.get(PropertiesUtil.getValue("settings.store"))), StandardCharsets.UTF_8);
			assertTrue(saved, saved.contains("att.other.late=L") && saved.contains("att.baseRule.shortestMinutes=90"));
			assertTrue(C.get("/att_getRuleAttRule.action").contains("name=\"baseRuleShortestMinutes\" value=\"90\""));
		} finally {
			// The rules are restored even when an assertion fails, so later tests see the original
			// settings.
			ok("/att_editAttRule.action", before);
		}
	}

	@Test
	public void rulesEditRefusesABlankSymbolAndKeepsTheRules() throws Exception {
		String late = PropertiesUtil.getValue("att.other.late");
		assertEquals("{\"ret\":\"500\",\"msg\":\"att_rule_symbolsWarning\"}",
				C.post("/att_editAttRule.action", rules("out", "", "baseRuleShortestMinutes", "91", "late", "Z")));
		assertEquals(late, PropertiesUtil.getValue("att.other.late"));
		assertFalse("91".equals(PropertiesUtil.getValue("att.baseRule.shortestMinutes")));
	}

	@Test
	public void referencedTimeSlotsShiftsAndGroupsCannotBeDeleted() throws Exception {
		// Every refused delete returns this exact answer.
		String refused = "{\"ret\":\"500\",\"msg\":\"att_common_relationDataCanNotDel\"}";
		int t = slot("5R-T");
		int s = shift("5R1", t);
		// Deleting the slot is refused as long as shift s uses it.
		assertEquals(refused, C.post("/att_delAttTimeSlot.action", "ids", "" + t));
		// a shift no schedule uses can still change its slots; once a schedule uses it they are fixed and it stays
		assertTrue(C.get("/att_getByIdAttShift.action?id=" + s).contains("name=\"timeSlotIds\""));
		int dept = AttServer.dept("5R");
		// This schedule has no end date. It only needs to make the shift referenced.
		ok("/att_editAttDeptSch.action", "entity.startDate", "2026-04-01", "entity.scheduleType", "0", "shiftIds", "" + s,
				"deptIds", "" + dept);
		// Once in use, the shift's edit page shows its slot ids as a fixed text instead of
		// timeSlotIds fields.
		assertTrue(C.get("/att_getByIdAttShift.action?id=" + s).contains("Time slots (in use): " + t));
		assertEquals(refused, C.post("/att_delAttShift.action", "ids", "" + s));
		int g = group("5R");
		ok("/att_editAttGroupSch.action", "entity.startDate", "2026-04-01", "entity.scheduleType", "0", "shiftIds", "" + s,
				"groupIds", "" + g);
		assertEquals(refused, C.post("/att_delAttGroup.action", "ids", "" + g));
		// The sum of three counts is 3 only if the slot, the shift and the group all still exist.
		assertEquals(3L, AttServer.value("select (select count(*) from att_timeslot where id = ?) + (select count(*) from att_shift"
				+ " where id = ?) + (select count(*) from att_group where id = ?)", t, s, g));
	}

	@Test
	public void aNewDepartmentScheduleInsideAnotherSplitsIt() throws Exception {
		int t = slot("5X-T");
		int s1 = shift("5X1", t);
		int s2 = shift("5X2", t);
		int dept = AttServer.dept("5X");
		// Each piece is written as "MM-DD..MM-DD <shift id>" in start date order, for example
		// "01-01..01-09 " followed by s1's id.
		String pieces = "select string_agg(to_char(d.start_date, 'MM-DD..') || to_char(d.end_date, 'MM-DD ') || ds.shift_id, ','"
				+ " order by d.start_date) from att_deptsch d join att_deptsch_shift ds on ds.deptsch_id = d.id where d.dept_id = ?";
		ok("/att_editAttDeptSch.action", "entity.startDate", "2026-01-01", "entity.endDate", "2026-01-31", "entity.scheduleType", "0",
				"shiftIds", "" + s1, "deptIds", "" + dept);
		ok("/att_editAttDeptSch.action", "entity.startDate", "2026-01-10", "entity.endDate", "2026-01-20", "entity.scheduleType", "0",
				"shiftIds", "" + s2, "deptIds", "" + dept);
		// The 01-10..01-20 schedule splits the January schedule into the part before it, itself,
		// and the part after it. The two outer parts keep s1.
		assertEquals("01-01..01-09 " + s1 + ",01-10..01-20 " + s2 + ",01-21..01-31 " + s1,
				text(pieces, dept));
		// one reaching into the first piece and up to the start of the last is saved once
		ok("/att_editAttDeptSch.action", "entity.startDate", "2026-01-05", "entity.endDate", "2026-01-21", "entity.scheduleType", "0",
				"shiftIds", "" + s2, "deptIds", "" + dept);
		// The 01-05..01-21 schedule cuts the first piece back to 01-04. It replaces the middle
		// piece entirely and moves the last piece's start to 01-22, so three rows remain.
		assertEquals("01-01..01-04 " + s1 + ",01-05..01-21 " + s2 + ",01-22..01-31 " + s1,
				text(pieces, dept));
	}

	@Test
	public void schedulePiecesKeepTheirAttendanceAndOvertimeSettings() throws Exception {
		int s = shift("5M", slot("5M-T"));
		int dept = AttServer.dept("5M");
		int person = AttServer.person("5601", dept);
		int g = group("5M");
		// Each entry holds the screen name, the id field it posts, the owner id, the schedule
		// table and its owner column. This lets one loop post and query all three schedule kinds.
		String[][] screens = { { "DeptSch", "deptIds", "" + dept, "att_deptsch", "dept_id" },
				{ "GroupSch", "groupIds", "" + g, "att_groupsch", "group_id" },
				{ "TempSch", "personIds", "" + person, "att_tempsch", "person_id" } };
		for (String[] screen : screens) {
			// The three pieces are the whole month with settings 1, an inner range with settings
			// 2, and the same inner range again with settings 3.
			for (String[] piece : new String[][] { { "2026-01-01", "2026-01-31", "1" }, { "2026-01-10", "2026-01-20", "2" },
					{ "2026-01-10", "2026-01-20", "3" } }) {
				ok("/att_editAtt" + screen[0] + ".action", "entity.tempType", "2", "entity.startDate", piece[0], "entity.endDate",
						piece[1], "entity.scheduleType", "0", "entity.attendanceMode", piece[2], "entity.overtimeMode", piece[2],
						"entity.overtimeRemark", piece[2], "shiftIds", "" + s, screen[1], screen[2]);
			}
			// the split-off pieces keep the old settings, the inserted piece (then saved again over itself) has the new
			assertEquals(screen[0], "01-01 1 1 1,01-10 3 3 3,01-21 1 1 1", text("select string_agg(to_char(start_date, 'MM-DD')"
					+ " || ' ' || attendance_mode || ' ' || overtime_mode || ' ' || overtime_remark, ',' order by start_date) from "
					+ screen[3] + " where " + screen[4] + " = ?", Integer.parseInt(screen[2])));
		}
	}

	@Test
	public void personListKeepsToAPinRangeAndLeavesOutTheFilteredPersons() throws Exception {
		int dept = AttServer.dept("5N");
		int p1 = AttServer.person("5501", dept);
		AttServer.person("5502", dept);
		AttServer.person("5503", dept);
		AttServer.person("5510", dept);
		// The pin range 5501..5503 leaves out 5510, and filterPersonIds leaves out p1 (5501). That
		// leaves 5502 and 5503.
		String grid = C.get("/att_getAllAttPerson.action?filterPersonIds=" + p1 + "&beginPin=5501&endPin=5503");
		assertTrue(grid, grid.contains("\"total\":2") && grid.contains("\"pin\":\"5502\"") && grid.contains("\"pin\":\"5503\""));
	}
}
