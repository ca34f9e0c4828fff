/*
 * The start: the program comes up on its port with the att tables, the nine leave types and the leader approval node,
 * and running the init runnables again (as a second start does) adds none of them again.
 */
package com.zk.att;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zk.common.util.ApplicationContextUtil;
import com.zk.host.Launcher;

import org.junit.BeforeClass;
import org.junit.Test;

public class AttStartTest {

	@BeforeClass
	public static void start() throws Exception {
		AttServer.start();
	}

	@Test
	public void startCreatesSchemaAndInitialDataOnce() throws Exception {
		AttServer.Client client = new AttServer.Client();
		assertTrue(client.get("/").contains("att_listAttNonSch.action"));
		assertEquals(200, client.status);
		for (String table : new String[] { "att_record", "att_transaction", "att_shift", "att_leave", "att_area_person" }) {
			assertEquals(1L, AttServer.value("select count(*) from information_schema.tables where table_name = ?", table));
		}
		Launcher.runInits(ApplicationContextUtil.getContext());
		assertEquals(9L, AttServer.value("select count(*) from att_leavetype"));
		assertEquals(1L, AttServer.value("select count(*) from att_node where node_no = '1' and node_type = '0'"));
	}

	@Test
	public void personSavedInThePersonModuleBecomesAnAttendancePersonInTheDefaultArea() throws Exception {
		int id = AttServer.person("9001", AttServer.dept("S1"));
		assertEquals(1L, AttServer.value("select count(*) from att_person where id = ? and is_attendance", id));
		assertEquals("1", AttServer.value("select a.code from att_area_person ap join base_area a on a.id = ap.area_id"
				+ " where ap.person_id = ?", id));
	}
}
