/*
 * Auto export: a row saved, disabled and enabled on its screen is scheduled on the Quartz scheduler and taken off it
 * again; its job, triggered through the scheduler, writes the export file and mails it through the mail stand-in
 * (a folder per mail under mail.dir) and keeps a base_mail row.
 */
package com.zk.att;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zk.common.util.PropertiesUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Its tests rely on the punches inserted once before them. Each auto export is found again by its
 * e-mail subject, so every saved row needs a subject of its own.
 */
public class AttAutoExportMailTest {

	/**
	 * getDefaultScheduler returns the JVM-wide default Quartz scheduler, so the test sees the jobs
	 * the application registers in the "att" group.
	 */
	static Scheduler scheduler;

	@BeforeClass
	public static void start() throws Exception {
		AttServer.start();
		scheduler = StdSchedulerFactory.getDefaultScheduler();
		// Two punches for pin 8401 in the first seconds of today, so a daily export run at any
		// hour has the same two lines to write.
		LocalDate today = LocalDate.now();
		for (String time : new String[] { "00:00:00", "00:00:01" }) {
			AttServer.sql("insert into att_transaction(id, person_pin, att_datetime, att_date, att_time, person_name)"
					+ " values (nextval('hibernate_sequence'), '8401', ?, ?, ?, 'Dora')",
					Timestamp.valueOf(today + " " + time), today.toString(), time);
		}
	}

	/** Saves a new auto export on its screen: a daily transaction export with the given fields over it; returns its id. */
	static int save(String subject, String... fields) throws Exception {
		// The linked map keeps the fields in insertion order. A field passed in fields replaces
		// the default of the same name because it is put second.
		Map<String, String> post = new LinkedHashMap<String, String>();
		String[] all = { "entity.fileName", "w8rpt", "entity.fileDateFormat", "yyyyMMdd", "entity.fileTimeFormat", "HHmmssSSS",
				"entity.fileType", "0", "entity.fileContentFormat", "{personPin};{attTime}", "entity.reportType", "0",
				"entity.timeSendFrequency", "0", "entity.timeSendInterval", "8:30;-1:-1;17:00", "entity.emailType", "0",
				"entity.emailSubject", subject, "entity.emailContent", "Punches of today" };
		// Both arrays alternate name and value, so each step takes one pair.
		for (String[] pairs : new String[][] { all, fields }) {
			for (int i = 0; i < pairs.length; i += 2) {
				post.put(pairs[i], pairs[i + 1]);
			}
		}
		List<String> form = new ArrayList<String>();
		// Flattens the map back into the name, value, name, value array the client posts.
		post.forEach((k, v) -> form.addAll(Arrays.asList(k, v)));
		assertTrue(new AttServer.Client().post("/att_editAttAutoExport.action", form.toArray(new String[0])).contains("ok"));
		// The new row is found by its subject, which each caller makes unique.
		return ((Number) AttServer.value("select id from att_autoexport where email_subject = ?", subject)).intValue();
	}

	static String jobName(int id) throws Exception {
		return (String) AttServer.value("select job_name from att_autoexport where id = ?", id);
	}

	static String cron(String jobName) throws Exception {
		// The job's first trigger in group att, which the tests expect to be a cron trigger.
		CronTrigger trigger = (CronTrigger) scheduler.getTriggersOfJob(new JobKey(jobName, "att")).get(0);
		return trigger.getCronExpression();
	}

	/** Runs the row's job now and returns the folder of its mail (null when no base_mail row came within 20 s). */
	static File run(int id, String subject) throws Exception {
		scheduler.triggerJob(new JobKey(jobName(id), "att"));
		// The sleep sits in the update clause, so it waits 200 ms only after a failed check. At
		// most 100 checks give the 20 seconds.
		for (int i = 0; i < 100; i++, Thread.sleep(200)) {
			List<Object[]> sent = AttServer.sql("select attachments from base_mail where subject = ?", subject);
			if (!sent.isEmpty()) {
				// The mail's folder is the one under mail.dir that holds a file named as the
				// attachment recorded in the first matching base_mail row.
				for (File mail : new File(PropertiesUtil.getValue("mail.dir")).listFiles()) {
					if (new File(mail, (String) sent.get(0)[0]).exists()) {
						return mail;
					}
				}
			}
		}
		return null;
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void enabledExportIsScheduledAndItsJobMailsTheFile() throws Exception {
		int id = save("W8 punches", "entity.emailRecipients", "a@w8.test;b@w8.test");
		String job = jobName(id);
		// The interval 8:30;-1:-1;17:00 gives cron hours 8 and 17 at minute 30. The -1:-1 entry
		// adds no hour.
		assertEquals("0 30 8,17 * * ?", cron(job));
		AttServer.Client client = new AttServer.Client();
		// Disabling sets job_status to "0" and takes the job off the scheduler. Enabling restores
		// "1" and the same job name with the same cron.
		client.post("/att_disableAttAutoExport.action", "ids", String.valueOf(id));
		assertEquals("0", AttServer.value("select job_status from att_autoexport where id = ?", id));
		assertFalse(scheduler.checkExists(new JobKey(job, "att")));
		client.post("/att_enableAttAutoExport.action", "ids", String.valueOf(id));
		assertEquals("1", AttServer.value("select job_status from att_autoexport where id = ?", id));
		assertEquals("0 30 8,17 * * ?", cron(job));

		File mail = run(id, "W8 punches");
		assertNotNull(mail);
		String text = read(new File(mail, "mail.txt"));
		// Recipients saved as a semicolon list appear in the To header joined by a comma and a
		// space.
		assertTrue(text, text.startsWith("From: att@localhost\nTo: a@w8.test, b@w8.test\n"));
		String attachment = (String) AttServer.value("select attachments from base_mail where subject = 'W8 punches'"
				+ " and receiver = 'a@w8.test;b@w8.test' and ret = 0 and sender = 'att@localhost'");
		String lines = read(new File(mail, attachment));
		// Each punch becomes one line in the saved {personPin};{attTime} format, ending in CRLF.
		assertTrue(lines, lines.contains("8401;00:00:00\r\n") && lines.contains("8401;00:00:01\r\n"));
		// the export file is removed once mailed
		assertFalse(new File("target/webroot", "att\\attachments\\" + attachment).exists());
	}

	@Test
	public void editedExportReplacesItsJob() throws Exception {
		int id = save("W8 edited", "entity.emailRecipients", "c@w8.test");
		String before = jobName(id);
		// A short pause, so the edit runs at a later clock time than the save.
		Thread.sleep(5);
		// Only the id, the frequency and the interval are posted.
		new AttServer.Client().post("/att_editAttAutoExport.action", "entity.id", String.valueOf(id),
				"entity.timeSendFrequency", "1", "entity.timeSendInterval", "lastDayOfMonth");
		String after = jobName(id);
		// Frequency 1 with lastDayOfMonth gives 23:59:00 on the last day of each month (L in the
		// day-of-month field). The job name is read again after the edit, and the name read before
		// it no longer exists.
		assertEquals("0 59 23 L * ?", cron(after));
		assertFalse(scheduler.checkExists(new JobKey(before, "att")));
	}

	@Test
	public void departmentRecipientsGetTheDayCardReportAndNoRecipientsNoMail() throws Exception {
		int dept = AttServer.dept("W8M");
		AttServer.person("8411", dept, "email", "e1@w8.test");
		AttServer.person("8412", dept);
		AttServer.person("8413", dept, "email", "e3@w8.test");
		// emailType 1 takes the recipients from the department given as deptId. reportType 1 with
		// this format writes the pin, the punch count, the earliest time and all punch times.
		int id = save("W8 dept", "entity.emailType", "1", "deptId", String.valueOf(dept), "entity.reportType", "1",
				"entity.fileContentFormat", "{personPin}|{cardNumber}|{earliestTime}|{cardTime}");
		// The row stores the department id and its name, not addresses.
		assertEquals(dept + ";Dept W8M", AttServer.value("select email_recipients from att_autoexport where id = ?", id));
		File mail = run(id, "W8 dept");
		assertNotNull(mail);
		String to = read(new File(mail, "mail.txt")).split("\n")[1];
		// 8412 has no e-mail address and is left out. The other two may appear in either order.
		assertTrue(to, to.equals("To: e1@w8.test, e3@w8.test") || to.equals("To: e3@w8.test, e1@w8.test"));
		// In base_mail the receiver carries a deptId prefix before the department id.
		String attachment = (String) AttServer.value("select attachments from base_mail where subject = 'W8 dept'"
				+ " and receiver = ?", "deptId" + dept + ";Dept W8M");
		// 8401's two punches give a count of 2, an earliest time of 00:00:00 and both times, each
		// followed by a semicolon. They appear although 8401 was not created in the department.
		assertTrue(read(new File(mail, attachment)).contains("8401|2|00:00:00|00:00:00;00:00:01;\r\n"));

		// nobody of the department has an e-mail address: the file is made but neither mailed nor recorded
		int none = AttServer.dept("W8N");
		AttServer.person("8421", none);
		// Its own file name, so the files of this export can be told apart from the others.
		id = save("W8 none", "entity.fileName", "w8none", "entity.emailType", "1", "deptId", String.valueOf(none));
		// Files from earlier runs are deleted, so that the wait below sees exactly this run's
		// file.
		for (File old : new File("target/webroot").listFiles((dir, name) -> name.startsWith("att\\attachments\\w8none"))) {
			old.delete();
		}
		JobKey job = new JobKey(jobName(id), "att");
		scheduler.triggerJob(job);
		// Waits until the file exists and the job has finished, so the base_mail count is taken
		// after the job could have written a row.
		AttDeviceDataTest.waitFor(() -> new File("target/webroot").listFiles((dir, name) -> name.startsWith(
				"att\\attachments\\w8none")).length == 1 && scheduler.getCurrentlyExecutingJobs().stream()
						.noneMatch(running -> running.getJobDetail().getKey().equals(job)));
		assertEquals(0L, AttServer.value("select count(*) from base_mail where subject = 'W8 none'"));
	}
}
