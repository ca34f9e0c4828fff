/*
 * The module's other front doors through the started program: the REST API on /api (devices, punches, ad media,
 * area persons), the app's monthly statistics and calendar, the device resource on /rest/att, and the commands
 * these send to the device communication server's stand-in (read back with GET /adms-server/cmd?sn=).
 */
package com.zk.att;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zk.att.util.AttMediaFileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the program itself and sets up one department and one area that the tests share.
 */
public class AttApiTest {

	/**
	 * A single client serves every request; its status field holds the HTTP status of the last
	 * answer, which the statistics test reads.
	 */
	private static final AttServer.Client CLIENT = new AttServer.Client();
	private static int dept;
	private static int area;

	@BeforeClass
	public static void start() throws Exception {
		AttServer.start();
		dept = AttServer.dept("W6");
		area = area("W6A");
	}

	/**
	 * Inserts an area named "Area <code>" and returns its new id.
	 */
	private static int area(String code) throws Exception {
		return (Integer) AttServer.value("insert into base_area(id, code, name) values (nextval('hibernate_sequence'), ?, ?)"
				+ " returning id", code, "Area " + code);
	}

	/**
	 * Inserts a device with data_down_flag '10000', fingerprint version 10 and face version 7;
	 * remoteAtt sends only templates whose versions match these.
	 */
	private static int device(String sn, boolean enabled, int areaId) throws Exception {
		return (Integer) AttServer.value("insert into att_device(id, dev_sn, dev_name, status, area_id, data_down_flag,"
				+ " fp_version, face_version) values (nextval('hibernate_sequence'), ?, ?, ?, ?, '10000', '10', '7')"
				+ " returning id", sn, "Dev " + sn, enabled, areaId);
	}

	/**
	 * Sends a JSON body, or no body when it is null, with any method and parses the answer as a
	 * JSON object.
	 */
	private static JSONObject json(String method, String path, String body) throws Exception {
		return JSONObject.fromObject(CLIENT.send(method, path, "application/json", body == null ? null : body.getBytes(StandardCharsets.UTF_8)));
	}

	private static JSONObject get(String path) throws Exception {
		return JSONObject.fromObject(CLIENT.get(path));
	}

	/** The commands the stand-in keeps for a device serial. */
	private static JSONArray commands(String sn) throws Exception {
		// The commands come back in the order they were queued, which the tests rely on when
		// reading them by index.
		return JSONArray.fromObject(CLIENT.get("/adms-server/cmd?sn=" + sn));
	}

	/**
	 * Uploads a part named file with the given file name and body "IMAGE-<name>"; the API takes
	 * the suffix from fileName.
	 */
	private static JSONObject upload(String name, String fileName) throws Exception {
		return JSONObject.fromObject(CLIENT.multipart("/api/adMedia/add", "mediaName", name,
				"file:file:" + fileName + ":application/octet-stream", ("IMAGE-" + name).getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void devicesByApi() throws Exception {
		// The devices are placed in area 1, which the answer reports as areaId "1".
		device("W6-L1", true, 1);
		device("W6-L2", true, 1);
		device("W6-L3", false, 1);
		JSONObject one = get("/api/device/getAtt?sn=W6-L1").getJSONObject("data");
		assertEquals("Dev W6-L1", one.getString("devName"));
		assertEquals("1", one.getString("areaId"));
		Set<String> listed = new HashSet<String>();
		// Only enabled devices are listed, so the disabled W6-L3 is missing; a page size of 1000
		// leaves room for devices made by other tests.
		for (Object dev : get("/api/device/attAdDeviceList?pageNo=1&pageSize=1000").getJSONArray("data")) {
			listed.add(((JSONObject) dev).getString("devSn"));
		}
		assertTrue(listed.contains("W6-L1") && listed.contains("W6-L2"));
		assertFalse(listed.contains("W6-L3"));
		// Page 2 with size 1 holds exactly one device, because at least two enabled devices exist.
		assertEquals(1, get("/api/device/attAdDeviceList?pageNo=2&pageSize=1").getJSONArray("data").size());
		// A page size of 0 is refused with code -90 and no data.
		JSONObject bad = get("/api/device/attAdDeviceList?pageNo=1&pageSize=0");
		assertEquals(-90, bad.getInt("code"));
		assertFalse(bad.has("data"));
	}

	@Test
	public void punchesByApiInPages() throws Exception {
		for (String time : new String[] { "2026-11-02 08:00:00", "2026-11-02 17:00:00", "2026-11-03 08:00:00" }) {
			AttServer.sql("insert into att_transaction(id, person_pin, person_name, att_datetime, device_sn) values"
					+ " (nextval('hibernate_sequence'), '606009', 'W6', cast(? as timestamp), 'W6-T')", time);
		}
		// The row at offset 2 in id order is expected first on page 2 of size 2, so the API pages
		// in id order.
		Object thirdId = AttServer.value("select id from att_transaction order by id offset 2 limit 1");
		JSONArray page = get("/api/transaction/listAttTransaction?pageNo=2&pageSize=2").getJSONArray("data");
		assertEquals(String.valueOf(thirdId), page.getJSONObject(0).getString("id"));
		assertEquals(2, get("/api/transaction/listAttTransaction?pageNo=1&pageSize=2").getJSONArray("data").size());
		assertEquals(-90, get("/api/transaction/listAttTransaction?pageNo=1&pageSize=0").getInt("code"));
		// A page number of 0 is refused with -90 as well.
		assertEquals(-90, get("/api/transaction/listAttTransaction?pageNo=0&pageSize=5").getInt("code"));
	}

	@Test
	public void adMediaAddedReplacedAndDeletedReachItsDevices() throws Exception {
		// Code 0 means success; logo.png gives suffix png and media type 1.
		assertEquals(0, upload("w6ad", "logo.png").getInt("code"));
		JSONObject media = get("/api/adMedia/get/w6ad").getJSONObject("data");
		assertEquals("png", media.getString("mediaSuffix"));
		assertEquals("1", media.getString("mediaType"));
		File first = new File(AttMediaFileUtils.getLocalUrl() + media.getString("mediaPath"));
		assertTrue(first.isFile());
		int dev = device("W6-M1", true, area("W6M"));
		// Links the medium to the device directly, so later changes to it are sent to that device.
		AttServer.sql("insert into att_admedia_device(admedia_id, device_id) select id, ? from att_admedia where media_name = 'w6ad'", dev);
		// the same name and suffix: the old file goes, the device deletes the old one before it gets the new one
		assertEquals(0, upload("w6ad", "logo2.png").getInt("code"));
		String path = get("/api/adMedia/get/w6ad").getJSONObject("data").getString("mediaPath");
		assertFalse(first.exists());
		JSONArray cmds = commands("W6-M1");
		// The delete names the file by medium name and old suffix, not by the uploaded file name.
		assertEquals("DelAdvFile Type=1\tFileName=w6ad.png", cmds.getString(0));
		// The put's Url sends the device to downloadFile with its own serial and the new stored
		// path.
		assertEquals("PutAdvFile Type=1\tFileName=w6ad.png\tUrl=downloadFile?SN=W6-M1&path=" + path,
				cmds.getString(1));
		// another suffix: no delete command; an unsupported one: -71 and nothing changes
		assertEquals(0, upload("w6ad", "clip.mp4").getInt("code"));
		// The mp4 upload adds just one command, a type 2 put, after the first two.
		assertEquals(3, commands("W6-M1").size());
		assertTrue(commands("W6-M1").getString(2).startsWith("PutAdvFile Type=2\tFileName=w6ad.mp4"));
		// -71 answers an unsupported suffix.
		assertEquals(-71, upload("w6ad", "notes.txt").getInt("code"));
		// the suffix is the text after the last dot, and a name without a dot has none
		assertEquals(-71, upload("w6ad", "notes.png.txt").getInt("code"));
		assertEquals(-71, upload("w6ad", "notes").getInt("code"));
		// The refused uploads left the mp4 medium as it was.
		assertEquals("mp4", get("/api/adMedia/get/w6ad").getJSONObject("data").getString("mediaSuffix"));
		String last = AttMediaFileUtils.getLocalUrl() + get("/api/adMedia/get/w6ad").getJSONObject("data").getString("mediaPath");
		assertEquals(0, json("DELETE", "/api/adMedia/delete/w6ad", null).getInt("code"));
		// Deleting sends DelAdvFile with the current type and suffix to the linked device, removes
		// the stored file and then the row.
		assertEquals("DelAdvFile Type=2\tFileName=w6ad.mp4", commands("W6-M1").getString(3));
		assertFalse(new File(last).exists());
		assertEquals(0L, AttServer.value("select count(*) from att_admedia where media_name = 'w6ad'"));
		// -70 answers a name with no medium, and get then returns no data.
		assertEquals(-70, json("DELETE", "/api/adMedia/delete/w6ad", null).getInt("code"));
		assertFalse(get("/api/adMedia/get/w6ad").has("data"));
	}

	@Test
	public void areaPersonsSetAndDeletedReachTheAreasDevices() throws Exception {
		int p1 = AttServer.person("606001", dept);
		AttServer.person("606002", dept);
		device("W6-A1", true, area);
		device("W6-A2", false, area);
		String set = "{\"code\":\"W6A\",\"pins\":[\"606001\",\"606002\"]}";
		// Setting persons by area code adds both to the area and queues one USERINFO update each,
		// but only for the enabled device W6-A1.
		assertEquals(0, json("POST", "/api/attAreaPerson/set", set).getInt("code"));
		assertEquals(2L, AttServer.value("select count(*) from att_area_person where area_id = ?", area));
		JSONArray cmds = commands("W6-A1");
		assertEquals(2, cmds.size());
		// The update line carries an empty password and card, privilege 0, and ends with a line
		// feed.
		assertTrue(cmds.contains("DATA UPDATE USERINFO PIN=606001\tName=Name606001\tPasswd=\tCard=\tPri=0\tCategory=0\n"));
		assertEquals(0, commands("W6-A2").size());
		// persons already in the area are neither added nor sent again
		assertEquals(0, json("POST", "/api/attAreaPerson/set", set).getInt("code"));
		assertEquals(2, commands("W6-A1").size());
		// -80 answers an unknown area code, and -81 a request without pins.
		assertEquals(-80, json("POST", "/api/attAreaPerson/set", "{\"code\":\"W6X\",\"pins\":[\"606001\"]}").getInt("code"));
		assertEquals(-81, json("POST", "/api/attAreaPerson/set", "{\"code\":\"W6A\"}").getInt("code"));

		assertEquals(0, json("DELETE", "/api/attAreaPerson/delete", "{\"code\":\"W6A\",\"pins\":[\"606001\"]}").getInt("code"));
		// Unlike set, delete also queues the command for the disabled device W6-A2.
		assertEquals("DATA DELETE USERINFO PIN=606001", commands("W6-A1").getString(2));
		assertEquals("DATA DELETE USERINFO PIN=606001", commands("W6-A2").getString(0));
		assertEquals(0L, AttServer.value("select count(*) from att_area_person where area_id = ? and person_id = ?", area, p1));
		// the only area left, or an area the person is not in: nothing is deleted
		String onlyArea = "{\"code\":\"1\",\"pins\":[\"606001\"]}";
		// -83 answers a removal from the area coded "1", the only area the person has left.
		assertEquals(-83, json("DELETE", "/api/attAreaPerson/delete", onlyArea).getInt("code"));
		// -22 answers a removal from W6A, which no longer holds the person.
		assertEquals(-22, json("DELETE", "/api/attAreaPerson/delete", "{\"code\":\"W6A\",\"pins\":[\"606001\"]}").getInt("code"));
		// After both refusals the person still has exactly one area row.
		assertEquals(1L, AttServer.value("select count(*) from att_area_person where person_id = ?", p1));
	}

	@Test
	public void deviceResourceRegistersNothingSetsOptionsAndGivesCommands() throws Exception {
		String reg = "{\"SN\":\"W6-R9\",\"IPAddress\":\"10.6.0.9\",\"CommType\":\"push\",\"ATTLOGStamp\":\"0\","
				+ "\"OPERLOGStamp\":\"0\",\"ATTPHOTOStamp\":\"0\",\"RegDeviceType\":\"1\"}";
		// This resource registers no device; the RegDeviceType given is refused with that retValue
		// text.
		assertEquals("add att Device error by RegDeviceType", json("POST", "/rest/att/setDevInfo", reg).getString("retValue"));
		assertEquals(0L, AttServer.value("select count(*) from att_device where dev_sn = 'W6-R9'"));

		int dev = device("W6-R1", true, 1);
		String opt = "{\"SN\":\"W6-R1\",\"IPAddress\":\"10.6.0.1\",\"FWVersion\":\"Ver 8\",\"~DeviceName\":\"K40\","
				+ "\"UserCount\":\"12\",\"FPCount\":\"3\",\"FaceCount\":\"2\",\"FingerFunOn\":\"1\",\"FaceFunOn\":\"0\","
				+ "\"BioDataFun\":\"1\"}";
		assertEquals("success", json("POST", "/rest/att/setDevOpt", opt).getString("retValue"));
		// The options are copied onto the device: IP address, ~DeviceName as the model, firmware
		// and counts, and the function fields change the flag from 10000 to 10001.
		assertEquals("10.6.0.1|K40|Ver 8|12|3|2|10001", AttServer.value("select concat_ws('|', ip_address, dev_model,"
				+ " fw_version, person_count, fp_count, face_count, data_down_flag) from att_device where id = ?", dev));
		// Without UserCount the update answers "failed".
		assertEquals("failed", json("POST", "/rest/att/setDevOpt", opt.replace("\"UserCount\":\"12\",", "")).getString("retValue"));
		// A downFlagFunOn value is stored as data_down_flag exactly as given.
		String verbatim = opt.replace("\"BioDataFun\":\"1\"", "\"downFlagFunOn\":\"11\"");
		assertEquals("success", json("POST", "/rest/att/setDevOpt", verbatim).getString("retValue"));
		assertEquals("11", AttServer.value("select data_down_flag from att_device where id = ?", dev));

		int person = AttServer.person("606011", dept, "lastName", "Li");
		// Adds two fingerprint templates (bio type 1) with versions 10 and 12 and two face
		// templates (bio type 2) with versions 7 and 9.
		for (Object[] t : new Object[][] { { 1, 10, "FP10" }, { 1, 12, "FP12" }, { 2, 7, "FACE7" }, { 2, 9, "FACE9" } }) {
			AttServer.sql("insert into pers_biotemplate(id, person_id, bio_type, template_no, template_no_index, valid_type,"
					+ " version, template) values (nextval('hibernate_sequence'), ?, ?, 6, 0, 1, ?, ?)", person, t[0], t[1].toString(), t[2]);
		}
		String cmd = json("POST", "/rest/att/remoteAtt", "{\"pin\":\"606011\",\"devSn\":\"W6-R1\"}").getString("cmd");
		// The name sent joins the person's name and last name with &.
		assertTrue(cmd, cmd.startsWith("DATA UPDATE USERINFO PIN=606011\tName=Name606011&Li\t"));
		// The fingerprint line takes FID 6 from template_no, while the face line is sent with FID
		// 0; each template line ends with a carriage return.
		assertTrue(cmd, cmd.contains("DATA UPDATE FINGERTMP PIN=606011\tFID=6\tSize=4\tValid=1\tTMP=FP10\r"));
		assertTrue(cmd, cmd.contains("DATA UPDATE FACE PIN=606011\tFID=0\tSize=6\tValid=1\tTMP=FACE7\r"));
		// Templates whose versions differ from the device's are not sent.
		assertFalse(cmd, cmd.contains("FP12") || cmd.contains("FACE9"));
		// An unknown pin gives an empty cmd.
		assertEquals("", json("POST", "/rest/att/remoteAtt", "{\"pin\":\"606099\",\"devSn\":\"W6-R1\"}").getString("cmd"));
	}

	@Test
	public void appMonthlyStatisticsAndCalendarOfAPersonWithoutRecords() throws Exception {
		AttServer.person("606021", dept);
		// A person without records gets zero in every group, and the answer has five top-level
		// keys.
		JSONObject stats = json("POST", "/api/att/monthlyStatistics", "{\"pin\":\"606021\",\"date\":\"2026-11-15\"}");
		assertEquals("0", stats.getJSONObject("attendanceData").getString("shouldHour"));
		assertEquals(0, stats.getJSONObject("lateData").getInt("lateCount"));
		assertEquals("0", stats.getJSONObject("overtimeData").getString("totalHour"));
		assertEquals("0", stats.getJSONObject("exceptionData").getString("absentHour"));
		assertEquals(5, stats.size());
		// A date that cannot be parsed ends in HTTP status 500.
		CLIENT.send("POST", "/api/att/monthlyStatistics", "application/json", "{\"pin\":\"606021\",\"date\":\"Nov\"}".getBytes());
		assertEquals(500, CLIENT.status);

		// With no records the inner data object is empty, while name and department come from the
		// person.
		JSONObject cal = json("POST", "/api/att/monthlyAttendanceCalendar", "{\"pin\":\"606021\",\"time\":\"1795000000000\"}");
		assertEquals("OK", cal.getString("ret"));
		assertEquals("Name606021", cal.getJSONObject("data").getString("name"));
		assertEquals("Dept W6", cal.getJSONObject("data").getString("dept"));
		assertTrue(cal.getJSONObject("data").getJSONObject("data").isEmpty());
		JSONObject unknown = json("POST", "/api/att/monthlyAttendanceCalendar", "{\"pin\":\"606098\",\"time\":\"1795000000000\"}");
		// An unknown pin answers ret "500" without data.
		assertEquals("500", unknown.getString("ret"));
		assertFalse(unknown.has("data"));
	}
}
