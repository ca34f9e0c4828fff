/*
 * The approval flow screen: the admin makes two person nodes and a leave flow through them, a self-service person's
 * leave passes both approvers and shows in the admin's leave list; a second flow of the same type and rule is refused;
 * the flow opens with its node chain, exports and is deleted (made invalid). The flow is for leave of 4-7 scheduled
 * working days (rule 2), so the department of the applicant gets a schedule; a leave reaching past it counts the
 * scheduled days alone.
 */
package com.zk.att;

import static com.zk.att.ScreenSupport.OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.codehaus.jettison.json.JSONArray;
import org.junit.Test;

public class AttFlowScreenTest {

	/** the id of the only waiting approval of the signed-in approver */
	private static String waiting(AttServer.Client approver) throws Exception {
		JSONArray rows = ScreenSupport.rows(approver, "/att_getAllAttApprove.action");
		assertEquals(rows.toString(), 1, rows.length());
		return rows.getJSONObject(0).getString("id");
	}

	@Test
	public void aLeaveFlowMadeOnTheScreenTakesALeaveThroughBothApprovers() throws Exception {
		AttServer.Client admin = ScreenSupport.admin();
		int dept = AttServer.dept("F11");
		AttServer.person("11101", dept);
		AttServer.person("11102", dept);
		AttServer.person("11103", dept);
		assertEquals(OK, admin.post("/att_editAttTimeSlot.action", "entity.periodType", "0", "entity.periodNo", "F11",
				"entity.periodName", "F11", "entity.toWorkTime", "09:00", "entity.offWorkTime", "18:00", "entity.startSignInTime",
				"07:00", "entity.endSignInTime", "12:00", "entity.startSignOffTime", "14:00", "entity.endSignOffTime", "23:00",
				"entity.allowLateMinutes", "0", "entity.allowEarlyMinutes", "0", "entity.isMustSignIn", "true",
				"entity.isMustSignOff", "true", "entity.workingHours", "540", "entity.markWorkingDays", "1",
				"entity.isSegmentDeduction", "false"));
		Object slot = AttServer.value("select id from att_timeslot where period_no = 'F11'");
		assertEquals(OK, admin.post("/att_editAttShift.action", "entity.shiftType", "0", "entity.shiftNo", "F11",
				"entity.shiftName", "F11", "entity.periodicUnit", "0", "entity.periodNumber", "1", "entity.startDate", "2028-01-01",
				"entity.isShiftWithinMonth", "false", "entity.attendanceMode", "0", "entity.overtimeMode", "0",
				"entity.overtimeSign", "0", "timeSlotIds", slot.toString(), "entity.timeSlotDetailIds", slot + "_0"));
		assertEquals(OK, admin.post("/att_editAttDeptSch.action", "deptIds", String.valueOf(dept), "shiftIds",
				AttServer.value("select id from att_shift where shift_no = 'F11'").toString(), "entity.startDate", "2028-03-01",
				"entity.endDate", "2028-03-31", "entity.scheduleType", "0", "entity.attendanceMode", "0", "entity.overtimeMode", "0"));
		assertEquals(OK, admin.post("/att_editAttNode.action", "entity.nodeNo", "F11-1", "entity.nodeName", "F11 first",
				"entity.nodeType", "1", "entity.attPerson.person.pin", "11102"));
		assertEquals(OK, admin.post("/att_editAttNode.action", "entity.nodeNo", "F11-2", "entity.nodeName", "F11 second",
				"entity.nodeType", "1", "entity.attPerson.person.pin", "11103"));

		ScreenSupport.listOpens(admin, "Flow");
		assertTrue(admin.get("/att_getByIdAttFlow.action").contains("name=\"nodeNos\""));
		assertEquals(OK, admin.post("/att_editAttFlow.action", "entity.flowType", "1", "entity.flowRule", "2", "nodeNos",
				"F11-1,F11-2"));
		assertEquals("{\"ret\":\"500\",\"msg\":\"att_flow_isExist\"}", admin.post("/att_editAttFlow.action",
				"entity.flowType", "1", "entity.flowRule", "2", "nodeNos", "F11-2"));
		JSONArray flows = ScreenSupport.rows(admin, "/att_getAllAttFlow.action?entity.flowType=1&entity.flowRule=2");
		assertEquals(flows.toString(), 1, flows.length());
		String flow = flows.getJSONObject(0).getString("id");
		String page = admin.get("/att_getByIdAttFlow.action?id=" + flow);
		assertTrue(page, page.contains("att_flow_start&gt;&gt;F11 first&gt;&gt;F11 second&gt;&gt;att_flow_end"));

		// four scheduled working days of leave, then the first and the second approver
		String leaveType = AttServer.value("select id from att_leavetype where leave_type_no = 'L1'").toString();
		assertEquals(OK, new AttServer.Client().login("11101").post("/att_editAttLeave.action", "entity.startDatetime",
				"2028-03-06 09:00", "entity.endDatetime", "2028-03-09 18:00", "entity.attLeaveType.leaveTypeNo", leaveType,
				"entity.remark", "F11 leave"));
		for (String pin : new String[] { "11102", "11103" }) {
			AttServer.Client approver = new AttServer.Client().login(pin);
			assertEquals(OK, approver.post("/att_approveAttApprove.action", "id", waiting(approver)));
		}
		assertEquals("2", AttServer.value("select a.flow_status from att_apply a join att_leave l on l.id = a.leave_id"
				+ " where l.remark = 'F11 leave'"));
		assertTrue(admin.get("/att_getAllAttLeave.action?beginTime=2028-03-01%2000:00:00&endTime=2028-03-31%2023:59:59")
				.contains("\"remark\":\"F11 leave\""));
		// a leave reaching past the schedule's end takes the flow of its scheduled days (28th to 31st: four)
		assertEquals(OK, new AttServer.Client().login("11101").post("/att_editAttLeave.action", "entity.startDatetime",
				"2028-03-28 09:00", "entity.endDatetime", "2028-04-02 18:00", "entity.attLeaveType.leaveTypeNo", leaveType));

		String csv = ScreenSupport.export(admin, "Flow", "entity.flowRule=2&sortName=flowType&sortOrder=desc",
				"flowType", "Type", "flowRule", "Rule");
		assertTrue(csv, csv.contains("att_leftMenu_leave,2"));
		assertEquals(OK, admin.post("/att_delAttFlow.action", "ids", flow));
		assertEquals(0, ScreenSupport.rows(admin, "/att_getAllAttFlow.action?entity.flowType=1&entity.flowRule=2").length());
	}
}
