/*
 * Handles approval nodes. The list shows only valid nodes and can be narrowed to a set of ids.
 * edit rejects a person who does not exist and any person or position already used by a valid
 * node. del refuses nodes that still have linked data and node number "1", then soft-deletes by
 * marking nodes invalid. isNoExist and isNameExist answer uniqueness checks for the edit form.
 */
package com.zk.att.web;

import com.zk.att.biz.IAttNodeBiz;
import com.zk.att.entity.AttNode;
import com.zk.att.entity.AttPerson;
import com.zk.att.enums.AttFlowValidFlagEnum;
import com.zk.att.enums.AttNodeTypeEnum;
import com.zk.common.aop.annotation.LogDB;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.aop.annotation.LogProp;
import com.zk.common.aop.annotation.LogRequest;
import com.zk.common.util.PageUtil;
import com.zk.common.web.ExportCrudAction;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * @description 审批节点Action
 */
@Controller
@Scope("prototype")
public class AttNodeAction extends ExportCrudAction<AttNode, IAttNodeBiz> {

	/**
	 * @description 重写父类getAll方法，加入页面传递的筛选条件过滤分页数据
	 */
	@Override
	public String getAll() {
		// findEmpIds is a comma-separated id string. toIdList rewrites it so that only parsed
		// integers are joined into the HQL condition.
		String findEmpIds = request.getParameter("findEmpIds");
		if (findEmpIds != null) {
			pager.putConnectHql(" and" + PageUtil.processInConnectHql("in", "e.id", toIdList(findEmpIds)));
		}
		// Every listing is restricted to nodes with validFlag 1, which hides soft-deleted ones.
		pager.putConnectHql(" and e.validFlag=1");
		return super.getAll();
	}

	/**
	 * @description 将逗号分隔的编号串规范为整数编号列表
	 */
	private static String toIdList(String ids) {
		// Blank items are skipped and each other item is parsed as an integer. For example, " 3,
		// ,7" becomes "3,7". A non-numeric item throws NumberFormatException, and an input of only
		// commas gives "".
		StringBuilder idList = new StringBuilder();
		for (String item : ids.split(",")) {
			String value = item.trim();
			if (value.isEmpty()) {
				continue;
			}
			if (idList.length() > 0) {
				idList.append(",");
			}
			idList.append(Integer.valueOf(value));
		}
		return idList.toString();
	}

	/**
	 * @description 重写父类edit方法，加入人员编号是否存在方法
	 */
	@Override
	@LogRequest(requestParams = "entity.nodeName")
	public String edit() {
		String nodeType = request.getParameter("entity.nodeType");
		AttNode attNodeIsExist = new AttNode();

		// For a person node, the pin must first resolve to a person. A duplicate is then a valid
		// node with the same pin.
		if (AttNodeTypeEnum.Person.getValue().equals(nodeType)) {
			// 若所选人员在节点中已存在
			String personPin = request.getParameter("entity.attPerson.person.pin");
			// 判断所选人员是否属于组织机构
			AttPerson attPerson = biz.getPersPerson(personPin);
			if (null == attPerson) {
				retStr = "500";
				msgStr = PageUtil.i18n("${att_class_isNotExisetPersonPin}");
				this.writerRetResult(retStr, msgStr);
				return null;
			}

			attNodeIsExist.setPersonPin(personPin);
			attNodeIsExist.setValidFlag((short) 1);
			if (biz.isExist(attNodeIsExist)) {
				retStr = "500";
				msgStr = PageUtil.i18n("${att_node_personIsExist}");
				this.writerRetResult(retStr, msgStr);
				return null;
			}
		} else if (AttNodeTypeEnum.Position.getValue().equals(nodeType)) {
			// 若所选岗位在节点中已存在
			Integer persPositionId = Integer.valueOf(request.getParameter("entity.persPosition.id"));
			attNodeIsExist.setPositionId(persPositionId);
			attNodeIsExist.setValidFlag((short) 1);
			if (biz.isExist(attNodeIsExist)) {
				retStr = "500";
				msgStr = PageUtil.i18n("${att_node_positionIsExist}");
				this.writerRetResult(retStr, msgStr);
				return null;
			}
		}

		// Node types other than person and position are saved without any duplicate check.
		biz.saveAttNode(entity, request);
		retStr = "ok";
		this.writerRetResult(retStr, msgStr);
		return null;
	}

	@Override
	@LogDB(items = { @LogDBItem(idsNameInReq = "ids", entityClass = "AttNode", entityFields = { "nodeNo", "nodeName" }) })
	public String del() {
		String[] idArray = ids.split(",");

		Integer idInt = null;

		// 判断节点是否已关联班次或流程，是则不能删除
		Boolean isExistFkData = biz.isExistFkData(idsArr);
		// The linked-data check covers the whole batch, so one linked node blocks every deletion.
		if (isExistFkData) {
			retStr = "500";
			msgStr = PageUtil.i18n("${att_common_relationDataCanNotDel}");
			this.writerRetResult(retStr, msgStr);
			return null;
		}
		// All ids are checked for node number "1" before any update, so a protected node in the
		// batch leaves every node unchanged.
		for (String id : idArray) {
			if ("1".equals(((AttNode) biz.get(Integer.valueOf(id))).getNodeNo())) {
				retStr = "500";
				msgStr = PageUtil.i18n("${att_node_noDelete}");
				this.writerRetResult(retStr, msgStr);
				return null;
			}
		}
		// Deletion is soft: each node is marked Invalid and saved, so the list filter on validFlag
		// 1 no longer shows it.
		for (String id : idArray) {
			idInt = Integer.valueOf(id);
			entity = biz.get(idInt);
			((AttNode) entity).setValidFlag(AttFlowValidFlagEnum.Invalid.getValue());
			biz.save(entity);
		}

		this.writerRetResult(retStr, msgStr);
		return null;
	}

	@Override
	/**
	 * 覆盖父类getById，当id为null时使用
	 */
	public String getById() {
		// A null id opens an empty edit page for a new node.
		if (null == id) {
			return "editPage";
		}

		return super.getById();
	}

	/**
	 * @description 判断编号是否已存在；true代表不存在，可以新增
	 */
	public void isNoExist() {
		String nodeNo = request.getParameter("nodeNo");

		// 设置考勤节点的有效性标志
		entity.setValidFlag(AttFlowValidFlagEnum.Valid.getValue());
		// When the submitted number equals the entity's current number, isExist keeps its earlier
		// value. Otherwise it is true only if no valid node has that number.
		if (!entity.getNodeNo().equals(nodeNo)) {
			isExist = !biz.isExist(entity);
		}

		writerRetResult(isExist);
	}

	/**
	 * @description 判断名称是否已存在;若存在则返回false
	 */
	public void isNameExist() {
		String nodeName = request.getParameter("nodeName");

		// 设置考勤节点的有效性标志
		entity.setValidFlag(AttFlowValidFlagEnum.Valid.getValue());
		// Same rule as isNoExist, applied to the node name.
		if (!entity.getNodeName().equals(nodeName)) {
			isExist = !biz.isExist(entity);
		}

		writerRetResult(isExist);
	}

	/**
	 * @description 导出报表
	 */
	@LogProp
	public String export() throws Exception {
		String queryConditions = request.getParameter("queryConditions");

		// Rows come from the HQL built from queryConditions. Only the conversion map is supplied,
		// with no field constraints.
		List dataSource = getDataSource(biz.getExportHql(queryConditions));
		return exportNew(dataSource, null, biz.getConverContentMap(), null);
	}
}
