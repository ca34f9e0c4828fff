/*
 * Serves leave requests for two kinds of user. A current user whose id is -1 works only on records
 * whose person pin is their username and must go through approval flows. Other users work on the
 * people and departments their rights allow. getAll narrows the list by user and date range, and
 * edit checks the approval flow and overlaps before saving through saveLeave. The uploaded
 * leaveImage is bound through its setter and passed on to saveLeave.
 */
package com.zk.att.web;

import com.zk.att.biz.IAttLeaveBiz;
import com.zk.att.biz.IAttLeaveTypeBiz;
import com.zk.att.entity.AttFlow;
import com.zk.att.entity.AttLeave;
import com.zk.att.enums.AttFlowValidFlagEnum;
import com.zk.att.util.AttApproveUtils;
import com.zk.att.util.AttAuthUtils;
import com.zk.att.util.AttDateUtils;
import com.zk.att.util.AttExceptionUtils;
import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthPermUtil;
import com.zk.common.aop.annotation.LogDB;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.aop.annotation.LogProp;
import com.zk.common.aop.annotation.LogRequest;
import com.zk.common.util.PageUtil;
import com.zk.common.web.ExportCrudAction;

import java.io.File;
import java.util.Date;
import java.util.Map;

import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 请假单Action
 * 
 *
 */
@SuppressWarnings("serial")
@Controller
@Scope("prototype")
public class AttLeaveAction extends ExportCrudAction<AttLeave, IAttLeaveBiz> {

	@Autowired
	private IAttLeaveTypeBiz attLeaveTypeBiz;

	@Override
	public String getAll() {
		AuthUser authUser = AuthPermUtil.getCurrentUser();
		// A user with id -1 sees only leaves whose personPin equals their username, non-superusers
		// are limited by department rights, and superusers get no extra filter.
		if (authUser.getId() == -1) {
			pager.putConnectHql(" and e.personPin = '"
					+ escapeHql(authUser.getUsername()) + "'");
		} else if (!authUser.getIsSuperuser()) {
			pager.putConnectHql(AttAuthUtils.fileterAuth(
					authUser.getId(), "e.deptId"));
		}
		// Single quotes are doubled before the values are placed inside quoted HQL literals.
		String beginTime = escapeHql(request.getParameter("beginTime"));
		String endTime = escapeHql(request.getParameter("endTime"));
		// The range filter applies only when both ends are given. It keeps a leave that starts
		// inside the range, ends inside it, or starts before and ends after it, which is any
		// overlap.
		if (beginTime != null && endTime != null) {
			pager.putConnectHql(" and (e.startDatetime between '" + beginTime + "' and '" + endTime + "'" +
						" or e.endDatetime between '" + beginTime + "' and '" + endTime + "' or (e.startDatetime < '" + beginTime + "'" +
								" and e.endDatetime > '" + endTime +"'))");
		}
		return super.getAll();
	}

	/**
	 * 转义HQL字符串常量中的单引号
	 */
	private static String escapeHql(String value) {
		// For example, O'Neil becomes O''Neil. Null passes through unchanged, so the caller's null
		// check still works.
		return value == null ? null : value.replace("'", "''");
	}
	
	@Override
	@LogRequest(requestParams = { "entity.startDatetime/entity.endDatetime" })
	public String edit() {
		int countSame = 0;
		// For a user with id -1, the request spans whole days, from the start date's first moment
		// to the end date's last. A valid approval flow of type "1" matching the derived rule must
		// exist, otherwise the save is refused with code 400.
		if (AuthPermUtil.getCurrentUser().getId() == -1) {
			
			String pin = AuthPermUtil.getCurrentUser().getUsername();
			Date startDateTime = AttDateUtils.getMinOfDay(entity.getStartDatetime());
			Date endDateTime = AttDateUtils.getMaxOfDay(entity.getEndDatetime());
			String flowRule = AttApproveUtils.getFlowRule(startDateTime, endDateTime, pin);
			String[] propertyNames = { "flowType", "validFlag", "flowRule" };
			Object[] values = { "1", AttFlowValidFlagEnum.Valid
					.getValue(), flowRule };
			AttFlow attFlow = AttApproveUtils.findAttFlow(propertyNames, values);
			if (null == attFlow) {
				retStr = "400";
				msgStr = PageUtil.i18n("${att_approve_tips2}");
				writerRetResult(retStr, msgStr);
				return null;
			}
			// Counts this pin's existing records that overlap the requested span; the admin branch
			// counts the same for the chosen people and departments.
			countSame = AttExceptionUtils.countSameTimeByPin(
						pin, null,entity.getStartDatetime(), entity.getEndDatetime());
		} else {
			countSame = AttExceptionUtils.countSameTimeByAdmin(
						request.getParameter("personIds"),request.getParameter("deptIds"),entity.getStartDatetime(), entity.getEndDatetime());
		}
		// Any overlap refuses the whole save, so no person in the batch gets a leave.
		if (countSame > 0) {
			retStr = "400";
			msgStr = PageUtil.i18n("${att_approve_tips}");
			writerRetResult(retStr, msgStr);
			return null;
		}
		// The leave type number comes straight from the request parameter, and the optional
		// uploaded image is handed on with the people and departments.
		biz.saveLeave(entity, request.getParameter(
		 "entity.attLeaveType.leaveTypeNo")
		 , request.getParameter("personIds"),
	     request.getParameter("deptIds"), leaveImage);
	    retStr = "ok";
	    writerRetResult(retStr, msgStr);
		return null;
	}

	@Override
	@LogDB(items = @LogDBItem(idsNameInReq = "ids", entityClass = "AttLeave", entityFields = { "deptName",
			"personName", "attLeaveType.leaveTypeName" }))
	public String del() {
			// No linked-data check is made here; deletion of the selected ids is left entirely to
			// deletLeave.
			biz.deletLeave(idsArr);
			retStr = "ok";
			writerRetResult(retStr, msgStr);
		return null;
	}

	@Override
	public String getById() {
		// A new request needs the full leave type list. A user with id -1 must first pass isMayAdd
		// for type "1", whose non-empty result map carries the refusal code and message.
		if(id == null){
			//请假类型供页面选择
			request.setAttribute("leaveTypeList", attLeaveTypeBiz.getAll());
			if(AuthPermUtil.getCurrentUser().getId() == -1){
				Map<String,String> retMap = AttApproveUtils.isMayAdd("1");
				if(!retMap.isEmpty()){
					retStr = retMap.get("ret");
					msgStr = retMap.get("msg");
					writerRetResult(retStr,msgStr);
					return null;
				}else{
					// The return value is ignored; the call is made for what it places on the
					// request for the self-service page.
					biz.getApproveInfo(request);
					return "editPageSelf";
				}
			}else{
				return "editPage";
			}
		}
		return super.getById();
	}

	/**
	 * 请假条信息导出
	 */
	@LogProp
	public String export() throws Exception {
		String queryConditions = request.getParameter("queryConditions");
		return super.exportNew(getDataSource(biz.getExportHql(queryConditions)),
								biz.getFieldConstraintMap(),
								biz.getConverContentMap(),
								null);
	}

	private File leaveImage;

	public File getLeaveImage() {
		return leaveImage;
	}

	public void setLeaveImage(File leaveImage) {
		this.leaveImage = leaveImage;
	}

	public String getImageById(){
		// Reads id from the raw request parameter. The page gets an empty string when the leave
		// has no image id.
		String id = request.getParameter("id");
		AttLeave attLeave = biz.get(Integer.valueOf(id));
		String leaveImage = "";
		if(null != attLeave.getLeaveImageId()){
			leaveImage = biz.getImageById(attLeave.getLeaveImageId());
		}
		request.setAttribute("leaveImage",leaveImage);
		return "showImage";
	}
	
	/**
	 * 获取审批信息
	 */
	public void getApproveInfo() {
		JSONObject nodeJSONObject = biz.getApproveInfo(request);
		printWriter(nodeJSONObject);
	}
	
	/**
	 * 根据申请id获取打开编辑页面
	 */
	public String getByApplyId() {
		Integer leaveId = biz.getLeaveId(id,1);//查找申请id
		return getEditPage(leaveId);
	}
	/**
	 * 根据审核id获取打开编辑页面
	 */
	public String getByApproveId() {
		Integer leaveId = biz.getLeaveId(id,2);//查找审核id
		return getEditPage(leaveId);
	}
	/**
	 * Shared by both id lookups. When no leave is found, the current entity is kept, but the page
	 * still opens in edit mode.
	 */
	private String getEditPage(Integer leaveId) {
		AttLeave entityData = biz.get(leaveId);
		if (entityData != null) {
			this.entity = entityData;
		}
		request.setAttribute("editPage", true);
		return "editPage";
	}
}
