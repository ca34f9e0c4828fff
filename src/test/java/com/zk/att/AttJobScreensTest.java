/*
 * The auto export and timed calculation screens: settings are added, edited, listed, disabled, enabled, deleted
 * and exported, and each keeps exactly one scheduled job under its current job name.
 */
package com.zk.att;

import static com.zk.att.ScreenSupport.OK;
import static com.zk.att.ScreenSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zk.common.util.PropertiesUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.JobKey;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Both screen tests check the database row and the job in the scheduler of this JVM, which is only
 * visible here because the application registers its jobs with the default scheduler.
 */
public class AttJobScreensTest {

	private static AttServer.Client client;

	@BeforeClass
	public static void start() throws Exception {
		client = ScreenSupport.admin();
	}

	/**
	 * The job name read from the row is the key within the "att" group; a name that changes on
	 * edit is therefore tested under both its old and its new value.
	 */
	private static boolean scheduled(Object jobName) throws Exception {
		return StdSchedulerFactory.getDefaultScheduler().checkExists(new JobKey((String) jobName, "att"));
	}

	/** id, job name, cron and status of a row */
	private static Object[] job(String table, String column, String value) throws Exception {
		// Only the first matching row is taken, and get(0) fails when none exists. The value is
		// bound as a parameter, while the table and column names come from the tests themselves.
		return AttServer.sql("select id, job_name, job_cron, job_status from " + table + " where " + column + " = ?", value).get(0);
	}

	@Test
	public void autoExportsAreAddedEditedScheduledDeletedAndExported() throws Exception {
		ScreenSupport.listOpens(client, "AutoExport");
		int dept = AttServer.dept("W5C-AE");
		int area = ScreenSupport.insert("insert into base_area(id, code, name) values (nextval('hibernate_sequence'),"
				+ " 'W5C-AE', 'Area W5C-AE') returning id");
		assertTrue(client.get("/att_getByIdAttAutoExport.action").contains("action=\"att_editAttAutoExport.action\""));
		// For frequency 0 the times 8:30 and 17:00 share minute 30, so they become one cron with
		// hours 8,17, and the -1:-1 entry adds nothing. The department is stored as a recipient in
		// the form "id;name".
		assertEquals(OK, client.post("/att_editAttAutoExport.action", "entity.fileName", "w5c-day", "entity.reportType", "0",
				"entity.fileType", "0", "entity.fileDateFormat", "yyyyMMdd", "entity.fileTimeFormat", "HHmm",
				"entity.timeSendFrequency", "0", "entity.timeSendInterval", "8:30;-1:-1;17:00", "entity.emailType", "1",
				"deptId", String.valueOf(dept), "entity.emailSubject", "s", "entity.emailContent", "c"));
		// A monthly send on lastDayOfMonth gives day L at 23:59.
		assertEquals(OK, client.post("/att_editAttAutoExport.action", "entity.fileName", "w5c-month", "entity.reportType", "1",
				"entity.fileType", "0", "entity.timeSendFrequency", "1", "entity.timeSendInterval", "lastDayOfMonth",
				"entity.emailType", "2", "areaId", String.valueOf(area)));
		Object[] day = job("att_autoexport", "file_name", "w5c-day");
		assertEquals("0 30 8,17 * * ?", day[2]);
		assertEquals(dept + ";Dept W5C-AE", AttServer.value("select email_recipients from att_autoexport where id = ?", day[0]));
		Object[] month = job("att_autoexport", "file_name", "w5c-month");
		assertEquals("0 59 23 L * ?", month[2]);
		assertEquals(area + ";Area W5C-AE", AttServer.value("select email_recipients from att_autoexport where id = ?", month[0]));
		assertTrue(scheduled(day[1]) && scheduled(month[1]));

		// an edit reschedules under a new name and leaves no job under the old one
		String page = client.get("/att_getByIdAttAutoExport.action?id=" + day[0]);
		assertTrue(page, page.contains("value=\"w5c-day\""));
		// Only the interval and the recipients are posted. The lookup by file name that follows
		// still finds the row, so the file name survives the edit.
		assertEquals(OK, client.post("/att_editAttAutoExport.action", "entity.id", day[0].toString(),
				"entity.timeSendInterval", "9:15", "entity.emailType", "1", "deptId", String.valueOf(dept)));
		Object[] edited = job("att_autoexport", "file_name", "w5c-day");
		assertEquals("0 15 9 * * ?", edited[2]);
		assertTrue(scheduled(edited[1]));
		assertFalse(scheduled(day[1]));

		// Disabling writes status "0" and removes both jobs. Enabling only the monthly row then
		// brings back its job alone, with status "1".
		assertEquals(OK, client.post("/att_disableAttAutoExport.action", "ids", edited[0] + "," + month[0]));
		assertEquals("0", job("att_autoexport", "file_name", "w5c-month")[3]);
		assertFalse(scheduled(edited[1]) || scheduled(month[1]));
		assertEquals(OK, client.post("/att_enableAttAutoExport.action", "ids", month[0].toString()));
		assertEquals("1", job("att_autoexport", "file_name", "w5c-month")[3]);
		assertTrue(scheduled(month[1]));

		assertEquals(2, rows(client, "/att_getAllAttAutoExport.action?entity.fileName=w5c-").length());
		String csv = ScreenSupport.export(client, "AutoExport", "entity.fileName=w5c-", "fileName", "File", "timeSendInterval",
				"When");
		// The monthly interval is exported as a message key rather than as its stored value.
		assertTrue(csv, csv.contains("w5c-day,9:15;") && csv.contains("w5c-month,att_autoExport_lastDayofMonth"));
		assertEquals(OK, client.post("/att_delAttAutoExport.action", "ids", month[0].toString()));
		assertFalse(scheduled(month[1]));
		// The edited daily row is still present after the deletion.
		assertEquals(1, rows(client, "/att_getAllAttAutoExport.action?entity.fileName=w5c-").length());
	}

	@Test
	public void mailSettingsCheckAnswersBothWays() throws Exception {
		assertEquals("ok", client.get("/att_checkMailParamAttAutoExport.action"));
		String from = PropertiesUtil.getValue("mail.from");
		// Clearing mail.from turns the answer from "ok" into an empty body. The finally block puts
		// the old value back so that the setting stays intact for later requests.
		PropertiesUtil.setProperty("mail.from", null);
		try {
			assertEquals("", client.get("/att_checkMailParamAttAutoExport.action"));
		} finally {
			PropertiesUtil.setProperty("mail.from", from);
		}
	}

	@Test
	public void timedCalculationsAreAddedEditedScheduledDeletedAndExported() throws Exception {
		ScreenSupport.listOpens(client, "TimingCalculation");
		assertTrue(client.get("/att_getByIdAttTimingCalculation.action").contains("action=\"att_editAttTimingCalculation.action\""));
		// The -1:-1 entry is dropped, and the interval is stored as "2:10;3:00;4:10;" with a
		// trailing semicolon. Grouping by minute gives minute 10 at hours 2,4 and minute 0 at hour
		// 3, joined by "|".
		assertEquals(OK, client.post("/att_editAttTimingCalculation.action", "entity.timeCalcFrequency", "0",
				"entity.timeCalcInterval", "2:10;-1:-1;3:00;4:10"));
		assertEquals(OK, client.post("/att_editAttTimingCalculation.action", "entity.timeCalcFrequency", "1",
				"entity.timeCalcInterval", "15"));
		Object[] day = job("att_timing", "time_calc_interval", "2:10;3:00;4:10;");
		// each minute has its own expression and trigger
		assertEquals("0 10 2,4 * * ?|0 0 3 * * ?", day[2]);
		assertEquals(2, StdSchedulerFactory.getDefaultScheduler().getTriggersOfJob(new JobKey((String) day[1], "att")).size());
		Object[] month = job("att_timing", "time_calc_interval", "15");
		// Monthly frequency with interval 15 runs at midnight on the 15th.
		assertEquals("0 0 0 15 * ?", month[2]);
		assertTrue(scheduled(day[1]) && scheduled(month[1]));

		String page = client.get("/att_getByIdAttTimingCalculation.action?id=" + month[0]);
		assertTrue(page, page.contains("value=\"15\""));
		assertEquals(OK, client.post("/att_editAttTimingCalculation.action", "entity.id", month[0].toString(),
				"entity.timeCalcFrequency", "1", "entity.timeCalcInterval", "firstDayOfMonth"));
		Object[] edited = job("att_timing", "time_calc_interval", "firstDayOfMonth");
		assertEquals("0 0 0 1 * ?", edited[2]);
		assertTrue(scheduled(edited[1]));
		assertFalse(scheduled(month[1]));

		assertEquals(OK, client.post("/att_disableAttTimingCalculation.action", "ids", day[0].toString()));
		assertFalse(scheduled(day[1]));
		assertEquals(OK, client.post("/att_enableAttTimingCalculation.action", "ids", day[0].toString()));
		assertTrue(scheduled(day[1]));
		String csv = ScreenSupport.export(client, "TimingCalculation", "", "timeCalcInterval", "When", "jobStatus", "Status");
		// The job status is exported as the common_enable message key.
		assertTrue(csv, csv.contains("2:10;3:00;4:10;,common_enable") && csv.contains("firstDayOfMonth,common_enable"));
		assertEquals(OK, client.post("/att_delAttTimingCalculation.action", "ids", day[0] + "," + edited[0]));
		assertFalse(scheduled(day[1]) || scheduled(edited[1]));
		// Deleting both rows removes their jobs and their rows alike.
		assertEquals(0L, ScreenSupport.count("select count(*) from att_timing where id in (?, ?)", day[0], edited[0]));
	}
}
