/*
 * The module's menu (AttModuleMenu, collected by the program at start) on the index page: its three links open their
 * screens, and each screen's grid answers.
 */
package com.zk.att;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zk.common.util.Redis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class AttModuleMenuTest {

	@BeforeClass
	public static void start() throws Exception {
		AttServer.start();
	}

	@AfterClass
	public static void clean() {
		// Takes the test device's serial out of the Redis set ATT_DEVSN after the class, so it
		// does not stay there for later runs.
		Redis.getInstance().srem("ATT_DEVSN", "W8-DEV6");
	}

	@Test
	public void indexShowsTheModuleMenuAndItsLinksOpen() throws Exception {
		AttServer.person("8501", AttServer.dept("W8U"));
		// The device is inserted directly in SQL, so the device-linked media grid has a row that
		// shows W8-DEV6.
		AttServer.sql("insert into att_device(id, dev_name, dev_sn, is_reg_device, status, data_down_flag, fp_version, face_version,"
				+ " area_id) values (nextval('hibernate_sequence'), 'W8 clock', 'W8-DEV6', true, true, '11100', '10', '7',"
				+ " (select id from base_area where code = '1'))");
		AttServer.sql("insert into att_admedia(id, media_name, media_type) values (nextval('hibernate_sequence'), 'w8media', '1')");

		AttServer.Client client = new AttServer.Client();
		String index = client.get("/");
		List<String> links = new ArrayList<String>();
		// The links are collected in page order. The assertion below expects exactly these three,
		// in this order.
		for (Matcher m = Pattern.compile("<a href=\"([^\"]+)\"").matcher(index); m.find();) {
			links.add(m.group(1));
		}
		assertEquals(Arrays.asList("att_listAttAdMedia.action?type=custom", "att_listAttAdMediaByAttDevice.action?type=custom",
				"att_listAttNonSch.action?type=custom"), links);
		// each link opens the list page, whose grid (att_getAll..., the persons without a schedule for NonSch) answers
		String[] shows = { "w8media", "W8-DEV6", "8501" };
		for (int i = 0; i < links.size(); i++) {
			assertTrue(client.get("/" + links.get(i)).contains("<table border=\"1\" id=\"grid\">"));
			assertEquals(200, client.status);
			// For example, "att_listAttAdMedia.action?type=custom" becomes
			// "/att_getAllAttAdMedia.action?type=custom&pageSize=1000". NonSch becomes
			// "/att_getAllAttPerson.action?nonSch=nonSch&type=custom&pageSize=1000". The large
			// page size keeps the new rows on the first page.
			String grid = client.get("/" + links.get(i).replace("_list", "_getAll")
					.replace("AttNonSch.action?", "AttPerson.action?nonSch=nonSch&") + "&pageSize=1000");
			assertTrue(grid, grid.startsWith("{\"total\":") && grid.contains("\"" + shows[i] + "\""));
		}
	}
}
