/*
 * Manages department shift schedules: listing them by start date, creating or updating them with
 * their shift set, loading one for the edit page, and serving JSON for a calendar window and a
 * department tree. edit either fans one submitted schedule out to every id in deptIds or updates
 * the existing entity, and both paths go through coverAttDeptSch. The tree JSON comes from a
 * single HQL query for active departments the user may see. The private helpers then walk the
 * parent and child links of those loaded departments.
 */
package com.zk.att.web;

import com.zk.att.biz.IAttDeptSchBiz;
import com.zk.att.entity.AttDeptSch;
import com.zk.att.entity.AttShift;
import com.zk.att.util.AttCollectionUtils;
import com.zk.att.util.AttDateUtils;
import com.zk.auth.util.AuthPermUtil;
import com.zk.common.aop.annotation.LogDB;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.aop.annotation.LogRequest;
import com.zk.common.util.StringUtil;
import com.zk.common.web.CrudAction;
import com.zk.pers.entity.PersDepartment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class AttDeptSchAction extends CrudAction<AttDeptSch, IAttDeptSchBiz> {

	@Override
	public String getAll() {
		String sortName = request.getParameter("sortName");
		// The start-date order applies only when the client sent no sort column.
		if (StringUtils.isBlank(sortName)) {
			pager.setOrderBy("startDate");
		}
		return super.getAll();
	}
	
	@Override
	@LogRequest(requestParams = "entity.startDate")
	public String edit() {
		// Starts empty, so a request without shiftIds stores a schedule that has no shifts.
		Set<AttShift> attShiftSet = new HashSet<AttShift>();
		String attShiftIds = request.getParameter("shiftIds");
		if (StringUtils.isNotBlank(attShiftIds)) {
			attShiftSet = biz.listAttShiftSet(StringUtil.stringToList(attShiftIds));
		}

		// No id means a new schedule. One AttDeptSch is created per id in deptIds, each copying
		// the dates, modes and remark from the submitted entity and all sharing the same shift set
		// instance.
		if (null == ((AttDeptSch) entity).getId()) {
			String attDeptIds = request.getParameter("deptIds");
			AttDeptSch attDeptSch = null;
			for (Integer deptId : StringUtil.stringToList(attDeptIds)) {
				attDeptSch = new AttDeptSch();
				attDeptSch.setAttDept(new PersDepartment(deptId));
				attDeptSch.setStartDate(((AttDeptSch) entity).getStartDate());
				attDeptSch.setEndDate(((AttDeptSch) entity).getEndDate());
				attDeptSch.setScheduleType(((AttDeptSch) entity).getScheduleType());
				attDeptSch.setAttendanceMode(((AttDeptSch) entity).getAttendanceMode());
				attDeptSch.setOvertimeMode(((AttDeptSch) entity).getOvertimeMode());
				attDeptSch.setOvertimeRemark(((AttDeptSch) entity).getOvertimeRemark());
				attDeptSch.setAttShiftSet(attShiftSet);
				biz.coverAttDeptSch(attDeptSch);
			}
		} else {
			((AttDeptSch) entity).setAttShiftSet(attShiftSet);
			// For an existing schedule, its shift set is replaced wholesale by the submitted one,
			// which is empty if no shiftIds were sent.
			this.biz.coverAttDeptSch((AttDeptSch) entity);
		}
		this.retStr = "ok";
		writerRetResult(retStr, this.msgStr);
		return null;
	}

	@Override
	@LogDB(items = { @LogDBItem(idsNameInReq = "ids", entityClass = "AttDeptSch", entityFields = "id") })
	public String del() {
		return super.del();
	}

	/**
	 * 编辑时用methodName="getById"
	 */
	@Override
	public String getById() {
		// Without an id nothing is loaded, but the edit page result is still returned.
		if (null != id) {
			String attShiftIds = "";
			entity = biz.get(id);
			// Shift ids are joined with commas and the trailing comma is trimmed; for example,
			// shifts 3 and 8 give "3,8", and an empty set gives "".
			for (AttShift attShift : ((AttDeptSch) entity).getAttShiftSet()) {
				attShiftIds += attShift.getId() + ",";
			}
			this.request.setAttribute("shiftIds", "".equals(attShiftIds) ? "" : attShiftIds.substring(0, attShiftIds.length() - 1));// 页面中班次id
			this.request.setAttribute("editPage", true);// 从列表页编辑
		}
		return "editPage";
	}

	/**
	 * Loads the schedule using the string form of deptSchId and joins its shift names with commas,
	 * trimming the last comma the same way getById does.
	 */
	public String convertToShiftNames(Object deptSchId, HttpServletRequest request) {
		String attShiftNames = "";
		for (AttShift attShift : ((AttDeptSch) biz.get(Integer.valueOf(deptSchId.toString()))).getAttShiftSet()) {
			attShiftNames += attShift.getShiftName() + ",";
		}
		return "".equals(attShiftNames) ? "" : attShiftNames.substring(0, attShiftNames.length() - 1);
	}

	/**
	 * 根据月份查询班次排版表,时间加前后一月
	 */
	public void getAttShiftSchJsonByDate() {
		String deptId = request.getParameter("deptId");
		String dateSelected = request.getParameter("dateSelected");
		// dateSelected must start with "year-month" digits separated by a hyphen; anything else
		// throws from split indexing or Integer.parseInt.
		int year = Integer.parseInt(dateSelected.split("-")[0]);
		int month = Integer.parseInt(dateSelected.split("-")[1]);

		Date startDate = new Date();
		Date endDate = new Date();
		// The window spans the previous, selected and next month, wrapping the year at the ends.
		// Month 12 runs from the first day of month 11 to the last day of month 1 of year+1. Month
		// 1 runs from month 12 of year-1 to the end of month 2. Month 5 runs from month 4 through
		// month 6.
		if (month == 12) {
			startDate = AttDateUtils.getFirstDayOfMonth(year, 11);
			endDate = AttDateUtils.getLastDayOfMonth(year + 1, 1);
		} else if (month == 1) {
			startDate = AttDateUtils.getFirstDayOfMonth(year - 1, 12);
			endDate = AttDateUtils.getLastDayOfMonth(year, 2);
		} else {
			startDate = AttDateUtils.getFirstDayOfMonth(year, month - 1);
			endDate = AttDateUtils.getLastDayOfMonth(year, month + 1);
		}

		printWriter(biz.getAttDeptSchJson(Integer.valueOf(deptId), startDate, endDate));
	}

	@SuppressWarnings("rawtypes")
	public void getAttDeptTreeJson() throws Exception {
		String deptId = request.getParameter("id");
		String filterId = (String)request.getParameter("filterId");
		String exceptDeptCode  = request.getParameter("exceptDeptCode") == null ? "" : request.getParameter("exceptDeptCode");
		// An empty filterId becomes "-1", so the later Integer.parseInt calls on it still receive
		// a number.
		if (StringUtils.isEmpty(filterId)) {
			filterId = "-1";
		}

		JSONObject jsonObj = new JSONObject();// json数据格式
		JSONArray jsonArray = new JSONArray();// 内层json数组
		JSONObject childJson = null;
		List<PersDepartment> deptList = null;
		PersDepartment dept = null;

		// Base query: departments with status 0 plus the user's permission filter. Each branch
		// extends its own copy of it.
		StringBuffer initHqlBuffer = new StringBuffer("from PersDepartment e where 1=1 and e.status=0");
		initHqlBuffer.append(AuthPermUtil.getFilterHqlByUser(PersDepartment.class, "e"));
		
		// A non-empty id other than "0" loads only the direct children of that department and
		// excludes the comma-separated filterId values. Every part is run through
		// Integer.parseInt, so non-numeric input throws NumberFormatException instead of reaching
		// the HQL.
		if (null != deptId && !"".equals(deptId) && !"0".equals(deptId)) {
			StringBuffer hql = new StringBuffer(initHqlBuffer.toString());
			// 只拼接数字，防止HQL注入
			hql.append(" and parentDept.id=" + Integer.parseInt(deptId.trim()));
			if (filterId != null && !"".equals(filterId)) {
				StringBuilder filterIds = new StringBuilder();
				for (String filterPart : filterId.split(",")) {
					if (filterIds.length() > 0) {
						filterIds.append(",");
					}
					filterIds.append(Integer.parseInt(filterPart.trim()));
				}
				hql.append(" and id not in (" + filterIds + ")");
			}
			jsonObj.put("id", deptId);
			deptList = biz.find(hql.toString());
			// dept is still null here, so the helper takes every loaded child. Because dynamic is
			// true, each child gets only a child flag, for lazy expansion.
			jsonArray = getSubDeptPersonCountJson(deptList, dept, true, filterId);
		} else {// 树初始化
			jsonObj.put("id", 0);
			StringBuffer hql = new StringBuffer(initHqlBuffer.toString());
			if (null != exceptDeptCode && !"".equals(exceptDeptCode)) {
				hql.append(" and code != '" + exceptDeptCode.replace("'", "''") + "'");
			}
			deptList = biz.find(hql.toString());
			// Sorting uses PersDepartment's own ordering, which fixes the order of the root nodes.
			Collections.sort(deptList);
			JSONArray subDeptArray = null;
			int deptCount = deptList.size();
			boolean dynamic = false;
			for (int i = 0; i < deptList.size(); i++) {
				dept = deptList.get(i);
				// A department counts as a root when its parent is absent from the loaded list.
				// With permission filtering, the tree therefore starts at the topmost departments
				// the user can see.
				if (!deptList.contains(dept.getParentDept())) {
					// 树顶部
					StringBuffer deptIds = new StringBuffer("(" + dept.getId());
					deptIds = getAllChildDepts(deptIds, dept);
					deptIds.append(")");
					childJson = new JSONObject();
					childJson.put("id", dept.getId());
					childJson.put("text", dept.getName());
					childJson.put("open", 1);
					if (!(dept.getChildDeptList().size() <= 0)) {

						// dynamic is false at this point, so each root's whole subtree is nested
						// in this one response.
						if (deptCount <= 20) {
							dynamic = false;
						}
						subDeptArray = getSubDeptPersonCountJson(deptList, dept, dynamic, filterId);
						childJson.put("item", subDeptArray);
					}
					jsonArray.add(childJson);
				}
			}
		}
		jsonObj.put("item", jsonArray);
		printWriter(jsonObj);
	}

	private StringBuffer getAllChildDepts(StringBuffer deptIds, PersDepartment dept) {
		if ((short) 0 == dept.getStatus()) {
			deptIds.append("," + dept.getId());
		}
		List<PersDepartment> childDepts = dept.getChildDeptList();
		if (childDepts.size() > 0) {
			for (PersDepartment persDepartment : childDepts) {
				getAllChildDepts(deptIds, persDepartment);
			}
		}
		return deptIds;
	}

	/**
	 * Collects departments from deptList whose parent is curDept, compared with ==, or all of them
	 * when curDept is null. With dynamic true, each node only carries a child flag of 1 or 0. With
	 * dynamic false, it recurses and nests the children under "item" with "open" set to 1.
	 */
	private JSONArray getSubDeptPersonCountJson(List<PersDepartment> deptList, PersDepartment curDept, boolean dynamic, String filterId) throws JSONException {
		JSONArray subDeptArray = new JSONArray();
		PersDepartment dept = null;
		JSONObject subDeptJson = null;
		for (Iterator<PersDepartment> it = deptList.iterator(); it.hasNext();) {
			dept = (PersDepartment) it.next();
			if (dept.getParentDept() == curDept || null == curDept) {
				subDeptJson = new JSONObject();
				subDeptJson.put("id", dept.getId());
				subDeptJson.put("text", dept.getName());
				if (true == dynamic) {
					int deptCount = dept.getChildDeptList().size();
					if (deptCount > 0) {
						// A department whose only child is the filtered id is reported as
						// childless; for example, filterId "4" and sole child 4 give child 0. Here
						// each comma-separated part of filterId must parse as an integer, or strArrayToIntArray throws.
						if (deptCount == 1 && Arrays.asList(AttCollectionUtils.strArrayToIntArray(filterId.split(","))).contains((dept.getChildDeptList().get(0)).getId())) {
							subDeptJson.put("child", 0);
						} else {
							subDeptJson.put("child", 1);
						}
					} else {
						subDeptJson.put("child", 0);
					}
				} else {
					if (!(dept.getChildDeptList().size() <= 0)) {
						JSONArray subArray = getSubDeptPersonCountJson(deptList, dept, dynamic, filterId);
						subDeptJson.put("open", 1);
						subDeptJson.put("item", subArray);
					}
				}
				
				// Nodes are added in deptList order, so the sort applied on initial load also
				// fixes the order of children.
				subDeptArray.add(subDeptJson);
			}
		}
		return subDeptArray;
	}
	
	
}
