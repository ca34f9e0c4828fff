/*
 * The approval node screen: person and position nodes are added, edited, listed, soft-deleted and exported; the
 * number and name checks, and the nodes that cannot be added or deleted.
 */
package com.zk.att;

import static com.zk.att.ScreenSupport.OK;
import static com.zk.att.ScreenSupport.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.codehaus.jettison.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class AttNodeScreenTest {

	/**
	 * One client from ScreenSupport.admin() serves every test in this class.
	 */
	private static AttServer.Client client;
	/**
	 * Id of the 'W5C boss' position made in start. The position node test uses it.
	 */
	private static int position;

	@BeforeClass
	public static void start() throws Exception {
		client = ScreenSupport.admin();
		position = insert("insert into pers_position(id, name) values (nextval('hibernate_sequence'), 'W5C boss') returning id");
	}

	private static int node(String no) throws Exception {
		// The lookup does not filter on valid_flag, so it still finds soft-deleted nodes.
		return ((Number) AttServer.value("select id from att_node where node_no = ?", no)).intValue();
	}

	private static String ret(String answer) throws Exception {
		// This joins ret and msg into one text, such as "500 att_node_personIsExist", so a refusal
		// can be checked in one assertion.
		return new JSONObject(answer).getString("ret") + " " + new JSONObject(answer).getString("msg");
	}

	@Test
	public void nodesAreAddedEditedListedDeletedAndExported() throws Exception {
		ScreenSupport.listOpens(client, "Node");
		int dept = AttServer.dept("W5C-N");
		AttServer.person("54101", dept);
		AttServer.person("54102", dept);
		// Type 1 nodes name a person by pin, and type 2 nodes name a position by id.
		assertEquals(OK, client.post("/att_editAttNode.action", "entity.nodeNo", "W5C-N1", "entity.nodeName", "Person node",
				"entity.nodeType", "1", "entity.attPerson.person.pin", "54101"));
		assertEquals(OK, client.post("/att_editAttNode.action", "entity.nodeNo", "W5C-N2", "entity.nodeName", "Position node",
				"entity.nodeType", "2", "entity.persPosition.id", String.valueOf(position)));
		// The node rows store the person's pin, the department name and the position name
		// themselves. This single query reads all three.
		assertEquals("54101 Dept W5C-N W5C boss", AttServer.value("select n1.person_pin || ' ' || n1.dept_name || ' ' ||"
				+ " n2.position_name from att_node n1, att_node n2 where n1.node_no = 'W5C-N1' and n2.node_no = 'W5C-N2'"));

		// the edit form keeps the type (not posted) and may change the person
		String page = client.get("/att_getByIdAttNode.action?id=" + node("W5C-N1"));
		// The "disabled" field is the locked node type.
		assertTrue(page, page.contains("value=\"Person node\"") && page.contains("value=\"54101\"") && page.contains("disabled"));
		// The edit posts no nodeType. The check below shows type 1 kept while the name and the pin
		// change.
		assertEquals(OK, client.post("/att_editAttNode.action", "entity.id", String.valueOf(node("W5C-N1")),
				"entity.nodeName", "Person node 2", "entity.attPerson.person.pin", "54102"));
		assertEquals("Person node 2 54102 1", AttServer.value("select node_name || ' ' || person_pin || ' ' || node_type"
				+ " from att_node where node_no = 'W5C-N1'"));

		String grid = client.get("/att_getAllAttNode.action?entity.nodeNo=W5C-N");
		assertEquals(2, new JSONObject(grid).getInt("total"));
		assertEquals(OK, client.post("/att_delAttNode.action", "ids", String.valueOf(node("W5C-N2"))));
		// Deleting only sets valid_flag to 0; the row stays and can still be read here.
		assertEquals(0, ((Number) AttServer.value("select valid_flag from att_node where node_no = 'W5C-N2'")).intValue());
		// The grid leaves out the soft-deleted node, so the total falls from 2 to 1.
		assertEquals(1, new JSONObject(client.get("/att_getAllAttNode.action?entity.nodeNo=W5C-N")).getInt("total"));
		// The columns are given as field and header pairs, here nodeNo as "No" and nodeName as
		// "Name".
		String csv = ScreenSupport.export(client, "Node", "entity.nodeNo=W5C-N", "nodeNo", "No", "nodeName", "Name");
		assertTrue(csv, csv.contains("W5C-N1,Person node 2") && !csv.contains("W5C-N2"));
	}

	@Test
	public void numberAndNameChecksAnswerBothWays() throws Exception {
		assertEquals(OK, client.post("/att_editAttNode.action", "entity.nodeNo", "W5C-C1", "entity.nodeName", "Checked node",
				"entity.nodeType", "0"));
		assertEquals("false", client.get("/att_isNoExistAttNode.action?nodeNo=&entity.nodeNo=W5C-C1"));
		assertEquals("true", client.get("/att_isNoExistAttNode.action?nodeNo=&entity.nodeNo=W5C-C9"));
		// The same number is also accepted when it is posted as the node's current value.
		assertEquals("true", client.get("/att_isNoExistAttNode.action?nodeNo=W5C-C1&entity.nodeNo=W5C-C1"));
		assertEquals("false", client.get("/att_isNameExistAttNode.action?nodeName=&entity.nodeName=Checked%20node"));
		assertEquals("true", client.get("/att_isNameExistAttNode.action?nodeName=&entity.nodeName=Other%20node"));
		// a deleted node's number and name are free again
		assertEquals(OK, client.post("/att_delAttNode.action", "ids", String.valueOf(node("W5C-C1"))));
		// The checks count only valid nodes, so the soft-deleted node's number and name pass
		// again.
		assertEquals("true", client.get("/att_isNoExistAttNode.action?nodeNo=&entity.nodeNo=W5C-C1"));
		assertEquals("true", client.get("/att_isNameExistAttNode.action?nodeName=&entity.nodeName=Checked%20node"));
	}

	@Test
	public void nodesThatCannotBeAddedOrDeleted() throws Exception {
		AttServer.person("54201", AttServer.dept("W5C-N2"));
		int otherPosition = insert("insert into pers_position(id, name) values (nextval('hibernate_sequence'), 'W5C clerk') returning id");
		assertEquals(OK, client.post("/att_editAttNode.action", "entity.nodeNo", "W5C-R1", "entity.nodeName", "R1",
				"entity.nodeType", "1", "entity.attPerson.person.pin", "54201"));
		assertEquals(OK, client.post("/att_editAttNode.action", "entity.nodeNo", "W5C-R2", "entity.nodeName", "R2",
				"entity.nodeType", "2", "entity.persPosition.id", String.valueOf(otherPosition)));
		// A second node for a person who already has one is refused. The same holds for a
		// position, and a pin with no person is refused too.
		assertEquals("500 att_node_personIsExist", ret(client.post("/att_editAttNode.action", "entity.nodeNo", "W5C-R3",
				"entity.nodeName", "R3", "entity.nodeType", "1", "entity.attPerson.person.pin", "54201")));
		assertEquals("500 att_node_positionIsExist", ret(client.post("/att_editAttNode.action", "entity.nodeNo", "W5C-R3",
				"entity.nodeName", "R3", "entity.nodeType", "2", "entity.persPosition.id", String.valueOf(otherPosition))));
		assertEquals("500 att_class_isNotExisetPersonPin", ret(client.post("/att_editAttNode.action", "entity.nodeNo",
				"W5C-R3", "entity.nodeName", "R3", "entity.nodeType", "1", "entity.attPerson.person.pin", "54299")));
		// None of the three refused posts saved a node under W5C-R3.
		assertEquals(0L, ScreenSupport.count("select count(*) from att_node where node_no = 'W5C-R3'"));

		// the leader node "1" stays, and so does a node deleted with it
		assertEquals("500 att_node_noDelete", ret(client.post("/att_delAttNode.action", "ids", String.valueOf(node("1")))));
		// A list of ids that contains the leader node is refused as a whole: W5C-R1, deleted with
		// it, keeps valid_flag 1.
		assertEquals("500 att_node_noDelete", ret(client.post("/att_delAttNode.action", "ids", node("W5C-R1") + "," + node("1"))));
		assertEquals(1, ((Number) AttServer.value("select valid_flag from att_node where node_no = 'W5C-R1'")).intValue());
		assertEquals(1, ((Number) AttServer.value("select valid_flag from att_node where node_no = '1'")).intValue());

		// a node in a valid flow stays; in an invalid flow it may go
		int flow = insert("insert into att_flow(id, flow_type, valid_flag) values (nextval('hibernate_sequence'), '0', 1) returning id");
		AttServer.sql("insert into att_flownodemap(id, sort_no, flow_id, node_id) values (nextval('hibernate_sequence'), '1', ?, ?)",
				flow, node("W5C-R1"));
		assertEquals("500 att_common_relationDataCanNotDel", ret(client.post("/att_delAttNode.action", "ids",
				String.valueOf(node("W5C-R1")))));
		// Marking the flow invalid lifts the block, so the same delete now goes through.
		AttServer.sql("update att_flow set valid_flag = 0 where id = ?", flow);
		assertEquals(OK, client.post("/att_delAttNode.action", "ids", String.valueOf(node("W5C-R1"))));
		assertFalse(client.get("/att_getAllAttNode.action?entity.nodeNo=W5C-R").contains("W5C-R1"));
	}
}
