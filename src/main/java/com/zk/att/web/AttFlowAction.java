/*
 * Serves the approval-flow screen on top of the generic export CRUD action. Listing shows only
 * valid flows. edit refuses a flow whose type and rule pair already exists and otherwise hands the
 * entity and request to saveFlow. Deletion only marks flows invalid, so their rows stay and the
 * list hides them. getById puts the flow's nodes into the request before the parent prepares the
 * edit page.
 */
package com.zk.att.web;

import com.zk.att.biz.IAttFlowBiz;
import com.zk.att.entity.AttFlow;
import com.zk.att.enums.AttFlowValidFlagEnum;
import com.zk.common.aop.annotation.LogDB;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.aop.annotation.LogProp;
import com.zk.common.aop.annotation.LogRequest;
import com.zk.common.util.PageUtil;
import com.zk.common.web.ExportCrudAction;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * @description 审批流程Action
 */
@SuppressWarnings("serial")
@Controller
@Scope("prototype")
public class AttFlowAction extends ExportCrudAction<AttFlow, IAttFlowBiz> {

	/**
	 * @description 重写父类getAll方法，只列出有效流程
	 */
	@Override
	public String getAll() {
		// The condition has to be added before super.getAll builds its query; otherwise flows
		// marked invalid would be listed too.
		pager.putConnectHql(" and e.validFlag=1");
		return super.getAll();
	}

	/**
	 * @description 重写父类edit方法，流程类型及规则已存在时不保存；否则保存流程及其节点(nodeNos)
	 */
	@Override
	@LogRequest(requestParams = "entity.flowType")
	public String edit() {
		// Checked before saving, so a duplicate type and rule pair answers "500" with the
		// localized message and nothing is written.
		if (biz.isTypeAndRuleExists(entity.getFlowType(), entity.getFlowRule())) {
			retStr = "500";
			msgStr = PageUtil.i18n("${att_flow_isExist}");
			this.writerRetResult(retStr, msgStr);
			return null;
		}
		// saveFlow gets the request along with the entity, and the answer is "ok" with msgStr left
		// as it already was.
		biz.saveFlow(entity, request);
		retStr = "ok";
		this.writerRetResult(retStr, msgStr);
		return null;
	}

	/**
	 * @description 删除流程：置为无效
	 */
	@Override
	@LogDB(items = { @LogDBItem(idsNameInReq = "ids", entityClass = "AttFlow", entityFields = { "flowType", "flowRule" }) })
	public String del() {
		// Each id is loaded and saved again with the invalid flag, and the answer keeps the
		// default retStr and msgStr.
		for (Integer flowId : idsArr) {
			entity = biz.get(flowId);
			entity.setValidFlag(AttFlowValidFlagEnum.Invalid.getValue());
			biz.save(entity);
		}
		this.writerRetResult(retStr, msgStr);
		return null;
	}

	/**
	 * @description 编辑页面；已有流程时带出其审批节点
	 */
	@Override
	public String getById() {
		// A null id means a new flow, so no nodes attribute is set.
		if (null != id) {
			request.setAttribute("nodes", biz.getAttNodes(id));
		}
		return super.getById();
	}

	/**
	 * @description 导出报表
	 */
	@LogProp
	public String export() throws Exception {
		String queryConditions = request.getParameter("queryConditions");
		// The export query comes from the raw queryConditions parameter, and biz's content map
		// converts the exported values.
		return exportNew(getDataSource(biz.getExportHql(queryConditions)), null, biz.getConverContentMap(), null);
	}
}
