/*
 * Stand-in for the person module's editor, the shortest entry that does its part for the attendance module:
 * POST /pers/save (pin, name, lastName, deptId, positionId, email, and the attPerson#... and devSn fields of the
 * module's person form) saves the person and hands it on to edit of the person-change hook; /pers/delete (ids) hands
 * delRealById on and deletes the persons; /pers/import (pin,name,deptId lines in "data") saves the persons and hands
 * the new ones on to saveImportPerson (a pin already there is only updated). Each answers the saved person ids.
 */
package com.zk.host;

import com.zk.pers.biz.IPersDepartmentBiz;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.pers.biz.IPersPositionBiz;
import com.zk.pers.entity.PersPerson;
import com.zk.pers.innerinvoke.PersPersonInnerInvokeAbstract;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class PersServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
		WebApplicationContext spring = WebApplicationContextUtils.getRequiredWebApplicationContext(getServletContext());
		IPersPersonBiz persons = spring.getBean(IPersPersonBiz.class);
		PersPersonInnerInvokeAbstract hook = spring.getBean(PersPersonInnerInvokeAbstract.class);
		Map<String, Object> params = new HashMap<String, Object>();
		List<String> ids = new ArrayList<String>();
		switch (req.getPathInfo()) {
		case "/save":
			PersPerson person = save(spring, persons, req.getParameter("pin"), req.getParameter("name"),
					req.getParameter("deptId"));
			person.setLastName(req.getParameter("lastName"));
			person.setEmail(req.getParameter("email"));
			if (StringUtils.isNotBlank(req.getParameter("positionId"))) {
				person.setPosition(spring.getBean(IPersPositionBiz.class).get(Integer.valueOf(req.getParameter("positionId"))));
			}
			persons.save(person);
			for (String name : req.getParameterMap().keySet()) {
				if (name.startsWith("attPerson#") || name.equals("devSn")) {
					params.put(name, req.getParameter(name));
				}
			}
			params.put("person", person);
			hook.operaPersonInfo("edit", params);
			ids.add(person.getId().toString());
			break;
		case "/delete":
			params.put("ids", req.getParameter("ids"));
			hook.operaPersonInfo("delRealById", params);
			persons.deleteByIds(req.getParameter("ids").split(","));
			ids.add(req.getParameter("ids"));
			break;
		case "/import":
			List<String> added = new ArrayList<String>();
			for (String line : req.getParameter("data").split("\\r?\\n")) {
				String[] f = line.split(",");
				PersPerson imported = save(spring, persons, f[0], f[1], f[2]);
				boolean isNew = imported.getId() == null;
				persons.save(imported);
				ids.add(imported.getId().toString());
				if (isNew) {
					added.add(imported.getId().toString());
				}
			}
			params.put("ids", String.join(",", added));
			params.put("curSystem", "pers");
			hook.operaPersonInfo("saveImportPerson", params);
			break;
		default:
			res.sendError(404);
			return;
		}
		res.getWriter().write(String.join(",", ids));
	}

	/** The person of that pin (a new one when absent) with its name and department set; status 0 is a normal person. */
	private PersPerson save(WebApplicationContext spring, IPersPersonBiz persons, String pin, String name, String deptId) {
		PersPerson person = persons.getPersonByPin(pin);
		if (person == null) {
			person = new PersPerson();
			person.setPin(pin);
			person.setStatus((short) 0);
			person.setPersonType((short) 0);
		}
		person.setName(name);
		person.setDept(spring.getBean(IPersDepartmentBiz.class).get(Integer.valueOf(deptId)));
		return person;
	}
}
