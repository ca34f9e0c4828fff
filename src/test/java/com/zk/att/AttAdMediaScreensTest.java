/*
 * The ad media screens: media are added from an uploaded file or a URL, edited, listed, checked by name,
 * deleted and exported; media are given to a device (a row inserted into att_device) and taken back.
 */
package com.zk.att;

import static com.zk.att.ScreenSupport.OK;
import static com.zk.att.ScreenSupport.count;
import static com.zk.att.ScreenSupport.insert;
import static com.zk.att.ScreenSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zk.att.util.AttMediaFileUtils;
import com.zk.common.util.Redis;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Every check goes through HTTP requests to the running program and reads the results back from
 * its database.
 */
public class AttAdMediaScreensTest {

	/**
	 * Shared by all tests and created once as an administrator session in start.
	 */
	private static AttServer.Client client;

	@BeforeClass
	public static void start() throws Exception {
		client = ScreenSupport.admin();
	}

	/** the module keeps uploads under a Windows-style path, which on Linux is one odd relative folder */
	@AfterClass
	public static void removeUploads() throws Exception {
		// Only a relative location is deleted, so an absolute upload folder on the machine is left
		// alone.
		File local = new File(AttMediaFileUtils.getLocalUrl());
		if (!local.isAbsolute()) {
			FileUtils.deleteDirectory(local);
		}
	}

	/**
	 * Reads one column of the medium with the given name straight from att_admedia; the column is
	 * joined into the SQL, so callers pass fixed column names only.
	 */
	private static Object media(String name, String column) throws Exception {
		return AttServer.value("select " + column + " from att_admedia where media_name = ?", name);
	}

	/**
	 * Adds a single file part named upload (a.png, image/png, body "PNG") after the given field
	 * pairs, so every call sends the same small picture.
	 */
	private static String upload(String... fields) throws Exception {
		Object[] all = new Object[fields.length + 2];
		System.arraycopy(fields, 0, all, 0, fields.length);
		all[fields.length] = "file:upload:a.png:image/png";
		all[fields.length + 1] = "PNG".getBytes(StandardCharsets.UTF_8);
		return client.multipart("/att_editAttAdMedia.action", all);
	}

	@Test
	public void mediaAreAddedFromFileAndUrlEditedListedDeletedAndExported() throws Exception {
		ScreenSupport.listOpens(client, "AdMedia");
		assertTrue(client.get("/att_getByIdAttAdMedia.action").contains("enctype=\"multipart/form-data\""));
		// Media type 1 with resource type 1 is the uploaded-file case: the stored path has the
		// form /att/picture/<digits>.png and the suffix png comes from the file name.
		assertEquals(OK, upload("entity.mediaName", "w5c-pic", "entity.mediaType", "1", "entity.mediaResType", "1"));
		String path = (String) media("w5c-pic", "media_path");
		assertTrue(path, path.matches("/att/picture/\\d+\\.png") && "png".equals(media("w5c-pic", "media_suffix")));
		// The picture is stored under getLocalUrl followed by the stored path.
		assertTrue(new File(AttMediaFileUtils.getLocalUrl() + path).isFile());
		// With resource type 2 the url parameter itself is stored as media_path.
		assertEquals(OK, client.post("/att_editAttAdMedia.action", "entity.mediaName", "w5c-url", "entity.mediaType", "2",
				"entity.mediaResType", "2", "entity.mediaSuffix", "mp4", "url", "http://example.com/v/a.mp4"));
		assertEquals("http://example.com/v/a.mp4", media("w5c-url", "media_path"));

		// a file medium without a file is refused
		String answer = client.multipart("/att_editAttAdMedia.action", "entity.mediaName", "w5c-none", "entity.mediaType",
				"1", "entity.mediaResType", "1");
		// The refusal is ret "400", and no row is left behind for the name.
		assertEquals("400", new JSONObject(answer).getString("ret"));
		assertEquals(0L, count("select count(*) from att_admedia where media_name = 'w5c-none'"));

		// edits: a new file replaces the old one; a new URL replaces the old URL and suffix
		Object picId = media("w5c-pic", "id");
		String page = client.get("/att_getByIdAttAdMedia.action?id=" + picId);
		assertTrue(page, page.contains(path.substring(path.lastIndexOf('/') + 1)) && page.contains("value=\"w5c-pic\""));
		// Waits two milliseconds before the replacement upload, since the check below needs the
		// new stored path to differ from the old one.
		Thread.sleep(2);
		assertEquals(OK, upload("entity.id", picId.toString(), "entity.mediaName", "w5c-pic", "entity.mediaType", "1",
				"entity.mediaResType", "1", "oldMediaSuffix", "png"));
		String newPath = (String) media("w5c-pic", "media_path");
		// The replacement must change the path and remove the old file from disk.
		assertFalse(newPath.equals(path) || new File(AttMediaFileUtils.getLocalUrl() + path).exists());
		assertTrue(new File(AttMediaFileUtils.getLocalUrl() + newPath).isFile());
		assertEquals(OK, client.post("/att_editAttAdMedia.action", "entity.id", media("w5c-url", "id").toString(),
				"entity.mediaName", "w5c-url", "entity.mediaType", "2", "entity.mediaResType", "2", "entity.mediaSuffix", "avi",
				"url", "http://example.com/v/b.avi", "oldMediaSuffix", "mp4"));
		// Path and suffix are checked together through the database's || concatenation.
		assertEquals("http://example.com/v/b.avi avi", AttServer.value("select media_path || ' ' || media_suffix"
				+ " from att_admedia where media_name = 'w5c-url'"));

		// The name filter picks up both w5c- media created above.
		assertEquals(2, rows(client, "/att_getAllAttAdMedia.action?entity.mediaName=w5c-").length());
		// The export writes the chosen columns, so each row reads name,suffix.
		String csv = ScreenSupport.export(client, "AdMedia", "", "mediaName", "Name", "mediaSuffix", "Suffix");
		assertTrue(csv, csv.contains("w5c-pic,png") && csv.contains("w5c-url,avi"));
		assertEquals(OK, client.post("/att_delAttAdMedia.action", "ids", picId.toString()));
		assertEquals(0L, count("select count(*) from att_admedia where media_name = 'w5c-pic'"));
		// Deleting a file medium also removes its stored file.
		assertFalse(new File(AttMediaFileUtils.getLocalUrl() + newPath).exists());
	}

	@Test
	public void nameCheckAndUrlSuffix() throws Exception {
		assertEquals(OK, client.post("/att_editAttAdMedia.action", "entity.mediaName", "w5c-named", "entity.mediaType", "1",
				"entity.mediaResType", "2", "entity.mediaSuffix", "jpg", "url", "http://example.com/p.jpg"));
		// The answer is "true" when the name is free: w5c-named is taken and w5c-free is not, and
		// giving an oldName does not change the answer for a free name.
		assertEquals("false", client.get("/att_isExistsNameAttAdMedia.action?entity.mediaName=w5c-named"));
		assertEquals("true", client.get("/att_isExistsNameAttAdMedia.action?entity.mediaName=w5c-free"));
		assertEquals("true", client.get("/att_isExistsNameAttAdMedia.action?oldName=w5c-named&entity.mediaName=w5c-free"));
		// The suffix is the text after the last dot, so a.b.mp4 gives mp4, and a path without a
		// dot gives an empty msg.
		assertEquals("mp4", new JSONObject(client.get("/att_getFileNameSuffixAttAdMedia.action?url=http://example.com/v/a.b.mp4"))
				.getString("msg"));
		assertEquals("", new JSONObject(client.get("/att_getFileNameSuffixAttAdMedia.action?url=http://example.com/v/noext"))
				.getString("msg"));
	}

	@Test
	public void mediaAreGivenToADeviceAndTakenBack() throws Exception {
		ScreenSupport.listOpens(client, "AdMediaByAttDevice");
		// insert returns the id produced by the returning clause.
		int area = insert("insert into base_area(id, code, name) values (nextval('hibernate_sequence'), 'W5C-D', 'W5C-D')"
				+ " returning id");
		int device = insert("insert into att_device(id, dev_name, dev_sn, status, area_id, data_down_flag) values"
				+ " (nextval('hibernate_sequence'), 'W5C device', 'W5C-SN1', true, ?, '000') returning id", area);
		insert("insert into att_device(id, dev_name, dev_sn, status, area_id, data_down_flag) values"
				+ " (nextval('hibernate_sequence'), 'W5C other', 'W5C-SN2', true, ?, '000') returning id", area);
		for (String name : new String[] { "w5c-d1", "w5c-d2" }) {
			assertEquals(OK, client.post("/att_editAttAdMedia.action", "entity.mediaName", name, "entity.mediaType", "1",
					"entity.mediaResType", "2", "entity.mediaSuffix", "jpg", "url", "http://example.com/" + name + ".jpg"));
		}
		int m1 = ((Number) media("w5c-d1", "id")).intValue();
		int m2 = ((Number) media("w5c-d2", "id")).intValue();

		// Both devices match the serial filter W5C-SN.
		assertEquals(2, rows(client, "/att_getAllAttAdMediaByAttDevice.action?attDevice.devSn=W5C-SN").length());
		// With filter.deviceName=1 only serials in the Redis set ALL_INS_DEVICE_SN are listed. One
		// serial is added for this check and removed in finally, so the set is restored even when
		// an assertion fails.
		Redis.getInstance().sadd("ALL_INS_DEVICE_SN", "W5C-SN1");
		try {
			JSONArray listed = rows(client, "/att_getAllAttAdMediaByAttDevice.action?attDevice.devSn=W5C-SN&filter.deviceName=1");
			assertEquals(1, listed.length());
			assertEquals("W5C-SN1", listed.getJSONObject(0).getString("devSn"));
		} finally {
			Redis.getInstance().srem("ALL_INS_DEVICE_SN", "W5C-SN1");
		}

		// Both media ids go to the device in one comma-separated parameter.
		assertEquals(OK, client.post("/att_addAdMediaAttAdMediaByAttDevice.action", "deviceId", String.valueOf(device),
				"attAdMediaIds", m1 + "," + m2));
		assertEquals(2, rows(client, "/att_getAllAttAdMedia.action?attDeviceId=" + device).length());
		// The filter page carries the device id and the linked ids, accepted in either order.
		String page = client.get("/att_filterAdMediaAttAdMediaByAttDevice.action?id=" + device);
		assertTrue(page, page.contains("name=\"deviceId\" value=\"" + device + "\"")
				&& (page.contains("filterIds=" + m1 + "," + m2) || page.contains("filterIds=" + m2 + "," + m1)));

		// Removing media takes the device id as objId, while adding takes it as deviceId.
		assertEquals(OK, client.post("/att_delAdMediaAttAdMediaByAttDevice.action", "objId", String.valueOf(device),
				"attAdMediaIds", String.valueOf(m1)));
		JSONArray left = rows(client, "/att_getAllAttAdMedia.action?attDeviceId=" + device);
		assertEquals(1, left.length());
		assertEquals(m2, left.getJSONObject(0).getInt("id"));
		// deleting a medium also ends its use on the device
		assertEquals(OK, client.post("/att_delAttAdMedia.action", "ids", String.valueOf(m2)));
		// With m1 unlinked and m2 deleted, the device has no link rows left.
		assertEquals(0L, count("select count(*) from att_admedia_device where device_id = ?", device));
	}
}
