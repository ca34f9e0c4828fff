/*
 * The request and approval screens: leave (with an image), overtime, trip, out, sign, adjust and class as the admin
 * enters them for persons and departments, and as a self-service user (id -1) files them as applications that pass
 * a two-node approval chain (the applicant's leader, then a named person) on the approval screen. Platform data: two
 * departments, a boss position and a worker position under it, persons 5201 (boss), 5202 and 5203 (workers), 5204
 * (no position) and 5205 (second department); every day from 1 March to 15 April 2027 is a working day of both departments.
 */
package com.zk.att;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;

public class AttRequestScreensTest {

	static final String[] SCREENS = { "Sign", "Leave", "Trip", "Out", "Overtime", "Adjust", "Class" };
	static AttServer.Client admin = new AttServer.Client();
	static int dept, dept2, boss, worker, p5205;
	static String shift, leaveType;

	@BeforeClass
	public static void setUp() throws Exception {
		AttServer.start();
		dept = AttServer.dept("R5B");
		dept2 = AttServer.dept("R5C");
		Object bossPos = AttServer.value("insert into pers_position(id, name) values (nextval('hibernate_sequence'), 'R5 boss') returning id");
		Object workerPos = AttServer.value("insert into pers_position(id, name, parent_id) values (nextval('hibernate_sequence'),"
				+ " 'R5 worker', ?) returning id", bossPos);
		boss = AttServer.person("5201", dept, "positionId", bossPos.toString());
		worker = AttServer.person("5202", dept, "positionId", workerPos.toString());
		AttServer.person("5203", dept, "positionId", workerPos.toString());
		AttServer.person("5204", dept);
		p5205 = AttServer.person("5205", dept2);
		admin.login(null);
		ok(admin.post("/att_editAttTimeSlot.action", "entity.periodType", "0", "entity.periodNo", "R5", "entity.periodName", "R5",
				"entity.toWorkTime", "09:00", "entity.offWorkTime", "18:00", "entity.startSignInTime", "07:00", "entity.endSignInTime",
				"12:00", "entity.startSignOffTime", "14:00", "entity.endSignOffTime", "23:00", "entity.allowLateMinutes", "0",
				"entity.allowEarlyMinutes", "0", "entity.isMustSignIn", "true", "entity.isMustSignOff", "true",
				"entity.workingHours", "540", "entity.markWorkingDays", "1", "entity.isSegmentDeduction", "false"));
		Object slot = AttServer.value("select id from att_timeslot where period_no = 'R5'");
		ok(admin.post("/att_editAttShift.action", "entity.shiftType", "0", "entity.shiftNo", "R5", "entity.shiftName", "R5",
				"entity.periodicUnit", "0", "entity.periodNumber", "1", "entity.startDate", "2027-01-01",
				"entity.isShiftWithinMonth", "false", "entity.attendanceMode", "0", "entity.overtimeMode", "0",
				"entity.overtimeSign", "0", "timeSlotIds", slot.toString(), "entity.timeSlotDetailIds", slot + "_0"));
		shift = AttServer.value("select id from att_shift where shift_no = 'R5'").toString();
		ok(admin.post("/att_editAttDeptSch.action", "deptIds", dept + "," + dept2, "shiftIds", shift, "entity.startDate",
				"2027-03-01", "entity.endDate", "2027-04-15", "entity.scheduleType", "0", "entity.attendanceMode", "0",
				"entity.overtimeMode", "0"));
		leaveType = AttServer.value("select id from att_leavetype where leave_type_no = 'L1'").toString();
		// the approval chain: the leader node "1" made at the start, then person 5203 (added on the node screen)
		ok(admin.post("/att_editAttNode.action", "entity.nodeNo", "R5", "entity.nodeName", "R5 node", "entity.nodeType", "1",
				"entity.attPerson.person.pin", "5203"));
		for (int type = 0; type < 7; type++) {
			if (type == 2) {
				continue; // no trip flow: the self-service trip screen refuses to open
			}
			Object flow = AttServer.value("insert into att_flow(id, flow_type, flow_rule, valid_flag) values"
					+ " (nextval('hibernate_sequence'), ?, ?, 1) returning id", String.valueOf(type), type < 4 ? "0" : null);
			AttServer.sql("insert into att_flownodemap(id, sort_no, flow_id, node_id) select nextval('hibernate_sequence'), '1', ?, id"
					+ " from att_node where node_no = '1'", flow);
			AttServer.sql("insert into att_flownodemap(id, sort_no, flow_id, node_id) select nextval('hibernate_sequence'), '2', ?, id"
					+ " from att_node where node_no = 'R5'", flow);
		}
	}

	static void ok(String ret) {
		assertTrue(ret, ret.contains("\"ok\""));
	}

	static void refused(String code, String key, String ret) {
		assertEquals("{\"ret\":\"" + code + "\",\"msg\":\"" + key + "\"}", ret);
	}

	/** the form fields of one request of a screen on a day of March 2027 */
	static String[] fields(String screen, int day, String... more) {
		String date = String.format("2027-03-%02d", day);
		String[] own;
		switch (screen) {
		case "Sign":
			own = new String[] { "entity.signDatetime", date + " 09:00" };
			break;
		case "Adjust":
			own = new String[] { "entity.adjustDate", date, "entity.adjustType", "0" };
			break;
		case "Class":
			own = new String[] { "entity.adjustDate", date, "entity.adjustType", "0", "entity.swapShift.id", shift };
			break;
		default:
			own = new String[] { "entity.startDatetime", date + " 09:00", "entity.endDatetime", date + " 12:00",
					"entity.overtimeSign", "0", "entity.attLeaveType.leaveTypeNo", leaveType };
		}
		String[] all = new String[own.length + more.length + 2];
		System.arraycopy(own, 0, all, 0, own.length);
		System.arraycopy(more, 0, all, own.length, more.length);
		all[all.length - 2] = "entity.remark";
		all[all.length - 1] = screen + day;
		return all;
	}

	static String table(String screen) {
		return "att_" + screen.toLowerCase();
	}

	static String pinColumn(String screen) {
		return screen.equals("Class") ? "adjust_person_pin" : "person_pin";
	}

	static String list(AttServer.Client client, String screen) throws Exception {
		return client.get("/att_getAllAtt" + screen + ".action?pageSize=1000&beginTime=2027-03-01%2000:00:00&endTime=2027-03-31%2023:59:59");
	}

	static Object applyStatus(String screen, String remark) throws Exception {
		return AttServer.value("select a.flow_status from att_apply a join " + table(screen) + " r on r.id = a."
				+ screen.toLowerCase() + "_id where r.remark = ?", remark);
	}

	static Object approvalOf(String pin, String screen, String remark) throws Exception {
		return AttServer.value("select a.id from att_approve a join " + table(screen) + " r on r.id = a." + screen.toLowerCase()
				+ "_id where r.remark = ? and a.approve_person_pin = ?", remark, pin);
	}

	@Test
	public void adminAddsListsOpensDeletesAndExportsOnEachRequestScreen() throws Exception {
		for (int i = 0; i < SCREENS.length; i++) {
			String screen = SCREENS[i];
			int day = 10 + i;
			if (screen.equals("Class")) {
				ok(admin.post("/att_editAttClass.action", fields(screen, day, "entity.adjustPersonPin", "5201")));
				ok(admin.post("/att_editAttClass.action", fields(screen, day, "entity.adjustPersonPin", "5205")));
			} else if (screen.equals("Leave")) {
				String[] own = fields(screen, day, "personIds", String.valueOf(boss));
				Object[] form = Arrays.copyOf(own, own.length + 2, Object[].class);
				form[own.length] = "file:leaveImage:r5.jpg:image/jpeg";
				form[own.length + 1] = "R5 image".getBytes(StandardCharsets.UTF_8);
				ok(admin.multipart("/att_editAttLeave.action", form));
				ok(admin.post("/att_editAttLeave.action", fields(screen, day, "deptIds", String.valueOf(dept2))));
			} else {
				ok(admin.post("/att_editAtt" + screen + ".action", fields(screen, day, "personIds", String.valueOf(boss))));
				ok(admin.post("/att_editAtt" + screen + ".action", fields(screen, day, "deptIds", String.valueOf(dept2))));
			}
			assertTrue(admin.get("/att_listAtt" + screen + ".action").contains("id=\"grid\"") && admin.status == 200);
			String rows = list(admin, screen);
			assertTrue(screen + rows, rows.contains("\"5201\"") && rows.contains("\"5205\""));
			// an admin's entry needs no approval: its applications are over at once
			assertEquals(2L, AttServer.value("select count(*) from att_apply a join " + table(screen) + " r on r.id = a."
					+ screen.toLowerCase() + "_id where a.flow_status = '2' and r.remark = ?", screen + day));
			Object kept = AttServer.value("select id from " + table(screen) + " where " + pinColumn(screen) + " = '5201' and remark = ?",
					screen + day);
			Object gone = AttServer.value("select id from " + table(screen) + " where " + pinColumn(screen) + " = '5205' and remark = ?",
					screen + day);
			// an entered request opens read-only in its form (the screens have no update: edit always adds)
			String page = admin.get("/att_getByIdAtt" + screen + ".action?id=" + kept);
			assertTrue(page, page.contains("2027-03-" + day) && page.contains("5201") && !page.contains("Save"));
			assertTrue(admin.get("/att_getByIdAtt" + screen + ".action").contains("action=\"att_editAtt" + screen + ".action\""));
			ok(admin.post("/att_delAtt" + screen + ".action", "ids", gone.toString()));
			rows = list(admin, screen);
			assertTrue(rows.contains("\"5201\"") && !rows.contains("\"id\":" + gone + ","));
			assertEquals(0L, AttServer.value("select count(*) from att_apply where " + screen.toLowerCase() + "_id = ?", gone));
			String pin = screen.equals("Class") ? "adjustPersonPin" : "personPin";
			String csv = admin.get("/att_exportAtt" + screen + ".action?exportType=1&tableNameSearch=" + screen
					+ "&queryConditions=beginTime%3D2027-03-01%2000%3A00%3A00%26endTime%3D2027-03-31%2023%3A59%3A59&jsonColumn=" + java.net.URLEncoder.encode("{\"" + pin + "\":\"Pin\",\"remark\":\"Remark\"}", "UTF-8"));
			assertTrue(csv, admin.contentType.startsWith("text/csv") && csv.contains("5201," + screen + day) && !csv.contains("5205," + screen + day));
		}
		// the leave image is stored with the leave and shown from it
		Object leave = AttServer.value("select id from att_leave where person_pin = '5201' and remark = 'Leave11'");
		assertTrue(admin.get("/att_getImageByIdAttLeave.action?id=" + leave)
				.contains(Base64.getEncoder().encodeToString("R5 image".getBytes(StandardCharsets.UTF_8))));
	}

	@Test
	public void selfServiceRequestsBecomeApplicationsThatTheApproversApproveOrRefuse() throws Exception {
		AttServer.Client self = new AttServer.Client().login("5202");
		AttServer.Client leader = new AttServer.Client().login("5201");
		AttServer.Client second = new AttServer.Client().login("5203");
		String chain = self.get("/att_getApproveInfoAttLeave.action?startDateTime=2027-03-02%2009:00:00&endDateTime=2027-03-02%2012:00:00");
		assertTrue(chain, chain.contains("Name5201(5201)") && chain.contains("Name5203(5203)"));
		for (int i = 0; i < SCREENS.length; i++) {
			String screen = SCREENS[i];
			if (screen.equals("Trip")) {
				continue;
			}
			String form = self.get("/att_getByIdAtt" + screen + ".action");
			assertTrue(form, form.contains("Name5201(5201)") && form.contains("Name5203(5203)") && !form.contains("personIds"));
			ok(self.post("/att_editAtt" + screen + ".action", fields(screen, 2 + i)));
			assertEquals("0", applyStatus(screen, screen + (2 + i)));
		}
		String mine = self.get("/att_getAllAttApply.action");
		assertTrue(mine, mine.contains("Leave3") && mine.contains("Class8") && !mine.contains("\"5201\""));
		// the leader approves sign and leave and refuses out, overtime, adjust and class
		for (int i = 0; i < SCREENS.length; i++) {
			String screen = SCREENS[i];
			if (!screen.equals("Trip")) {
				Object approval = approvalOf("5201", screen, screen + (2 + i));
				assertTrue(leader.get("/att_getByIdAttApprove.action?id=" + approval).contains("att_approveAttApprove.action"));
				assertTrue(leader.get("/att_getByApproveIdAtt" + screen + ".action?id=" + approval).contains(screen + (2 + i)));
				ok(leader.post(i < 2 ? "/att_approveAttApprove.action" : "/att_refuseAttApprove.action", "id", approval.toString()));
				assertEquals(i < 2 ? "1" : "3", applyStatus(screen, screen + (2 + i)));
			}
		}
		String approvals = leader.get("/att_getAllAttApprove.action");
		assertTrue(approvals, approvals.contains("Class8") && !approvals.contains("\"approvePersonPin\":\"5203\""));
		// an approved step hands the request on to the next node; its approval ends the flow
		for (int i = 0; i < 2; i++) {
			Object approval = approvalOf("5203", SCREENS[i], SCREENS[i] + (2 + i));
			ok(second.post("/att_approveAttApprove.action", "id", approval.toString()));
			assertEquals("2", applyStatus(SCREENS[i], SCREENS[i] + (2 + i)));
		}
		assertEquals(0L, AttServer.value("select count(*) from att_approve where approve_person_pin = '5203' and approve_status = '0'"));
		Object apply = AttServer.value("select a.id from att_apply a join att_leave l on l.id = a.leave_id where l.remark = 'Leave3'");
		String view = self.get("/att_applyViewAttApply.action?id=" + apply);
		assertTrue(view, view.contains("Name5201(5201)") && view.contains("Name5203(5203)") && view.contains("att_apply_pass(5203)"));
		assertTrue(self.get("/att_getByIdAttApply.action?id=" + apply).contains("att_getByApplyIdAttLeave.action?id=" + apply));
		assertTrue(self.get("/att_getByApplyIdAttLeave.action?id=" + apply).contains("2027-03-03 09:00"));
		// the applications and approvals export sorted by a column first, then newest first
		for (String screen : new String[] { "Apply", "Approve" }) {
			String csv = leader.get("/att_exportAtt" + screen + ".action?exportType=1&tableNameSearch=" + screen
					+ "&queryConditions=sortName%3DcreateDatetime%26sortOrder%3Ddesc&jsonColumn=%7B%22id%22%3A%22Id%22%7D");
			assertTrue(csv, leader.contentType.startsWith("text/csv") && csv.startsWith("\uFEFFId\r\n"));
		}
	}

	@Test
	public void requestRulesAndApprovalErrors() throws Exception {
		AttServer.Client self = new AttServer.Client().login("5202");
		AttServer.Client leader = new AttServer.Client().login("5201");
		// overlapping requests of a person are refused, across the screens and for each person of a department
		ok(admin.post("/att_editAttLeave.action", fields("Leave", 20, "personIds", String.valueOf(p5205))));
		refused("400", "att_approve_tips", admin.post("/att_editAttTrip.action", "entity.startDatetime", "2027-03-20 11:00",
				"entity.endDatetime", "2027-03-20 15:00", "deptIds", String.valueOf(dept2)));
		ok(admin.post("/att_editAttTrip.action", "entity.startDatetime", "2027-03-20 12:01", "entity.endDatetime",
				"2027-03-20 15:00", "deptIds", String.valueOf(dept2)));
		// without a date range the list shows every trip
		assertTrue(admin.get("/att_getAllAttTrip.action?pageSize=1000").contains("\"startDatetime\":\"2027-03-20 12:01:00\""));
		ok(self.post("/att_editAttOut.action", fields("Out", 21)));
		refused("400", "att_approve_tips", self.post("/att_editAttOvertime.action", fields("Overtime", 21)));
		refused("400", "att_approve_tips", self.post("/att_editAttClass.action", fields("Class", 21)));
		ok(self.post("/att_editAttSign.action", fields("Sign", 21)));
		refused("400", "att_approve_tips", self.post("/att_editAttSign.action", fields("Sign", 21)));
		// approving or refusing a finished or refused flow answers the error; a refusal ends the flow
		Object out = approvalOf("5201", "Out", "Out21");
		ok(leader.post("/att_refuseAttApprove.action", "id", out.toString()));
		assertEquals("3", applyStatus("Out", "Out21"));
		refused("500", "att_approve_noApprove", leader.post("/att_approveAttApprove.action", "id", out.toString()));
		refused("500", "att_approve_noApprove", leader.post("/att_refuseAttApprove.action", "id", out.toString()));
		assertEquals(1L, AttServer.value("select count(*) from att_approve a join att_out o on o.id = a.out_id where o.remark = 'Out21'"));
		// without a valid flow the self-service screen does not open; the flow rule counts the working days asked for
		refused("500", "att_approve_tips2", self.get("/att_getByIdAttTrip.action"));
		refused("400", "att_approve_tips2", self.post("/att_editAttTrip.action", fields("Trip", 22)));
		refused("400", "att_approve_tips2", self.post("/att_editAttLeave.action", "entity.startDatetime", "2027-03-23 09:00",
				"entity.endDatetime", "2027-03-25 18:00", "entity.attLeaveType.leaveTypeNo", leaveType));
		// a request starting before the schedule does is filed under the flow rule of its scheduled days
		ok(self.post("/att_editAttLeave.action", "entity.startDatetime", "2027-02-27 09:00", "entity.endDatetime",
				"2027-03-01 18:00", "entity.attLeaveType.leaveTypeNo", leaveType, "entity.remark", "LeaveFeb"));
		// a chain that finds no approver (no position, so no leader) leaves the application in the exception state
		ok(new AttServer.Client().login("5204").post("/att_editAttLeave.action", fields("Leave", 23)));
		assertEquals("4", applyStatus("Leave", "Leave23"));
		assertEquals(0L, AttServer.value("select count(*) from att_approve a join att_leave l on l.id = a.leave_id"
				+ " where l.remark = 'Leave23'"));
		// adjust and class check the schedule: working day for a rest, rest day for a work, a schedule at all,
		// known persons and swaps within 30 days
		refused("400", "att_approve_offDayConflicts", admin.post("/att_editAttAdjust.action", "entity.adjustDate", "2027-05-03",
				"entity.adjustType", "0", "personIds", String.valueOf(boss)));
		refused("400", "att_approve_shiftConflicts", admin.post("/att_editAttAdjust.action", "entity.adjustDate", "2027-03-26",
				"entity.adjustType", "1", "attShift.id", shift, "personIds", String.valueOf(boss)));
		refused("500", "att_approve_classConflicts", admin.post("/att_editAttClass.action", "entity.adjustPersonPin", "5201",
				"entity.adjustDate", "2027-05-03", "entity.adjustType", "0"));
		refused("500", "att_class_isNotExisetPersonPin", admin.post("/att_editAttClass.action", "entity.adjustPersonPin", "5299",
				"entity.adjustDate", "2027-03-26", "entity.adjustType", "0"));
		refused("500", "att_class_isNotExisetSwapPersonPin", admin.post("/att_editAttClass.action", "entity.adjustPersonPin",
				"5201", "entity.adjustDate", "2027-03-26", "entity.swapDate", "2027-03-27", "entity.adjustType", "2",
				"entity.swapPersonPin", "5299"));
		refused("400", "att_class_outTime", admin.post("/att_editAttClass.action", "entity.adjustPersonPin", "5201",
				"entity.adjustDate", "2027-03-01", "entity.swapDate", "2027-04-05", "entity.adjustType", "1"));
		// deleting a self-service request removes its application and approvals
		Object sign = AttServer.value("select id from att_sign where remark = 'Sign21'");
		ok(admin.post("/att_delAttSign.action", "ids", sign.toString()));
		assertEquals(0L, AttServer.value("select count(*) from att_approve where sign_id = ?", sign));
		assertFalse(self.get("/att_getAllAttSign.action").contains("Sign21"));
	}

	@Test
	public void upgradeMakesFinishedApplicationsForRequestsWithout() throws Exception {
		// a database of the older version still has the time slots' legacy column the upgrade copies from
		AttServer.sql("alter table att_timeslot add column if not exists allow_leave_early_minutes smallint");
		AttServer.sql("update att_timeslot set allow_leave_early_minutes = 7 where period_no = 'R5'");
		AttServer.sql("insert into att_out(id, person_pin, dept_id, start_datetime, end_datetime, remark) values"
				+ " (nextval('hibernate_sequence'), '5205', ?, '2027-03-28 09:00', '2027-03-28 10:00', 'Old out')", dept2);
		assertTrue(admin.get("/att_updateAttApply.action").contains("\"ok\""));
		assertEquals("2", applyStatus("Out", "Old out"));
		assertEquals(7, ((Number) AttServer.value("select allow_early_minutes from att_timeslot where period_no = 'R5'")).intValue());
		admin.get("/att_updateAttApply.action");
		assertEquals(1L, AttServer.value("select count(*) from att_apply a join att_out o on o.id = a.out_id where o.remark = 'Old out'"));
	}
}
