/*
 * Web action for attendance applications. It orders and scopes the list by caller, logs deletes,
 * exports the rows matched by query conditions, and opens a detail view. A caller with id -1 sees
 * only rows for their own pin, and other non-superusers get a department filter from AttAuthUtils.
 */
package com.zk.att.web;

import com.zk.att.biz.IAttApplyBiz;
import com.zk.att.entity.AttApply;
import com.zk.att.util.AttAuthUtils;
import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthPermUtil;
import com.zk.common.aop.annotation.LogDB;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.aop.annotation.LogProp;
import com.zk.common.web.ExportCrudAction;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class AttApplyAction
		extends ExportCrudAction<AttApply, IAttApplyBiz> {
	public String getAll() {
		AuthUser authUser = AuthPermUtil.getCurrentUser();
		
		// Without a chosen order, rows are sorted by createDatetime with the newest first.
		if("".equals(pager.getOrderBy())){
			pager.setOrderBy("createDatetime");
			pager.setOrderType("desc");
		}
		if(authUser.getId() == -1){
			// quotes in the user name are escaped for the HQL literal
			pager.putConnectHql(" and e.personPin = '"+authUser.getUsername().replace("'", "''")+"'");
		}else if(!authUser.getIsSuperuser()){
			pager.putConnectHql(AttAuthUtils.fileterAuth(authUser.getId(), "e.deptId"));
		}
		return super.getAll();
	}

	@Override
	@LogDB(items = @LogDBItem(idsNameInReq = "ids", entityClass = "AttApply", entityFields = "id"))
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
		// queryConditions goes to getExportHql, and the rows are exported with the constraint and
		// conversion maps from biz.
		List<AttApply> dataSource = getDataSource(biz
				.getExportHql(queryConditions));
		return exportNew(dataSource, biz.getFieldConstraintMap(), biz
				.getConverContentMap(), null);
	}
	
	public String applyView(){
		biz.getApplyInfo(id,request);
		return "winAttApplyView";
	}
	
	/**
	 * paramArray must hold at least two elements, which are passed by position; a shorter array
	 * throws.
	 */
	public String getAttException(Object[] paramArray){
		return biz.getAttException(paramArray[0],paramArray[1]);
	}
	
	public String update(){
		// The count returned by biz.update is placed between two fixed text pieces.
		msgStr = "成功插入" + biz.update() + "记录";
		writerRetResult(retStr,msgStr);
		return null;
	}
}
