/*
 * Web action for attendance adjustments, with two kinds of caller. A user whose id is -1 acts for
 * their own pin, and other users act for chosen persons or departments. getAll scopes the list to
 * that pin, or to the departments the user may see unless they are a superuser. edit runs conflict
 * checks before saving: records in the same day, and a working-state value that must fit the
 * adjustment type. getByApplyId and getByApproveId resolve an id to an adjustment id and share
 * getEditPage.
 */
package com.zk.att.web;

import com.zk.att.biz.IAttAdjustBiz;
import com.zk.att.entity.AttAdjust;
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

import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class AttAdjustAction extends ExportCrudAction<AttAdjust, IAttAdjustBiz> {
	public String getAll() {
		AuthUser authUser = AuthPermUtil.getCurrentUser();
		// An id of -1 limits rows to the caller's own pin; superusers get no extra clause.
		if(authUser.getId() == -1){
			// quotes in the user name are escaped for the HQL literal
			pager.putConnectHql(" and e.personPin = '"+authUser.getUsername().replace("'", "''")+"'");
		}else if(!authUser.getIsSuperuser()){
			pager.putConnectHql(AttAuthUtils.fileterAuth(authUser.getId(), "e.deptId"));
		}
		return super.getAll();
	}

	@LogRequest(requestParams = { "personIds", "deptIds", "attShift.id" })
	public String edit() {
		int countSame = 0;
		int isWork;
		if(AuthPermUtil.getCurrentUser().getId() == -1){
			String pin = AuthPermUtil.getCurrentUser().getUsername();
			// The checked window runs from adjustDate to the end of that day as given by
			// getMaxOfDay.
			countSame = AttExceptionUtils.countSameTimeByPin(pin, null, entity.getAdjustDate(), AttDateUtils.getMaxOfDay(entity.getAdjustDate()));
			isWork = AttExceptionUtils.isWork(pin,entity.getAdjustDate());
		}else{
			countSame = AttExceptionUtils.countSameTimeByAdmin(request.getParameter("personIds"),request.getParameter("deptIds"),entity.getAdjustDate(),AttDateUtils.getMaxOfDay(entity.getAdjustDate()));
			isWork = AttExceptionUtils.isWorkByAdmin(request.getParameter("personIds"),request.getParameter("deptIds"),entity.getAdjustDate(),entity.getAdjustType());
		}
		// Checks run in order, each ending with a 400 result: overlapping records, then type 0
		// needs isWork 100, then type 1 needs isWork 0; for example type 0 with isWork 0 fails the
		// second check.
		if(countSame > 0){
			retStr = "400";
			msgStr = PageUtil.i18n("${att_approve_tips}");
			writerRetResult(retStr,msgStr);
			return null;
		}
		if(isWork != 100 && entity.getAdjustType() ==0){
			retStr = "400";
			msgStr = PageUtil.i18n("${att_approve_offDayConflicts}");
			writerRetResult(retStr,msgStr);
			return null;
		}
		if(isWork !=0 && entity.getAdjustType() == 1){
			retStr = "400";
			msgStr = PageUtil.i18n("${att_approve_shiftConflicts}");
			writerRetResult(retStr,msgStr);
			return null;
		}
		
		// personIds, deptIds and attShift.id reach the business layer as raw request strings.
		biz.saveAdjust(entity, request.getParameter("personIds"),request.getParameter("deptIds"), request.getParameter("attShift.id"));
		retStr = "ok";
		writerRetResult(retStr,msgStr);
		return null;
	}

	@LogDB(items = @LogDBItem(idsNameInReq = "ids", entityClass = "AttAdjust", entityFields = {
			"personPin", "personName" }))
	public String del() {
		biz.deleteAdjust(idsArr);
		retStr = "ok";
		writerRetResult(retStr,msgStr);
		return null;
	}

	public String getById() {
		if (null == id) {
			if(AuthPermUtil.getCurrentUser().getId() == -1){
				// A self-service caller must pass isMayAdd for "5"; a non-empty map carries ret
				// and msg, which are reported instead of opening the page.
				Map<String,String> retMap = AttApproveUtils.isMayAdd("5");
				if(!retMap.isEmpty()){
					retStr = retMap.get("ret");
					msgStr = retMap.get("msg");
					writerRetResult(retStr,msgStr);
					return null;
				}
				// getApproveInfo receives the request before the self-service page editPageSelf is
				// returned.
				biz.getApproveInfo(request);
				return "editPageSelf";
			}
			return "editPage";
		}
		return super.getById();
	}

	@LogProp
	public String export() throws Exception {
		String queryConditions = request.getParameter("queryConditions");
		return super.exportNew(getDataSource(biz
				.getExportHql(queryConditions)), biz.getFieldConstraintMap(), biz
				.getConverContentMap(), null);
	}
	
	public String getByApplyId(){
		// The id is resolved with mode 1 here and with mode 2 in getByApproveId.
		Integer adjustId = biz.getAdjustId(id, 1);
		return getEditPage(adjustId);
	}
	
	public String getByApproveId(){
		Integer adjustId = biz.getAdjustId(id, 2);
		return getEditPage(adjustId);
	}
	
	/**
	 * When no record is found, entity stays as bound from the request, and the page still opens in
	 * edit mode.
	 */
	private String getEditPage(Integer adjustId){
		AttAdjust entityData = biz.get(adjustId);
		if(entityData != null)
			entity = entityData;
		request.setAttribute("editPage", true);
		return "editPage";
	}
}
