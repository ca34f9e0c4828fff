/*
 * Stand-in for the device communication server, which the module calls with PropertiesUtil.sendWebRequest at the
 * setting adms.url (this program, /adms-server/). No device ever connects to it, so it keeps, in memory, the commands
 * it is given per device serial until they are dropped:
 * POST adms/setCmdList {sn, cmd:[..]} queues the commands for the serial (retValue 0); adms/getCmdResult {sn} answers
 * the serial's commands still queued (no device has run them); adms/delRedisCmd and operate/delRedisCmd,
 * operate/delAttDev drop the queue of each serial given in "sn" or "sns" (comma lists too; retValue 0);
 * adms/enableOrDisableDev answers retValue true; operate/getAttDeviceInfo answers for each serial its queued command
 * count and status 0 (not connected); every other operate/* (getAttLog, reboot...) answers retValue 0 and queues its
 * path for each serial of an "sns" array.
 * GET /adms-server/cmd?sn=<serial> answers the serial's queued commands as a JSON array.
 */
package com.zk.host;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class AdmsServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	private static final Map<String, List<String>> COMMANDS = new ConcurrentHashMap<String, List<String>>();

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
		write(res, new JSONArray(queue(req.getParameter("sn"))));
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
		try {
			JSONObject body = new JSONObject(IOUtils.toString(req.getInputStream(), StandardCharsets.UTF_8));
			JSONObject answer = new JSONObject().put("retValue", 0);
			switch (req.getPathInfo()) {
			case "/adms/setCmdList":
				JSONArray cmd = body.getJSONArray("cmd");
				for (int i = 0; i < cmd.length(); i++) {
					queue(body.getString("sn")).add(cmd.getString(i));
				}
				break;
			case "/adms/getCmdResult":
				answer.put("sn", body.getString("sn")).put("cmd", new JSONArray(queue(body.getString("sn"))));
				break;
			case "/adms/delRedisCmd":
			case "/operate/delRedisCmd":
			case "/operate/delAttDev":
				for (String sn : serials(body)) {
					COMMANDS.remove(sn);
				}
				break;
			case "/adms/enableOrDisableDev":
				answer.put("retValue", true);
				break;
			case "/operate/getAttDeviceInfo":
				JSONArray data = new JSONArray();
				for (String sn : serials(body)) {
					data.put(new JSONObject().put("sn", sn).put("cmdCount", queue(sn).size()).put("status", 0));
				}
				answer.put("data", data);
				break;
			default:
				if (!req.getPathInfo().startsWith("/operate/")) {
					res.sendError(HttpServletResponse.SC_NOT_FOUND);
					return;
				}
				JSONArray sns = body.optJSONArray("sns");
				for (int i = 0; sns != null && i < sns.length(); i++) {
					queue(sns.getString(i)).add(req.getPathInfo().substring(1));
				}
			}
			write(res, answer);
		} catch (JSONException e) {
			res.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
		}
	}

	private static List<String> queue(String sn) {
		return COMMANDS.computeIfAbsent(String.valueOf(sn), key -> Collections.synchronizedList(new ArrayList<String>()));
	}

	/** The serials of "sn" or of "sns" (an array whose items may be comma lists). */
	private static List<String> serials(JSONObject body) throws JSONException {
		List<String> sns = new ArrayList<String>();
		JSONArray arr = body.has("sns") ? body.getJSONArray("sns") : new JSONArray().put(body.getString("sn"));
		for (int i = 0; i < arr.length(); i++) {
			Collections.addAll(sns, arr.getString(i).split(","));
		}
		return sns;
	}

	private static void write(HttpServletResponse res, Object json) throws IOException {
		res.setContentType("application/json;charset=UTF-8");
		res.getWriter().write(json.toString());
	}
}
