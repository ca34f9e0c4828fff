/*
 * Device data queued in Redis (shared by everyone, so only serials W8-DEV*) the way the device communication server
 * queues it, picked up by the running program's background thread (AttContextListener, one pass a second): users,
 * punches, re-queued punches and photos, read back from the database and the web root.
 */
package com.zk.att;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zk.common.util.Redis;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class AttDeviceDataTest {

	static Redis REDIS;
	static final String[] SERIALS = { "W8-DEV1", "W8-DEV2", "W8-DEV3" };
	static final String[] PREFIXES = { "ADMS_UPLOAD_DATA_ATT_", "RT_LOGS_ATT_", "ATT_ERROR_LOG_", "ADMS_PHOTO_ATT_",
			"ATT_LOG_VERIFY_SUM_" };

	@BeforeClass
	public static void start() throws Exception {
		AttServer.start();
		REDIS = Redis.getInstance();
		clean();
		device("W8-DEV1", true, true);
	}

	@AfterClass
	public static void clean() {
		for (String sn : SERIALS) {
			for (String prefix : PREFIXES) {
				REDIS.del(prefix + sn);
			}
			REDIS.srem("ATT_DEVSN", sn);
		}
	}

	/** An att_device row in the default area, registered in ATT_DEVSN as the device server does (the listener then reloads its device list). */
	static void device(String sn, boolean regDevice, boolean enabled) throws Exception {
		AttServer.sql("insert into att_device(id, dev_name, dev_sn, is_reg_device, status, data_down_flag, fp_version,"
				+ " face_version, area_id) values (nextval('hibernate_sequence'), ?, ?, ?, ?, '11100', '10', '7',"
				+ " (select id from base_area where code = '1'))", sn, sn, regDevice, enabled);
		REDIS.sadd("ATT_DEVSN", sn);
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 40000; !done.call(); Thread.sleep(200)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
	}

	static long count(String sql, Object... params) throws Exception {
		return ((Number) AttServer.value(sql, params)).longValue();
	}

	@Test
	public void deviceUsersPunchesAndPhotosAreSaved() throws Exception {
		REDIS.rpush("ADMS_UPLOAD_DATA_ATT_W8-DEV1", "W8-DEV1#USER PIN=8101\tName=Ann&Lee\tPri=14\tPasswd=\tCard=\tCategory=0");
		waitFor(() -> !REDIS.exists("ADMS_UPLOAD_DATA_ATT_W8-DEV1"));
		waitFor(() -> count("select count(*) from att_person ap join pers_person p on p.id = ap.person_id"
				+ " join att_area_person aap on aap.person_id = ap.id join base_area a on a.id = aap.area_id"
				+ " where p.pin = '8101' and p.name = 'Ann' and p.last_name = 'Lee' and ap.per_dev_auth = 14 and a.code = '1'") == 1);

		REDIS.rpush("RT_LOGS_ATT_W8-DEV1", "W8-DEV1#8101\t2026-01-05 08:01:00\t0\t1\n8101\t2026-01-05 17:02:00\t1\t1");
		byte[] jpeg = { (byte) 0xff, (byte) 0xd8, 1, 2, 3 };
		String photo = "20260105080100-8101.jpg";
		REDIS.rpush("ADMS_PHOTO_ATT_W8-DEV1", "W8-DEV1#PIN=" + photo + "\nSN=W8-DEV1\nsize=5\nphotoContent="
				+ Base64.getEncoder().encodeToString(jpeg));
		waitFor(() -> count("select count(*) from att_transaction where person_pin = '8101' and device_sn = 'W8-DEV1'"
				+ " and person_name = 'Ann' and area_no = '1'") == 2);
		File file = new File("target/webroot/att/photo/W8-DEV1/" + photo);
		waitFor(() -> file.length() == jpeg.length);
		assertArrayEquals(jpeg, Files.readAllBytes(file.toPath()));
		waitFor(() -> !REDIS.exists("RT_LOGS_ATT_W8-DEV1") && !REDIS.exists("ADMS_PHOTO_ATT_W8-DEV1"));

		// a device's log count that differs from the punches kept asks the device server for that window's logs again
		REDIS.set("ATT_LOG_VERIFY_SUM_W8-DEV1", "startTime=2026-01-05 00:00:00&endTime=2026-01-05 23:59:59&AttlogSum=3");
		AttServer.Client client = new AttServer.Client();
		waitFor(() -> client.get("/adms-server/cmd?sn=W8-DEV1").contains("getAttLog"));
		REDIS.del("ATT_LOG_VERIFY_SUM_W8-DEV1");
	}

	@Test
	public void duplicatePunchesAreKeptOutAndRequeuedPunchesSavedOnceButTheSameTimeOnAnotherDayIsKept() throws Exception {
		String punch = "8102\t2026-01-06 08:00:00\t0\t1";
		REDIS.rpush("RT_LOGS_ATT_W8-DEV1", "W8-DEV1#" + punch + "\n" + punch + "\n8199\t2026-01-06 08:05:00\t0\t1"
				+ "\n8102\t2026-01-07 08:00:00\t0\t1");
		waitFor(() -> !REDIS.exists("RT_LOGS_ATT_W8-DEV1"));
		REDIS.rpush("RT_LOGS_ATT_W8-DEV1", "W8-DEV1#" + punch);
		waitFor(() -> !REDIS.exists("RT_LOGS_ATT_W8-DEV1"));
		REDIS.rpush("ATT_ERROR_LOG_W8-DEV1", "W8-DEV1#" + punch + "\n8102\t2026-01-06 18:00:00\t1\t1");
		waitFor(() -> !REDIS.exists("ATT_ERROR_LOG_W8-DEV1"));
		assertEquals(3, count("select count(*) from att_transaction where person_pin = '8102'"));
		assertEquals(1, count("select count(*) from att_transaction where person_pin = '8102' and att_time = '18:00:00'"));
		// a pin without a person still gives a punch, without name or department
		assertEquals(1, count("select count(*) from att_transaction where person_pin = '8199' and person_name = ''"
				+ " and dept_id is null"));
		// an upload without punches, or with a line that is no punch, holds up none of the punches
		REDIS.rpush("RT_LOGS_ATT_W8-DEV1", "W8-DEV1#");
		REDIS.rpush("RT_LOGS_ATT_W8-DEV1", "W8-DEV1#8103\n8103\t2026-01-08 08:00:00\t0\t1");
		waitFor(() -> count("select count(*) from att_transaction where person_pin = '8103'") == 1);
		waitFor(() -> !REDIS.exists("RT_LOGS_ATT_W8-DEV1") && !REDIS.exists("ATT_ERROR_LOG_W8-DEV1"));
	}

	@Test
	public void usersOfDisabledOrNonRegistrationDevicesAreDroppedUntilTheDeviceListIsReloaded() throws Exception {
		device("W8-DEV2", true, false);
		device("W8-DEV3", false, true);
		for (String sn : new String[] { "W8-DEV2", "W8-DEV3" }) {
			REDIS.rpush("ADMS_UPLOAD_DATA_ATT_" + sn, sn + "#USER PIN=8201\tName=Bob\tPri=0\tPasswd=\tCard=");
			waitFor(() -> !REDIS.exists("ADMS_UPLOAD_DATA_ATT_" + sn));
		}
		assertEquals(0, count("select count(*) from pers_person where pin = '8201'"));

		// the device enabled in the database counts once the change flag has made the listener reload its list
		AttServer.sql("update att_device set status = true where dev_sn = 'W8-DEV2'");
		REDIS.srem("ATT_DEVSN", "W8-DEV2");
		waitFor(() -> {
			REDIS.sadd("ATT_DEVSN_CHANGE", "1");
			return REDIS.smembers("ATT_DEVSN").contains("W8-DEV2");
		});
		REDIS.rpush("ADMS_UPLOAD_DATA_ATT_W8-DEV2", "W8-DEV2#USER PIN=8201\tName=Bob\tPri=0\tPasswd=\tCard=");
		waitFor(() -> count("select count(*) from att_area_person aap join pers_person p on p.id = aap.person_id"
				+ " where p.pin = '8201'") == 1);
		// a known pin is updated, and keeps its one person and area link
		REDIS.rpush("ADMS_UPLOAD_DATA_ATT_W8-DEV2", "W8-DEV2#USER PIN=8201\tName=Robert\tPri=0\tPasswd=\tCard=");
		waitFor(() -> count("select count(*) from pers_person where pin = '8201' and name = 'Robert'") == 1);
		assertEquals(1, count("select count(*) from pers_person where pin = '8201'"));
		assertEquals(1, count("select count(*) from att_area_person aap join pers_person p on p.id = aap.person_id"
				+ " where p.pin = '8201'"));
	}

	@Test
	public void photoWhosePinOrSerialIsNoFileNameIsDropped() throws Exception {
		REDIS.rpush("ADMS_PHOTO_ATT_W8-DEV1", "W8-DEV1#PIN=../../w8evil.jpg\nSN=W8-DEV1\nphotoContent=AAAA");
		REDIS.rpush("ADMS_PHOTO_ATT_W8-DEV1", "W8-DEV1#PIN=w8evil.jpg\nSN=..\nphotoContent=AAAA");
		waitFor(() -> !REDIS.exists("ADMS_PHOTO_ATT_W8-DEV1"));
		assertFalse(new File("target/webroot/att/w8evil.jpg").exists());
	}
}
