/*
 * Stores approval nodes and supplies their export settings. saveAttNode fills a node from request
 * parameters according to its type. It copies department and person data from an attendance
 * person, or a position's id and name, and clears the fields of the other kind. It then saves the
 * node as valid. isExistFkData reports whether nodes are still used by any valid flow.
 */
package com.zk.att.biz.impl;

import com.zk.att.biz.IAttFlowNodeMapBiz;
import com.zk.att.biz.IAttNodeBiz;
import com.zk.att.biz.IAttPersonBiz;
import com.zk.att.dao.IAttNodeDao;
import com.zk.att.entity.AttFlowNodeMap;
import com.zk.att.entity.AttNode;
import com.zk.att.entity.AttPerson;
import com.zk.att.enums.AttFlowValidFlagEnum;
import com.zk.att.enums.AttNodeTypeEnum;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.util.ExportUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.SQLUtil;
import com.zk.pers.biz.IPersPositionBiz;
import com.zk.pers.entity.PersDepartment;
import com.zk.pers.entity.PersPosition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 审批节点
 * 
 */
@Service
public class AttNodeBiz extends BaseBiz<AttNode, IAttNodeDao> implements
IAttNodeBiz {

	@Autowired
	private IAttFlowNodeMapBiz attFlowNodeMapBiz;
	@Autowired
	private IAttPersonBiz attPersonBiz;
	@Autowired
	private IPersPositionBiz persPositionBiz;

	@Override
	public void saveAttNode(AttNode entity, HttpServletRequest request){
		String nodeType = entity.getNodeType();
		if(AttNodeTypeEnum.Person.getValue().equals(nodeType)){
			// For a person node, the pin comes from the request and must match exactly one
			// attendance person.
			String personPin = request.getParameter("entity.attPerson.person.pin");
			AttPerson attPerson = (AttPerson)attPersonBiz.findUniqueByProperty("person.pin", personPin);
			
			if (null != attPerson.getPerson().getDept()) {
				PersDepartment department = attPerson.getPerson().getDept();
				entity.setDeptId(department.getId());
				entity.setDeptName(department.getName());
				entity.setDeptNo(department.getCode());
			}
			
			entity.setPersonId(attPerson.getPerson().getId());
			entity.setPersonPin(attPerson.getPerson().getPin());
			entity.setPersonName(attPerson.getPerson().getName());
			entity.setPersonLastName(attPerson.getPerson().getLastName());
			// This second setPersonId overwrites the one above, so the stored personId is the
			// AttPerson id rather than the PersPerson id.
			entity.setPersonId(attPerson.getId());
			// Position fields are cleared so a node switched from position to person keeps no
			// stale position.
			entity.setPositionId(null);
			entity.setPositionName(null);
		}else if(AttNodeTypeEnum.Position.getValue().equals(nodeType)){
			Integer positionId = Integer.valueOf(request.getParameter("entity.persPosition.id"));
			PersPosition persPosition = (PersPosition)persPositionBiz.get(positionId);
			// Department and person fields are cleared so only the position identifies the node.
			// The entity.persPosition.id parameter must be an integer string.
			entity.setDeptId(null);
			entity.setDeptName(null);
			entity.setDeptNo(null);
			entity.setPersonId(null);
			entity.setPersonPin(null);
			entity.setPersonName(null);
			entity.setPersonLastName(null);
			entity.setPositionId(positionId);
			entity.setPositionName(persPosition.getName());
		}
		// Any other type, such as a leader node, keeps its fields unchanged. Every type is then
		// marked valid and passed to dao.merge.
		entity.setValidFlag(AttFlowValidFlagEnum.Valid.getValue());
		dao.merge(entity);
		

	}

	@Override
	public String getExportHql(String queryConditions) {
		String hql = SQLUtil.getHQL("att.nodeAction.getNodeByParam");
		List<String> params = new ArrayList<String>();
		// packageHQL folds queryConditions into the base query. Then id is added as a secondary
		// sort key unless the text "order by id" is already present.
		hql = ExportUtil.packageHQL(queryConditions, params, hql);
		if (!hql.contains("order by id")) {
			hql += " ,id asc";
		}
		return hql;
	}

	@Override
	public Map<String, List<String>> getConverContentMap() {
		Map<String, List<String>> converContent = new HashMap<String, List<String>>();
		List<String> nodeType = new ArrayList<String>();
		// Each entry is "code=label" with a localized label, pairing every stored node type code
		// with a display name for the export.
		nodeType.add(AttNodeTypeEnum.Leader.getValue() + "=" + PageUtil.i18n("${att_node_leader}"));
		nodeType.add(AttNodeTypeEnum.Person.getValue() +"="+ PageUtil.i18n("${att_node_person}"));
		nodeType.add(AttNodeTypeEnum.Position.getValue() +"=" + PageUtil.i18n("${att_node_position}"));
		converContent.put("nodeType", nodeType);
		return converContent;
	}

	@Override
	public List<AttNode> listAttNode(Integer[] attNodeIdArray) {
		return dao.listAttNode(attNodeIdArray);
	}

	@Override
	public AttPerson getPersPerson(String personPin) {
		return (AttPerson)attPersonBiz.findUniqueByProperty("person.pin", personPin);
	}

	@Override
		public Boolean isExistFkData(Integer[] idsArr) {
			List<AttFlowNodeMap> attFlowNodeMapList = this.attFlowNodeMapBiz.findIn("attNode.id", idsArr);
			for (AttFlowNodeMap attFlowNodeMap : attFlowNodeMapList) {
				// A node counts as in use only when a mapping links it to a valid flow; mappings
				// belonging to invalid flows are ignored.
				if(AttFlowValidFlagEnum.Valid.getValue().equals(attFlowNodeMap.getAttFlow().getValidFlag())){
					return true;
				}
			}
			return false;
		}
}
