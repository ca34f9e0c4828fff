/*
 * Web action for approval records. It lists them per caller, exports them with a computed flow
 * status, and carries out approve or refuse on one record. approve and refuse load the record,
 * find its application through getAttApply, and answer 500 when that application's flow status is
 * Over or Refuse; otherwise biz performs the step. edit is overridden to save nothing and only
 * report ok. hasApproveInfo and getFlowStatus pass checks through to biz.
 */
package com.zk.att.web;

import com.zk.att.biz.IAttApproveBiz;
import com.zk.att.entity.AttApply;
import com.zk.att.entity.AttApprove;
import com.zk.att.enums.AttApproveStatusEnum;
import com.zk.att.enums.AttFlowStatusEnum;
import com.zk.att.util.AttAuthUtils;
import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthPermUtil;
import com.zk.common.aop.annotation.LogDB;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.aop.annotation.LogProp;
import com.zk.common.aop.annotation.LogRequest;
import com.zk.common.util.PageUtil;
import com.zk.common.web.ExportCrudAction;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class AttApproveAction
		extends ExportCrudAction<AttApprove, IAttApproveBiz> {
	public String getAll() {
		AuthUser authUser = AuthPermUtil.getCurrentUser();
		
		if("".equals(pager.getOrderBy())){
			pager.setOrderBy("createDatetime");
			pager.setOrderType("desc");
		}
		// An id of -1 limits rows to approvals where the caller is the approver pin.
		if(authUser.getId() == -1){
			// quotes in the user name are escaped for the HQL literal
			pager.putConnectHql(" and e.approvePersonPin = '"+authUser.getUsername().replace("'", "''")+"'");
		}else if(!authUser.getIsSuperuser()){
			pager.putConnectHql(AttAuthUtils.fileterAuth(authUser.getId(), "e.deptId"));
		}
		return super.getAll();
	}

	@Override
	@LogRequest(requestParams={"entity.approvePersonPin"})
	public String edit() {
		// Nothing is saved here; the method only reports ok.
		retStr = "ok";
		writerRetResult(retStr,msgStr);
		return null;
	}
	
	@Override
	@LogDB(items = @LogDBItem(idsNameInReq = "ids", entityClass = "AttApprove", entityFields = "id"))
	public String del() {
		return super.del();
	}
	
	@Override
	public String getById() {
		if (null == id) {
			return "editPage";
		}
		return super.getById();
	}
	
	@LogProp
	public String export() throws Exception {
		String queryConditions = request.getParameter("queryConditions");
		List<AttApprove> dataSource = getDataSource(biz
				.getExportHql(queryConditions));
		// Each row's flowStatus is computed through biz from its id and approval type before
		// export, one call per row.
		for (AttApprove attApprove : dataSource) {
			String idStr = attApprove.getId().toString();
			attApprove.setFlowStatus(biz.getFlowStatus(idStr, attApprove.getApproveType()));
		}
		return exportNew(dataSource, biz.getFieldConstraintMap(), biz
				.getConverContentMap(), null);
	}
	
	@LogDB(items = @LogDBItem(idsNameInReq = "ids", entityClass = "AttApprove", entityFields = "id"))
	public String approve(){
		AttApprove attApprove = biz.get(id);
		AttApply attApply = null;
		// getAttApply receives the record and its type with a null application and must return
		// one, since its flow status is read directly.
		attApply = biz.getAttApply(biz.get(id), attApprove.getApproveType(), attApply);
		// An application whose flow is already Over or Refuse gets 500 with the no-approve
		// message, and biz is not called.
		if(AttFlowStatusEnum.Over.getValue().equals(attApply.getFlowStatus()) || AttFlowStatusEnum.Refuse.getValue().equals(attApply.getFlowStatus())){
			retStr = "500";
			msgStr = PageUtil.i18n("${att_approve_noApprove}");
			writerRetResult(retStr,msgStr);
			return null;
		}
		biz.approve(id);
		
		// On success this method leaves retStr unset, so it keeps its earlier value.
		writerRetResult(retStr,msgStr);
		return null;
	}
	
	@LogDB(items = @LogDBItem(idsNameInReq = "ids", entityClass = "AttApprove", entityFields = "id"))
	public String refuse(){
		AttApprove attApprove = biz.get(id);
		AttApply attApply = null;
		attApply = biz.getAttApply(biz.get(id), attApprove.getApproveType(), attApply);
		if(AttFlowStatusEnum.Over.getValue().equals(attApply.getFlowStatus()) || AttFlowStatusEnum.Refuse.getValue().equals(attApply.getFlowStatus())){
			retStr = "500";
			msgStr = PageUtil.i18n("${att_approve_noApprove}");
			writerRetResult(retStr,msgStr);
			return null;
		}
		biz.refuse(id);
		
		writerRetResult(retStr,msgStr);
		return null;
	}
	
	/**
	 * Returns false when the current user is approver on at least one record in WaitApprove
	 * status, and true when there are none.
	 */
	public boolean hasApproveInfo(){
		String[] propertyNames = {"approvePersonPin" , "approveStatus"};
		Object[] values = {AuthPermUtil.getCurrentUser().getUsername(), AttApproveStatusEnum.WaitApprove.getValue()};
		int countInfo = biz.countByProperties(propertyNames, values);
		if(countInfo > 0){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * paramArray must hold the id and the approval type in that order, matching the call in
	 * export.
	 */
	public String getFlowStatus(Object[] paramArray){
		return biz.getFlowStatus(paramArray[0],paramArray[1]);
	}
}
