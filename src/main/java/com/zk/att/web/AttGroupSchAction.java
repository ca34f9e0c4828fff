/*
 * Handles scheduling of attendance groups: listing schedules, creating or replacing them for one
 * or many groups, opening the edit page, and serving month calendar data and the group tree as
 * JSON. Shift choices travel as a comma-separated id string. edit turns that string into a set of
 * AttShift, and getById turns the set back into a string for the page. convertToShiftNames renders
 * a schedule's shift names for list display, and every write goes through coverAttGroupSch on the
 * biz.
 */
package com.zk.att.web;

import com.zk.att.biz.IAttGroupSchBiz;
import com.zk.att.entity.AttGroup;
import com.zk.att.entity.AttGroupSch;
import com.zk.att.entity.AttShift;
import com.zk.att.util.AttDateUtils;
import com.zk.common.aop.annotation.LogDB;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.aop.annotation.LogRequest;
import com.zk.common.util.StringUtil;
import com.zk.common.web.CrudAction;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 考勤组排班Action
 * 
 */
@SuppressWarnings("serial")
@Controller
@Scope("prototype")
public class AttGroupSchAction extends CrudAction<AttGroupSch, IAttGroupSchBiz> {

	@Override
	public String getAll() {
		String sortName = request.getParameter("sortName");
		if (StringUtils.isBlank(sortName)) {
			// Without a requested sort column, schedules are listed by start date.
			pager.setOrderBy("startDate");
		}
		return super.getAll();
	}

	@Override
	@LogRequest(requestParams = { "entity.startDate" })
	public String edit() {
		// An empty set is kept when no shifts are chosen, so schedules are saved with no shifts
		// rather than a null set.
		Set<AttShift> attShiftSet = new HashSet<>();
		String attShiftIds = request.getParameter("shiftIds");
		if (StringUtils.isNotBlank(attShiftIds)) {
			attShiftSet = biz.listAttShiftSet(StringUtil
					.stringToList(attShiftIds));
		}

		// A new schedule (no id) is copied once per id in groupIds, each copy taking the form's
		// dates, modes and remark. The same shift set instance is attached to every copy.
		if (null == entity.getId()) {
			String attGroupIds = request.getParameter("groupIds");
			AttGroupSch attGroupSch = null;
			for (Integer groupId : StringUtil.stringToList(attGroupIds)) {
				attGroupSch = new AttGroupSch();
				attGroupSch.setAttGroup(new AttGroup(groupId));
				attGroupSch.setStartDate(entity.getStartDate());
				attGroupSch.setEndDate(entity.getEndDate());
				attGroupSch.setScheduleType(entity.getScheduleType());
				attGroupSch.setAttendanceMode(entity.getAttendanceMode());
				attGroupSch.setOvertimeMode(entity.getOvertimeMode());
				attGroupSch.setOvertimeRemark(entity.getOvertimeRemark());
				attGroupSch.setAttShiftSet(attShiftSet);
				biz.coverAttGroupSch(attGroupSch);
			}
		} else {
			// An existing schedule keeps its own id and only has its shift set replaced before it
			// is written.
			entity.setAttShiftSet(attShiftSet);
			biz.coverAttGroupSch(entity);
		}
		retStr = "ok";
		writerRetResult(retStr, msgStr);
		return null;
	}

	@Override
	@LogDB(items = @LogDBItem(idsNameInReq = "ids", entityClass = "AttGroupSch", entityFields = { "id" }))
	public String del() {
		return super.del();
	}

	@Override
	public String getById() {
		// Builds a comma list of the schedule's shift ids and drops the trailing comma, so shifts
		// 3 and 7 give "3,7". A null id skips loading and still opens the edit page.
		if (null != id) {
			String attShiftIds = "";
			entity = biz.get(id);
			for (AttShift attShift : entity.getAttShiftSet()) {
				attShiftIds += attShift.getId() + ",";
			}
			request.setAttribute("shiftIds", "".equals(attShiftIds) ? "" :
				 attShiftIds.substring(0, attShiftIds.length() - 1));
			request.setAttribute("editPage", true);
		}
		return "editPage";
	}

	/**
	 * 转换班次名称
	 */
	public String convertToShiftNames(Object str, HttpServletRequest request) {
		String attShiftNames = "";
		// Same joining as getById but with shift names, returning an empty string when the
		// schedule has no shifts.
		for (AttShift attShift : biz.get(Integer.valueOf(str.toString()))
				.getAttShiftSet()) {
			attShiftNames += attShift.getShiftName() + ",";
		}
		return "".equals(attShiftNames) ? "" : attShiftNames.substring(0,
				attShiftNames.length() - 1);
	}

	/**
	 * 获取考勤组排班数据
	 */
	public void getAttShiftSchJsonByDate() {
		String groupId = request.getParameter("groupId");
		String dateSelected = request.getParameter("dateSelected");
		// dateSelected must begin with year and month separated by "-". The query window runs from
		// the first day of the previous month to the last day of the next month, so the calendar
		// also covers neighbouring days.
		int year = Integer.parseInt(dateSelected.split("-")[0]);
		int month = Integer.parseInt(dateSelected.split("-")[1]);
		Date startDate = new Date();
		Date endDate = new Date();
		// December and January cross a year boundary. Month 12 of year Y yields month 11 of Y
		// through month 1 of Y+1, and month 1 yields month 12 of Y-1 through month 2 of Y.
		if(month == 12){
			startDate = AttDateUtils.getFirstDayOfMonth(year, 11);
			endDate = AttDateUtils.getLastDayOfMonth(year + 1, 1);
		}else if(month == 1){
			startDate = AttDateUtils.getFirstDayOfMonth(year - 1, 12);
			endDate = AttDateUtils.getLastDayOfMonth(year, 2);
		}else{
			startDate = AttDateUtils.getFirstDayOfMonth(year, month - 1);
			endDate = AttDateUtils.getLastDayOfMonth(year, month + 1);
		}
		printWriter(biz.getAttGroupSchJson(Integer.valueOf(groupId), startDate,
				endDate));
	}
	
	/**
	 * 获取考勤组树形列表Json
	 */
	public void getAttGroupTreeJson() {
		printWriter(biz.listJsonAttGroupTree());
	}
}
