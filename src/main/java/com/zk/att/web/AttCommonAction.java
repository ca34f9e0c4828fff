/*
 * Feeds a lazily loaded department and person tree to the attendance UI. A request without an id
 * returns the top level under a root node "0". A request with a department id returns that
 * department's sub-departments followed by its persons. Every query starts from active departments
 * (status 0) plus the current user's permission filter, and the two private helpers append JSON
 * nodes to a shared array. JSON errors are printed, and whatever was built is still written out.
 */
package com.zk.att.web;

import com.opensymphony.xwork2.Preparable;
import com.zk.att.biz.IAttPersonBiz;
import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthPermUtil;
import com.zk.common.util.Validator;
import com.zk.common.web.BaseAction;
import com.zk.pers.entity.PersDepartment;
import com.zk.pers.entity.PersDepartmentBase;
import com.zk.pers.entity.PersPerson;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 考勤公共模块Action
 *
 */
@Controller
@Scope("prototype")
public class AttCommonAction extends BaseAction implements Preparable {
    @Autowired
    private IAttPersonBiz attPersonBiz;

    public void listJsonAttPersonTree() {
        // The tree widget sends the id of the node being expanded; a blank value means the initial
        // load.
        String deptId = request.getParameter("id");
        JSONObject attPersonTreeJsonObject = new JSONObject();
        JSONArray attPersonTreeJsonArray = new JSONArray();
        StringBuffer initHqlBuffer = new StringBuffer("from PersDepartment e where e.status = 0");
        // The permission filter is added before any level condition, so every branch is limited to
        // departments the user may see.
        initHqlBuffer.append(AuthPermUtil.getFilterHqlByUser(PersDepartment.class, "e"));
        try {
            if (StringUtils.isBlank(deptId)) {
                AuthUser authUser = AuthPermUtil.getCurrentUser();
                // Superusers start from true root departments only.
                if (authUser.getIsSuperuser()) {
                    initHqlBuffer.append(" and e.parentDept is null");
                } else {
                	boolean hasParent = false;
                	Set<PersDepartmentBase> persDepartmentBaseSet = authUser.getDeptSet();
                	// If none of the user's own departments is a non-visitor root, no parent
                	// condition is added, so every permitted department is listed at the top
                	// level.
                	for(PersDepartmentBase persDepartmentBase:persDepartmentBaseSet){//只要有一个组织机构没有父，就查null
                		PersDepartment persDepartment = this.attPersonBiz.getPersDepartment(persDepartmentBase.getId());
                		if (persDepartment.getParentDept() == null && !"visitor".equals(persDepartment.getCode())) {
                			hasParent = true;
                		}
                	}
                	if(hasParent){
                		initHqlBuffer.append(" and e.parentDept is null");
                	}
                }
                // false marks this as the initial load, so these nodes are sent with open set to
                // 1.
                putDeptTreeJsonObject(attPersonTreeJsonArray, initHqlBuffer, false);
                attPersonTreeJsonObject.put("id", "0");
                attPersonTreeJsonObject.put("item", attPersonTreeJsonArray);
            } else {
                PersDepartment persParentDepartment = this.attPersonBiz.getPersDepartment(Integer.valueOf(deptId));
                // deptId is appended to the HQL as given; a non-numeric value has already failed
                // in Integer.valueOf on the line above.
                initHqlBuffer.append(" and e.parentDept.id=" + deptId);
                putDeptTreeJsonObject(attPersonTreeJsonArray, initHqlBuffer, true);
                // Persons are appended after departments, so sub-departments are listed before the
                // department's own people.
                putPersonTreeJsonObject(attPersonTreeJsonArray, persParentDepartment);
                attPersonTreeJsonObject.put("id", persParentDepartment.getId().toString());
                attPersonTreeJsonObject.put("im0", "pers_dept.png");
                attPersonTreeJsonObject.put("im1", "pers_dept.png");
                attPersonTreeJsonObject.put("im2", "pers_dept.png");
                attPersonTreeJsonObject.put("item", attPersonTreeJsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        printWriter(attPersonTreeJsonObject);
    }

    /**
     * Adds one node per department found by the HQL, sorted by PersDepartment's natural order.
     */
    private void putDeptTreeJsonObject(JSONArray attPersonTreeJsonArray, StringBuffer initHqlBuffer, Boolean dynamic) {
        int openState = 1;
        // The Boolean is unboxed here, so callers must pass a non-null value; both callers pass
        // literals.
        if (dynamic) {
            openState = 0;
        }
        List<PersDepartment> persDepartmentList = this.attPersonBiz.find(initHqlBuffer.toString());
        Collections.sort(persDepartmentList);
        try {
            for (PersDepartment persDepartment : persDepartmentList) {
                JSONObject deptTreeJsonObject = new JSONObject();
                deptTreeJsonObject.put("id", persDepartment.getId().toString());
                deptTreeJsonObject.put("text", persDepartment.getName());
                deptTreeJsonObject.put("open", openState);
                deptTreeJsonObject.put("im0", "pers_dept.png");
                deptTreeJsonObject.put("im1", "pers_dept.png");
                deptTreeJsonObject.put("im2", "pers_dept.png");
                // child 1 marks each department as expandable, so the client asks for its children
                // with its id.
                deptTreeJsonObject.put("child", 1);
                attPersonTreeJsonArray.put(deptTreeJsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void putPersonTreeJsonObject(JSONArray attPersonTreeJsonArray, PersDepartment persParentDepartment) {
        // Persons come from the department's own list, so the status and permission filters used
        // for departments do not apply to them.
        List<PersPerson> persPersonList = persParentDepartment.getPersonList();
        try {
            for (PersPerson persPerson : persPersonList) {
                JSONObject personTreeJsonObject = new JSONObject();
                /* 对因为没有姓名导致的树渲染异常时的处理 */
                String personName = Validator.isNull(persPerson.getName()) ? " " : persPerson.getName();
                // The trailing "=" keeps person ids distinct from department ids, which are plain
                // numbers; id 12 becomes "12=".
                personTreeJsonObject.put("id", persPerson.getId() + "=");
                // Shows name then pin, so a nameless person with pin 1001 gets the text " (1001)".
                personTreeJsonObject.put("text", personName + "(" + persPerson.getPin() + ")");
                personTreeJsonObject.put("open", 0);
                personTreeJsonObject.put("im0", "pers_person.png");
                // child 0 makes person nodes leaves that never trigger another load.
                personTreeJsonObject.put("child", 0);
                attPersonTreeJsonArray.put(personTreeJsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Preparable hook; it does nothing, so no state is loaded before parameters are bound.
     */
    public void prepare() throws Exception {
    }

}
