/*
 * Manages out records. The list is scoped by the current user and a time range. edit checks the
 * approval flow and overlapping times before saving for selected people or departments. del,
 * export and getById are overridden, and edit pages can also be opened by apply or approve id. A
 * user id of -1 marks a self-service user, whose username is used as the person pin.
 */
package com.zk.att.web;

import com.zk.att.biz.IAttOutBiz;
import com.zk.att.entity.AttFlow;
import com.zk.att.entity.AttOut;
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

import java.util.Date;
import java.util.Map;

import net.sf.json.JSONObject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * @description 公出表Action
 */
@Controller
@Scope("prototype")
public class AttOutAction extends ExportCrudAction<AttOut, IAttOutBiz> {

	@Override
	public String getAll() {
		AuthUser authUser = AuthPermUtil.getCurrentUser();
		// A self-service user sees only their own pin. A non-superuser is limited by the
		// department filter from AttAuthUtils. A superuser is unrestricted.
		if(authUser.getId() == -1){
			pager.putConnectHql(" and e.personPin = '" + escapeHql(authUser.getUsername()) + "'");
		}else if(!authUser.getIsSuperuser()){
			pager.putConnectHql(AttAuthUtils.fileterAuth(authUser.getId(), "e.deptId"));
		}
		// Single quotes are doubled before going into the HQL literals. The range filter applies
		// only when both bounds are given, and it keeps a record that starts inside the range,
		// ends inside it, or spans it entirely.
		String beginTime = escapeHql(request.getParameter("beginTime"));
		String endTime = escapeHql(request.getParameter("endTime"));
		if (beginTime != null && endTime != null) {
			pager.putConnectHql(" and (e.startDatetime between '" + beginTime + "' and '"+endTime+"' or e.endDatetime between '"
					+ beginTime + "' and '"+endTime+"' or (e.startDatetime < '"+beginTime+"' and e.endDatetime > '"+endTime+"'))");
		}
		return super.getAll();
	}

	// 转义HQL字符串字面量中的单引号
	private static String escapeHql(String value) {
		// A null value passes through unchanged, so the null check on the range bounds still
		// works.
		return value == null ? null : value.replace("'", "''");
	}
	
	@LogRequest(requestParams="entity.startDatetime/entity.endDatetime")
	@Override
	public String edit(){
		int countSame = 0;

		// 如果是普通用户登录，此方法进行重复判断操作
		if(AuthPermUtil.getCurrentUser().getId() == -1){
			String pin = AuthPermUtil.getCurrentUser().getUsername();
			
			// 判断适合此人的公出流程是否存在
			Date startDateTime = AttDateUtils.getMinOfDay(entity.getStartDatetime());// 当天 00:00:00
			Date endDateTime = AttDateUtils.getMaxOfDay(entity.getEndDatetime());// 当天 23:59:59
			String flowRule = AttApproveUtils.getFlowRule(startDateTime, endDateTime, pin);
				
			String propertyNames[] = {"flowType","validFlag", "flowRule"};
			Object[] values = {"3", AttFlowValidFlagEnum.Valid.getValue(), flowRule};
			AttFlow attFlow = AttApproveUtils.findAttFlow(propertyNames, values);
			
			if(null == attFlow) {
				retStr = "400";
				msgStr = PageUtil.i18n("${att_approve_tips2}");
				this.writerRetResult(retStr, msgStr);
				return null;
			}
			
			// A self-service user is checked for overlap against their own pin. The admin branch
			// counts overlaps across the chosen person and department ids.
			countSame = AttExceptionUtils.countSameTimeByPin(pin, null, 
					entity.getStartDatetime(), entity.getEndDatetime());
		}else{
			countSame = AttExceptionUtils.countSameTimeByAdmin(request.getParameter("personIds"), request.getParameter("deptIds"),
					entity.getStartDatetime(), entity.getEndDatetime());
		}
		
		if(countSame > 0){
			retStr = "400";
			msgStr = PageUtil.i18n("${att_approve_tips}");
			this.writerRetResult(retStr, msgStr);
			return null;
		}
		
		biz.saveOut(entity, request.getParameter("personIds"), request.getParameter("deptIds"));
		retStr = "ok";
		this.writerRetResult(retStr, msgStr);
		return null;
	}

	@Override
	@LogDB(items = { @LogDBItem(idsNameInReq = "ids", entityClass = "AttOut", entityFields = { "deptName",
			"personName" }) })
	public String del(){
		biz.deleteOut(idsArr);
		retStr = "ok";
		this.writerRetResult(retStr, msgStr);
		return null;
	}

	@Override
	// 覆盖父类getById，当id为null时使用
	public String getById(){
		// 若是普通用户（id=-1）登录，先判断其是否存在与此用户对应的审批流程；
		// 否则返回编辑页面。
		if (id == null){
			// isMayAdd returns an empty map when adding is allowed. Otherwise its ret and msg
			// entries are written back and no page opens.
			if(AuthPermUtil.getCurrentUser().getId() == -1){
				Map<String, String> retMap = AttApproveUtils.isMayAdd("3");
				if(!retMap.isEmpty()){
					retStr = retMap.get("ret");
					msgStr = retMap.get("msg");
					this.writerRetResult(retStr, msgStr);
					return null;
				}
				// The returned JSON is discarded here; the call is made with the request before
				// the self-service page is returned.
				biz.getApproveInfo(request);
				return "editPageSelf";
			} else {
				return "editPage";
			}
		}
		return super.getById();
	}

	/**
	 * @description 导出公出数据
	 */
	@LogProp
	public String export() throws Exception {
		String queryConditions = request.getParameter("queryConditions");

		return super.exportNew(getDataSource(biz.getExportHql(queryConditions)), biz.getFieldConstraintMap(), biz.getConverContentMap(), null);
	}
	
	/**
	 * @description 获取页面审批流程信息
	 */
	public void getApproveInfo() {
		JSONObject nodeJSONObject = biz.getApproveInfo(request);
		printWriter(nodeJSONObject);
	}
	
	/**
	 * @description 根据申请id获取公出编辑页面
	 */
	public String getByApplyId() {
		// The second argument chooses the lookup: 1 finds the out record by apply id, and 2 by
		// approve id.
		Integer outId = biz.getOutId(id, 1);
		return getEditPage(outId);

	}
	
	/**
	 * @description 根据审批id获取公出编辑页面
	 */
	public String getByApproveId() {
		Integer outId = biz.getOutId(id, 2);
		return getEditPage(outId);
	}
	
	private String getEditPage(Integer outId) {
		AttOut entityData = biz.get(outId);
		// If no record is found, the entity prepared for the action is kept. The editPage flag is
		// set either way.
		if(entityData != null) {
			entity = entityData;
		}
		request.setAttribute("editPage", true);
		return "editPage";
	}
}
