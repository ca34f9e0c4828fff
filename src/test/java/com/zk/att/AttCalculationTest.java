/*
 * Attendance calculation and the reports over its records: two persons of one department on a shift with one time
 * slot (09:00-18:00, 10 minutes late/early allowed), set up through the module's screens, punches stored the way the
 * device listener stores them and leaves entered by the admin. March 2024: 4th in time, 5th late (09:30), 6th no
 * punches for 7001 (7002 in time), 7th on leave; manual calculation of the department writes the records once. Then
 * each report over them, the timed calculation (yesterday), the dashboard (today) and the late/early/leave rules.
 */
package com.zk.att;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zk.att.biz.IAttTransactionBiz;
import com.zk.att.util.AttDateUtils;
import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthPermUtil;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.pers.entity.PersDepartment;
import com.zk.pers.entity.PersDepartmentBase;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * Its tests share department W7, persons 7001 and 7002, and the shift and leave type made once in
 * setUp, together with the records of the manual calculation run there. Later tests work on other
 * persons or other days, or compare figures before and after their own change.
 */
public class AttCalculationTest {

	static AttServer.Client admin = new AttServer.Client();
	static int dept, p1, p2;
	/**
	 * Ids read back from the database as strings, ready to post.
	 */
	static String shift, leaveType;

	@BeforeClass
	public static void setUp() throws Exception {
		AttServer.start();
		dept = AttServer.dept("W7");
		p1 = AttServer.person("7001", dept);
		p2 = AttServer.person("7002", dept);
		// A slot of 540 working minutes, 09:00 to 18:00. Sign-in is accepted from 07:00 to 13:30
		// and sign-off from 14:00 to 23:00, with 10 minutes allowed both late and early.
		ok(admin.post("/att_editAttTimeSlot.action", "entity.periodType", "0", "entity.periodNo", "W7", "entity.periodName",
				"W7 day", "entity.toWorkTime", "09:00", "entity.offWorkTime", "18:00", "entity.startSignInTime", "07:00",
				"entity.endSignInTime", "13:30", "entity.startSignOffTime", "14:00", "entity.endSignOffTime", "23:00",
				"entity.allowLateMinutes", "10", "entity.allowEarlyMinutes", "10", "entity.isMustSignIn", "true",
				"entity.isMustSignOff", "true", "entity.workingHours", "540", "entity.markWorkingDays", "1",
				"entity.isSegmentDeduction", "false", "entity.isCountOvertime", "false", "entity.isAdvanceCountOvertime",
				"false", "entity.isPostponeCountOvertime", "false", "entity.isDelayCountOvertime", "false"));
		// The slot is found by its number, because the save answers only ok.
		String slot = AttServer.value("select id from att_timeslot where period_no = 'W7'").toString();
		// timeSlotDetailIds joins the slot id and 0 with an underscore, so a slot id of 41 is sent
		// as 41_0.
		ok(admin.post("/att_editAttShift.action", "entity.shiftType", "0", "entity.shiftNo", "W7", "entity.shiftName",
				"W7 shift", "entity.periodicUnit", "0", "entity.periodNumber", "1", "entity.startDate", "2024-01-01",
				"entity.isShiftWithinMonth", "false", "entity.attendanceMode", "0", "entity.overtimeMode", "0",
				"entity.overtimeSign", "0", "timeSlotIds", slot, "entity.timeSlotDetailIds", slot + "_0"));
		shift = AttServer.value("select id from att_shift where shift_no = 'W7'").toString();
		leaveType = AttServer.value("select id from att_leavetype where leave_type_no = 'L1'").toString();
		// The department gets the shift over an open-ended range, so each day of the tests has its
		// slot scheduled.
		schedule(dept);
		for (String pin : new String[] { "7001", "7002" }) {
			punch(pin, "2024-03-04 08:55:00", "2024-03-04 18:05:00", "2024-03-05 09:30:00", "2024-03-05 18:05:00");
		}
		punch("7002", "2024-03-06 08:50:00", "2024-03-06 18:01:00");
		// One leave request covers both persons for the slot's full working time.
		leave(p1 + "," + p2, "2024-03-07 09:00:00", "2024-03-07 18:00:00");
		// Calculates only these four days, both end dates included.
		calculate("deptIds", String.valueOf(dept), "2024-03-04", "2024-03-07");
	}

	static void ok(String ret) {
		// Matching the quoted "ok" requires it as a JSON string, not just as letters anywhere in
		// the answer.
		assertTrue(ret, ret.contains("\"ok\""));
	}

	static void schedule(int deptId) throws Exception {
		ok(admin.post("/att_editAttDeptSch.action", "deptIds", String.valueOf(deptId), "shiftIds", shift, "entity.startDate",
				"2024-01-01", "entity.endDate", "2099-12-31", "entity.scheduleType", "0", "entity.attendanceMode", "0",
				"entity.overtimeMode", "0", "entity.overtimeRemark", "0"));
	}

	/** punches stored the way the device listener stores them */
	static void punch(String pin, String... times) throws Exception {
		for (String time : times) {
			// Every punch carries the W7 department fields and device W7SN, whatever the pin. The
			// date and time columns are cut from the datetime text, so 2024-03-04 08:55:00 gives
			// 2024-03-04 and 08:55:00.
			AttServer.sql("insert into att_transaction(id, person_pin, person_name, dept_id, dept_no, dept_name, att_datetime,"
					+ " att_date, att_time, att_state, att_verify, device_sn, mark) values (nextval('hibernate_sequence'), ?, ?,"
					+ " ?, 'W7', 'Dept W7', cast(? as timestamp), ?, ?, '0', '1', 'W7SN', '')", pin, "Name" + pin, dept, time,
					time.substring(0, 10), time.substring(11));
		}
	}

	static void leave(String personIds, String start, String end) throws Exception {
		// The leave type's id is sent under the leaveTypeNo field.
		ok(admin.post("/att_editAttLeave.action", "personIds", personIds, "entity.attLeaveType.leaveTypeNo", leaveType,
				"entity.startDatetime", start, "entity.endDatetime", end));
	}

	static void calculate(String by, String ids, String start, String end) throws Exception {
		// by names the request field that ids fills, deptIds or personIds; both dates are
		// inclusive.
		ok(admin.post("/att_calculateAttManualCalculation.action", by, ids, "startDate", start, "endDate", end));
	}

	/** pin:date:exceptionSchType for the records of the pins between two dates */
	static List<String> records(String start, String end, String... pins) throws Exception {
		List<String> list = new ArrayList<String>();
		// The pins array binds to any(?) and to_char gives MM-DD, so a record reads like
		// 7001:03-05:80. Rows come ordered by pin, then date.
		for (Object[] r : AttServer.sql("select pin, to_char(att_date, 'MM-DD'), exception_sch_type from att_record"
				+ " where pin = any(?) and att_date between cast(? as date) and cast(? as date) order by pin, att_date",
				pins, start, end)) {
			list.add(r[0] + ":" + r[1] + ":" + r[2]);
		}
		return list;
	}

	static JSONArray rows(String path) throws Exception {
		return JSONObject.fromObject(admin.get(path)).getJSONArray("rows");
	}

	static String export(String name, String conditions, String columns) throws Exception {
		// exportType 1 answers comma-separated text, with the header line and CRLF line ends the
		// tests search for.
		return admin.post("/att_exportAtt" + name + ".action", "queryConditions", conditions, "exportType", "1",
				"jsonColumn", columns, "tableNameParam", name);
	}

	@Test
	public void manualCalculationGivesNormalLateAbsentAndLeave() throws Exception {
		// The two persons differ only on the 6th, when only 7002 punched. In the minutes below,
		// the 5th's 09:30:00 punch is 29 whole minutes past 09:00:59, leaving 540 - 29 = 511 valid
		// minutes.
		assertEquals("[7001:03-04:100, 7001:03-05:80, 7001:03-06:10, 7001:03-07:50, 7002:03-04:100, 7002:03-05:80,"
				+ " 7002:03-06:100, 7002:03-07:50]", records("2024-03-01", "2024-03-31", "7001", "7002").toString());
		// late, absent, leave and valid minutes of 7001's four days (late counts from 09:00:59)
		assertEquals("0 0 0 540,29 0 0 511,0 540 0 0,0 0 540 0", AttServer.value("select string_agg(late_minute_total || ' '"
				+ " || absent_minute || ' ' || leave_minute || ' ' || valid_minute, ',' order by att_date) from att_record"
				+ " where pin = '7001' and att_date between '2024-03-04' and '2024-03-07'"));
		// Without a progress value in Redis, the check answers ok.
		ok(admin.get("/att_isCalculatingAttManualCalculation.action"));
		assertTrue(admin.get("/att_listAttManualCalculation.action").contains("att_calculateAttManualCalculation.action"));
		@SuppressWarnings("unchecked")
		RedisTemplate<String, Object> redis = (RedisTemplate<String, Object>) ApplicationContextUtil.getContext().getBean("redisTemplate");
		// A value under the key process makes the same check answer 400, with the progress
		// appended to the message. The finally removes the key so later checks do not see a
		// calculation running.
		redis.opsForValue().set("process", "40%");
		try {
			assertEquals("{\"ret\":\"400\",\"msg\":\"att_statistical_calculating40%\"}",
					admin.get("/att_isCalculatingAttManualCalculation.action"));
		} finally {
			redis.delete("process");
		}
	}

	@Test
	public void reportsShowTheRecords() throws Exception {
		// month picks March by year and month number, while range covers it by timestamps; both
		// are limited to the department.
		String month = "searchDate=2024-3&deptId=" + dept, range = "beginTime=2024-03-01 00:00:00&endTime=2024-03-31 23:59:59&deptId=" + dept;
		// A page size of 8 takes all eight records. Index 1 is 7001's second day, since rows
		// follow pin and then date, as the export shows.
		JSONArray day = rows("/att_getAllAttDayDetailReport.action?pageSize=8&entity.deptId=" + dept);
		assertEquals(8, day.size());
		assertEquals(80, day.getJSONObject(1).getInt("exceptionSchType"));
		assertTrue(export("DayDetailReport", "&entity.deptId=" + dept, "{\"pin\":\"P\",\"exceptionSchType\":\"T\"}")
				.contains("P,T\r\n7001,100\r\n7001,80\r\n7001,10\r\n7001,50\r\n7002,100\r\n7002,80\r\n7002,100\r\n7002,50"));
		// late count, absent days, leave days, actual days of 7001 and 7002
		String[] keys = { "personPin", "lateCount", "absentDay", "leaveDay", "actualDay" };
		// Both screens give 7001 one late day (the 5th), one absent day (the 6th), one leave day
		// (the 7th) and two attended days. 7002 also attended the 6th, so 3 days and no absence.
		for (String screen : new String[] { "MonthDetailReport", "MonthStatisticalReport" }) {
			assertEquals("[7001 1 1 1 2, 7002 1 0 1 3]", values(rows("/att_getAll" + "Att" + screen + ".action?" + month), keys));
		}
		// the page's conditions start with "&", and the month detail export reads the searchDate second
		assertTrue(export("MonthDetailReport", "&" + month, "{}").contains("Dept W7,7001,Name7001,,,,,\u221a,<,\u25a1,\u2126,,"));
		// filters left empty filter nothing
		assertTrue(export("MonthDetailReport", "&" + month + "&pin=&deptId=", "{}").contains("Dept W7,7001,Name7001,"));
		assertTrue(export("MonthStatisticalReport", month, "{\"personPin\":\"P\",\"lateCount\":\"L\",\"absentDay\":\"A\"}")
				.contains("P,L,A\r\n7001,1,1\r\n7002,1,0"));
		// Spaces in the range become + so it fits the query string.
		JSONArray leaves = rows("/att_getAllAttLeaveSummaryReport.action?" + range.replace(" ", "+"));
		// One row for each person on leave.
		assertEquals(2, leaves.size());
		assertTrue(leaves.getJSONObject(0).getString("leaveTypeStatistical").contains(">1</a>"));
		assertTrue(export("LeaveSummaryReport", range, "{\"personPin\":\"P\",\"leaveTypeStatistical\":\"S\"}")
				.contains("7001,\"att_leaveType_leaveThing(1) "));
		// 7001's leave list shows the leave's start, 09:00 on the 7th.
		assertTrue(admin.get("/att_getLeaveListAttLeaveSummaryReport.action?pin=7001&name=Name7001&lastName=&deptNo=W7&deptName=Dept+W7"
				+ "&startDate=2024-03-01+00:00:00&endDate=2024-03-31+23:59:59&leaveTypeId="
				+ AttServer.value("select id from att_leavetype where leave_type_no = 'L1'")).contains("<td>2024-03-07 09:00</td>"));
		// the three report pages joined to the month statistics and day detail screens
		assertEquals("[W7 2 1 2 5]", values(rows("/att_getAllDeptAttMonthStatisticalReport.action?" + month),
				"deptNo", "lateCount", "absentDay", "leaveDay", "actualDay"));
		// The year 2024 gives the March figures, because every record falls in that month.
		assertEquals("[7001 1 1 1 2, 7002 1 0 1 3]", values(rows("/att_getAllYearAttMonthStatisticalReport.action?searchDate=2024&deptId=" + dept), keys));
		// Only the 4th and 5th hold punches of 7001, two on each day, with these earliest times.
		assertEquals("[7001 2024-03-04 2 08:55:00, 7001 2024-03-05 2 09:30:00]", values(rows(
				"/att_getAllDayCardAttDayDetailReport.action?pin=7001&" + range.replace(" ", "+")), "personPin", "cardDate", "cardNumber", "earliestTime"));
		// and their exports
		assertTrue(admin.post("/att_exportDeptAttMonthStatisticalReport.action", "queryConditions", "&" + month, "exportType", "1",
				"jsonColumn", "{\"deptNo\":\"D\",\"lateCount\":\"L\",\"actualDay\":\"A\"}").contains("D,L,A\r\nW7,2,5"));
		// The year export has the same per-person late counts as the grid.
		assertTrue(admin.post("/att_exportYearAttMonthStatisticalReport.action", "queryConditions", "&searchDate=2024&deptId=" + dept,
				"exportType", "1", "jsonColumn", "{\"personPin\":\"P\",\"lateCount\":\"L\"}").contains("P,L\r\n7001,1\r\n7002,1"));
		assertTrue(admin.post("/att_exportDayCardAttDayDetailReport.action", "queryConditions", "&pin=7001&" + range, "exportType", "1",
				"jsonColumn", "{\"cardDate\":\"D\",\"earliestTime\":\"E\"}").contains("D,E\r\n2024-03-04,08:55:00\r\n2024-03-05,09:30:00"));
		// the app's monthly statistics and calendar (days 4 normal, 5 late, 6 and 7 without punches)
		JSONObject stats = JSONObject.fromObject(admin.send("POST", "/api/att/monthlyStatistics", "application/json",
				"{\"pin\":\"7001\",\"date\":\"2024-03\"}".getBytes()));
		// 29 late minutes show as 0 hours. Absence and leave are 540 minutes each, which is 9
		// hours.
		assertEquals("{\"lateHour\":\"0\",\"lateCount\":1}", stats.getString("lateData"));
		assertEquals("{\"absentHour\":\"9\",\"leaveHour\":\"9\",\"tripHour\":\"0\",\"outHour\":\"0\"}", stats.getString("exceptionData"));
		// Milliseconds of local midnight on a day inside March. The answer maps the days of that
		// month, keyed by the day number as a string.
		long time = LocalDate.of(2024, 3, 10).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		JSONObject days = JSONObject.fromObject(admin.send("POST", "/api/att/monthlyAttendanceCalendar", "application/json",
				("{\"pin\":\"7001\",\"time\":\"" + time + "\"}").getBytes())).getJSONObject("data").getJSONObject("data");
		// Only the 4th has state 1; the late day, the day without punches and the leave day all
		// give 0.
		assertEquals("[1, 0, 0, 0]", values(new JSONArray().element(days.get("4")).element(days.get("5")).element(days.get("6"))
				.element(days.get("7")), "state"));
		assertEquals("ATT_LATE", days.getJSONObject("5").getJSONArray("items").getJSONObject(0).getString("desc"));
		assertEquals("ATT_MISSING_CARD", days.getJSONObject("6").getJSONArray("items").getJSONObject(0).getString("desc"));
		// a self-service user's own leaves and month: should, actual, valid hours first, absence ninth, leave tenth
		AttServer.Client self = new AttServer.Client().login("7001");
		// A user logged in as 7001 sees only their own leave row.
		assertEquals("[7001]", values(JSONObject.fromObject(self.get("/att_getAllAttLeaveSummaryReport.action?"
				+ range.replace(" ", "+"))).getJSONArray("rows"), "personPin"));
		// Nine values, the first being 1 for the one leave.
		assertEquals("[1,0,0,0,0,0,0,0,0]", JSONObject.fromObject(self.get("/att_getLeaveDataAttLeaveSummaryReport.action?"
				+ range.replace(" ", "+"))).getString("valueData"));
		// Four scheduled days of 9 hours give 36, and the attended 4th and 5th give 18. Valid time
		// is 540 + 511 = 1051 minutes, shown as 18. The absence and the leave give 9 hours each.
		assertEquals("[\"36\",\"18\",\"18\",\"0\",\"0\",\"0\",\"0\",\"0\",\"9\",\"9\",\"0\",\"0\"]", JSONObject.fromObject(
				self.get("/att_getMonthStatisticalReportAttMonthStatisticalReport.action?searchDate=2024-3")).getString("valueData"));
		// and only their own year and department figures
		assertEquals("[7001 1 1 1 2]", values(JSONObject.fromObject(self.get("/att_getAllYearAttMonthStatisticalReport.action"
				+ "?searchDate=2024")).getJSONArray("rows"), keys));
		// The self user's department row holds only their own figures, 1 1 1 2, not the
		// department's 2 1 2 5.
		assertEquals("[W7 1 1 1 2]", values(JSONObject.fromObject(self.get("/att_getAllDeptAttMonthStatisticalReport.action?"
				+ month)).getJSONArray("rows"), "deptNo", "lateCount", "absentDay", "leaveDay", "actualDay"));
	}

	@Test
	public void dayCardRowsKeepToTheUsersDepartmentsAsItsCountDoes() throws Exception {
		// a user who may see another department asks for W7's punches: the page is empty, as the total (0) says
		AuthUser user = new AuthUser();
		// User 7 is not a superuser, and its department set holds only the new department U7.
		user.setId(7);
		user.setIsSuperuser(false);
		user.setDeptSet(new HashSet<PersDepartmentBase>(Arrays.asList(new PersDepartment(AttServer.dept("U7")))));
		IAttTransactionBiz transactions = ApplicationContextUtil.getBean(IAttTransactionBiz.class);
		Date start = AttDateUtils.sdfDatetimeyMdHms.parse("2024-03-01 00:00:00"), end = AttDateUtils.sdfDatetimeyMdHms.parse("2024-03-31 23:59:59");
		// Sets the current user for the permission checks. The finally clears it, so later calls
		// on this thread do not run as this user.
		AuthPermUtil.setCurrentUser(user);
		try {
			// W7 lies outside the user's set, so both the count and the list are empty; they apply
			// the same department limit.
			assertEquals(0, transactions.countAttTransaction(Arrays.asList(dept), null, start, end));
			assertEquals(0, transactions.listAttTransaction(Arrays.asList(dept), null, start, end, 0, 20).size());
		} finally {
			AuthPermUtil.setCurrentUser(null);
		}
	}

	@Test
	public void gridsShowTheirComputedColumns() throws Exception {
		// month detail: the day marks of the request's month, from the person's pin and the request
		List<String> marks = new ArrayList<String>();
		JSONArray month = rows("/att_getAllAttMonthDetailReport.action?searchDate=2024-3&deptId=" + dept);
		for (int i = 0; i < month.size(); i++) {
			// Each day's mark is a span ending in width: 30px. The group takes its text up to the
			// next tag, or a lone < when the mark is < itself, which [^<]* cannot match.
			java.util.regex.Matcher day = java.util.regex.Pattern.compile("width: 30px;'>([^<]*|<)</span>")
					.matcher(month.getJSONObject(i).getString("remark"));
			StringBuilder days = new StringBuilder();
			// d numbers the spans from 1, one per day, and only days 4 to 7 are kept.
			for (int d = 1; day.find(); d++) {
				days.append(d >= 4 && d <= 7 ? day.group(1) : "");
			}
			marks.add(month.getJSONObject(i).getString("personPin") + " " + days);
		}
		// 7002's 6th carries the same mark as the 4th, since 7002 punched in time on both days.
		assertEquals("[7001 \u221a<\u25a1\u2126, 7002 \u221a<\u221a\u2126]", marks.toString());
		// day card: the punch times from six fields of each row
		assertEquals("[2024-03-04 08:55:00;18:05:00, 2024-03-05 09:30:00;18:05:00]", values(rows("/att_getAllDayCardAttDayDetailReport.action"
				+ "?pin=7001&beginTime=2024-03-01+00:00:00&endTime=2024-03-31+23:59:59"), "cardDate", "cardTime"));
	}

	@Test
	public void dateBoundScreensAnswerTheCurrentMonthTheListPageOpensThemOn() throws Exception {
		// the list page's query on opening: "&", then the current month in its filter box
		YearMonth now = YearMonth.now();
		// The list page builds its opening query in script from the month in its filter box.
		assertTrue(admin.get("/att_listAttLeave.action").contains("'beginTime=' + month + '-01 00:00:00&endTime=' + month"));
		for (String screen : new String[] { "Leave", "Overtime", "Trip", "Out", "MonthDetailReport", "MonthStatisticalReport" }) {
			// Month screens take searchDate as YYYY-MM from YearMonth. The others get the first
			// and last second of the month, with %20 for the space. Each query starts with "&", as
			// the page's does.
			String grid = admin.get("/att_getAllAtt" + screen + ".action?" + (screen.startsWith("Month") ? "&searchDate=" + now
					: "&beginTime=" + now.atDay(1) + "%2000:00:00&endTime=" + now.atEndOfMonth() + "%2023:59:59"));
			// status is the HTTP status of the client's last response; each screen must answer a
			// JSON page with a total.
			assertTrue(screen + grid, admin.status == 200 && grid.startsWith("{\"total\":"));
		}
	}

	@Test
	public void lateEarlyLeaveAndMissingPunchRules() throws Exception {
		int d = AttServer.dept("R7");
		schedule(d);
		int p = AttServer.person("7101", d);
		// Nine punches over five days; the last day has only a sign-in.
		punch("7101", "2024-04-01 09:08:00", "2024-04-01 18:00:00", "2024-04-02 09:12:00", "2024-04-02 18:00:00",
				"2024-04-03 13:00:00", "2024-04-03 18:05:00", "2024-04-04 08:55:00", "2024-04-04 17:30:00", "2024-04-05 08:55:00");
		// The morning leave ends at 13:00, the time of the 3rd's first punch.
		leave(String.valueOf(p), "2024-04-03 09:00:00", "2024-04-03 13:00:00");
		// Valid minutes are 540 less what is lost: 529 after 11 late minutes (09:00:59 to
		// 09:12:00), 300 after 240 minutes of leave, and 510 after leaving 30 minutes early.
		calculate("personIds", String.valueOf(p), "2024-04-01", "2024-04-05");
		calculate("personIds", String.valueOf(p), "2024-04-01", "2024-04-05"); // a second run replaces the records
		// 1st: 8 minutes late, within the 10 allowed; 2nd: 11 minutes, beyond them; 3rd: a morning's leave deducts its
		// 240 minutes and moves the start to 13:00; 4th: 30 minutes early; 5th: no sign-off makes the day absent
		assertEquals("09:08-18:00 0 0 0 0 0 540 100,09:12-18:00 1 11 0 0 0 529 80,13:00-18:05 0 0 0 0 240 300 50,"
				+ "08:55-17:30 0 0 30 0 0 510 90,08:55-] 0 0 0 540 0 0 10", AttServer.value("select string_agg(card_valid_data"
				+ " || ' ' || late_count_total || ' ' || late_minute_total || ' ' || early_minute_total || ' ' || absent_minute"
				+ " || ' ' || leave_minute || ' ' || valid_minute || ' ' || exception_sch_type, ',' order by att_date)"
				+ " from att_record where pin = '7101'"));
		// Calculating by personIds touches no one else's days, so 7001 has no record on this date.
		assertEquals(0L, AttServer.value("select count(*) from att_record where pin = '7001' and att_date = '2024-04-01'"));
	}

	@Test
	public void aLeaveAfterMidnightCountsOnceInEachNightSlot() throws Exception {
		// two slots crossing midnight, 20:00-01:00 and 23:00-04:00, of 300 minutes each; leave from 00:00 to 04:00 the
		// next day covers 60 minutes of the first and 240 of the second
		String[][] slots = { { "N7A", "20:00", "01:00", "18:00", "22:00", "23:30", "03:00" },
				{ "N7B", "23:00", "04:00", "21:00", "01:00", "02:30", "06:00" } };
		StringBuilder ids = new StringBuilder();
		for (String[] t : slots) {
			ok(admin.post("/att_editAttTimeSlot.action", "entity.periodType", "0", "entity.periodNo", t[0], "entity.periodName", t[0],
					"entity.toWorkTime", t[1], "entity.offWorkTime", t[2], "entity.startSignInTime", t[3], "entity.endSignInTime", t[4],
					"entity.startSignOffTime", t[5], "entity.endSignOffTime", t[6], "entity.allowLateMinutes", "0",
					"entity.allowEarlyMinutes", "0", "entity.isMustSignIn", "true", "entity.isMustSignOff", "true",
					"entity.workingHours", "300", "entity.markWorkingDays", "1", "entity.isSegmentDeduction", "false",
					"entity.isCountOvertime", "false", "entity.isAdvanceCountOvertime", "false", "entity.isPostponeCountOvertime",
					"false", "entity.isDelayCountOvertime", "false"));
			// ids collects the two slot ids, separated by a comma.
			ids.append(ids.length() == 0 ? "" : ",").append(AttServer.value("select id from att_timeslot where period_no = ?", t[0]));
		}
		ok(admin.post("/att_editAttShift.action", "entity.shiftType", "0", "entity.shiftNo", "N7", "entity.shiftName", "N7",
				"entity.periodicUnit", "0", "entity.periodNumber", "1", "entity.startDate", "2024-01-01", "entity.isShiftWithinMonth",
				"false", "entity.attendanceMode", "0", "entity.overtimeMode", "0", "entity.overtimeSign", "0", "timeSlotIds",
				ids.toString(), "entity.timeSlotDetailIds", ids.toString().replace(",", "_0,") + "_0"));
		int p = AttServer.person("7201", AttServer.dept("N7"));
		// A temporary schedule for this person alone, over the whole month.
		ok(admin.post("/att_editAttTempSch.action", "entity.tempType", "2", "entity.startDate", "2024-05-01", "entity.endDate",
				"2024-05-31", "entity.scheduleType", "0", "shiftIds", AttServer.value("select id from att_shift where shift_no = 'N7'")
				.toString(), "personIds", String.valueOf(p)));
		leave(String.valueOf(p), "2024-05-11 00:00:00", "2024-05-11 04:00:00");
		// Only the day before the leave date is calculated. Its slots reach past midnight into the
		// leave, so the leave counts there; 300 means one count per slot.
		calculate("personIds", String.valueOf(p), "2024-05-10", "2024-05-10");
		assertEquals(300, AttServer.value("select leave_minute from att_record where pin = '7201'"));
	}

	@Test
	public void timedCalculationCalculatesYesterday() throws Exception {
		String yesterday = LocalDate.now().minusDays(1).toString();
		// 7001 is late yesterday, while 7002 has no punches that day.
		punch("7001", yesterday + " 09:30:00", yesterday + " 18:05:00");
		// Frequency 0 with the interval 1:30;-1:-1 gives a daily cron at 01:30. The -1:-1 entry
		// adds nothing.
		ok(admin.post("/att_editAttTimingCalculation.action", "entity.timeCalcFrequency", "0", "entity.timeCalcInterval", "1:30;-1:-1"));
		// The timing just saved is the newest row by id.
		Object[] timing = AttServer.sql("select id, job_name, job_cron, job_status from att_timing order by id desc").get(0);
		// The cron and the status are joined; the status is 1 here, as it is again after enabling
		// below.
		assertEquals("0 30 1 * * ? 1", timing[2] + " " + timing[3]);
		Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
		JobKey job = new JobKey(timing[1].toString(), "att");
		assertTrue(scheduler.checkExists(job));
		// Disabling takes the job off the scheduler, and enabling puts the same job name back.
		ok(admin.post("/att_disableAttTimingCalculation.action", "ids", timing[0].toString()));
		assertFalse(scheduler.checkExists(job));
		ok(admin.post("/att_enableAttTimingCalculation.action", "ids", timing[0].toString()));
		assertTrue(scheduler.checkExists(job));
		assertEquals("1", AttServer.value("select job_status from att_timing where id = ?", timing[0]));
		scheduler.triggerJob(job);
		// Polls up to 60 times at 500 ms until both records exist and no job is running, so
		// results are read after the job ends.
		for (int i = 0; i < 60 && (records(yesterday, yesterday, "7001", "7002").size() < 2
				|| !scheduler.getCurrentlyExecutingJobs().isEmpty()); i++) {
			Thread.sleep(500);
		}
		// substring(5) leaves MM-DD, the form that records() gives.
		String day = yesterday.substring(5);
		// 7001's 09:30 punch gives 80 and 7002's day without punches gives 10, as on the 5th and
		// 6th of March.
		assertEquals("[7001:" + day + ":80, 7002:" + day + ":10]", records(yesterday, yesterday, "7001", "7002").toString());
	}

	@Test
	public void dashboardCountsToday() throws Exception {
		String today = LocalDate.now().toString();
		// Figures are read before and after, so only the change made here is checked, whatever
		// other tests left for today.
		JSONObject before = dashboard();
		punch("7001", today + " 09:30:00", today + " 18:05:00");
		leave(String.valueOf(p2), today + " 09:00:00", today + " 18:00:00");
		calculate("personIds", p1 + "," + p2, today, today);
		JSONObject after = dashboard();
		// 7001 punched today, so one more person has arrived.
		assertEquals(before.getJSONObject("getAttDanceNnumber").getInt("actualNumber") + 1,
				after.getJSONObject("getAttDanceNnumber").getInt("actualNumber"));
		JSONObject number = after.getJSONObject("getAttDanceNnumber");
		// Every person counts either as arrived or as not arrived.
		assertEquals(number.getInt("actualNumber") + number.getInt("notArrivedNumber"), number.getInt("perpsonNumber"));
		JSONArray exceptions = after.getJSONArray("getExceptionCount");
		for (int i : new int[] { 0, 2 }) { // late, leave
			assertEquals(before.getJSONArray("getExceptionCount").getJSONObject(i).getInt("value") + 1, exceptions.getJSONObject(i).getInt("value"));
		}
		assertTrue(after.getJSONArray("getTodayCount").getJSONObject(1).getInt("value") > 0); // 08:00~12:00
		// The punch rows' name, "Name" plus the pin, appears together with the pin.
		assertTrue(after.getString("getAttWorkaholicWeekData").contains("Name7001(7001)"));
		assertTrue(admin.get("/att_listAttDashboard.action").contains("getExceptionCount"));
	}

	static JSONObject dashboard() throws Exception {
		JSONObject counts = new JSONObject();
		for (String method : new String[] { "getAttDanceNnumber", "getTodayCount", "getExceptionCount", "getAttWorkaholicWeekData" }) {
			String json = admin.get("/att_" + method + "AttDashboard.action");
			// An answer starting with [ is parsed as an array and any other as an object, each
			// stored under the method's name.
			counts.put(method, json.startsWith("[") ? JSONArray.fromObject(json) : JSONObject.fromObject(json));
		}
		return counts;
	}

	/** the given keys of each row, space separated */
	static String values(JSONArray rows, String... keys) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < rows.size(); i++) {
			StringBuilder row = new StringBuilder();
			for (String key : keys) {
				row.append(row.length() == 0 ? "" : " ").append(rows.getJSONObject(i).get(key));
			}
			list.add(row.toString());
		}
		return list.toString();
	}
}
