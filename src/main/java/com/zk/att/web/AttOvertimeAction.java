/*
 * Handles web requests for overtime records on top of the generic export-capable CRUD action.
 * List, save, delete, view and export each fill the inherited pager, entity, id and retStr/msgStr
 * state, then either defer to the base class or write a result straight back. The current user
 * decides the scope: user id -1 sees only rows whose personPin equals its username, other
 * non-superusers are limited by department, and superusers see everything. A save is refused
 * whenever its time span overlaps an existing record.
 */
package com.zk.att.web;

import com.zk.att.biz.IAttOvertimeBiz;
import com.zk.att.entity.AttOvertime;
import com.zk.att.util.AttApproveUtils;
import com.zk.att.util.AttAuthUtils;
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

/**
 * 加班设置类
 */
@Controller
@Scope("prototype")
public class AttOvertimeAction extends ExportCrudAction<AttOvertime, IAttOvertimeBiz>{

	@Override
	public String getAll() {
		AuthUser authUser = AuthPermUtil.getCurrentUser();
        if (authUser.getId() == -1){
        	pager.putConnectHql(" and e.personPin = '" + escapeHql(authUser.getUsername()) + "'");
        }else if (!authUser.getIsSuperuser()) {
        	pager.putConnectHql(AttAuthUtils.fileterAuth(authUser.getId(),"e.deptId"));
		} 
        //日期条件
        String beginTime = escapeHql(request.getParameter("beginTime"));
        String endTime = escapeHql(request.getParameter("endTime"));
        if (beginTime != null && endTime != null) {
            // Keeps a row if its start or its end falls inside the range, or if it spans the whole
            // range. Both parameters must be present; with only one of them, no date filter is
            // added.
            pager.putConnectHql(" and (e.startDatetime between '"+beginTime+"' and '"+endTime+"' or e.endDatetime between '"+beginTime+"' and '"+endTime+"'" +
            		" or (e.startDatetime < '"+beginTime+"' and e.endDatetime > '"+endTime+"'))" );
        }
        
        return super.getAll();
	}

	@LogRequest(requestParams = "entity.startDatetime/entity.endDatetime")
	@Override
	public String edit() {
		// Overlapping records are counted for the caller's own pin when the user id is -1.
		// Otherwise they are counted for the submitted personIds/deptIds, so that one request can
		// cover several people.
		int countSame = 0;
		if (AuthPermUtil.getCurrentUser().getId()==-1) {//服务
			String pin = AuthPermUtil.getCurrentUser().getUsername();
			countSame = AttExceptionUtils.countSameTimeByPin(pin,null, entity.getStartDatetime(),entity.getEndDatetime());

		}else {
			countSame = AttExceptionUtils.countSameTimeByAdmin(request.getParameter("personIds"),request.getParameter("deptIds"), entity.getStartDatetime(),entity.getEndDatetime());
		}

		// Any overlap rejects the whole request with code 400 and nothing is saved; a count of
		// zero lets saveOvertime run for every selected person and department.
		if(countSame>0){//存在重复拦截
			retStr = "400";
			msgStr = PageUtil.i18n("${att_approve_tips}");
			writerRetResult(retStr, msgStr);
			return null;
		}
		biz.saveOvertime(entity,request.getParameter("personIds"),request.getParameter("deptIds"));
		retStr = "ok";
		writerRetResult(retStr, msgStr);
		return null;
	}

	@LogDB(items = { @LogDBItem(idsNameInReq = "ids", entityClass = "AttOvertime", entityFields = { "deptName","personName" }) })
	@Override
	public String del() {
		biz.deleteOvertime(idsArr);
		retStr = "ok";
		writerRetResult(retStr, msgStr);
		return null;
	}

	
	@Override
	public String getById() {
		// A null id means a new record. A user with id -1 first goes through isMayAdd, where an
		// empty map means adding is allowed and a non-empty map carries the ret/msg to send back.
		if(id == null){
			if (AuthPermUtil.getCurrentUser().getId()==-1) {
				Map<String, String> retMap = AttApproveUtils.isMayAdd("4");
				if (!retMap.isEmpty()) {
					retStr = retMap.get("ret");
					msgStr = retMap.get("msg");
					writerRetResult(retStr, msgStr);
					return null;
				}
				//查找审批信息
				biz.getApproveInfo(request);
				return "editPageSelf";
			}else {
				return "editPage";
			}
		}else{
			return super.getById();
		}
	}

	/**
	 * 导出-new
	 * @return
	 * @throws Exception
	 */
	@LogProp
	public String export() throws Exception{
		String queryConditions = request.getParameter("queryConditions");
		return super.exportNew(getDataSource(biz.getExportHql(queryConditions)), 
				biz.getFieldConstraintMap(), biz.getConverContentMap(), null);
	}
	
    /**
     * @desc 通过员工审批单信息查看加班
     * @return editPage
     */
    public String getByApplyId(){
    	// The second argument selects how id is resolved to an overtime id: 1 here, and 2 in
    	// getByApproveId.
    	Integer overtimeId = biz.getOvertimeId(id,1);
		return getEditPage(overtimeId);
	}

	
	 /**
     * @desc 通过经理审批单信息查看加班
     * @return editPage
     */
    
    public String getByApproveId(){
    	Integer overtimeId = biz.getOvertimeId(id,2);
		return getEditPage(overtimeId);
	}

	
	private String getEditPage(Integer overtimeId) {
		AttOvertime entityData = (AttOvertime)biz.get(overtimeId);
		// When nothing is found, entity keeps its current value, but the page is still flagged as
		// an edit page.
		if(entityData!=null){
			entity = entityData;
		}
		request.setAttribute("editPage", true);
		return "editPage";
	}

	//转义HQL字符串常量中的单引号
	private static String escapeHql(String value) {
		// Doubles single quotes so a request value can sit inside a quoted HQL literal, e.g. a'b
		// becomes a''b. Null passes through unchanged, which the null checks in getAll depend on.
		return value == null ? null : value.replace("'", "''");
	}
	
}
