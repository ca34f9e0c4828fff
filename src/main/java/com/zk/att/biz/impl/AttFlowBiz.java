/*
 * Manages approval flows: saves a flow with its ordered nodes, builds the export query, maps flow
 * type codes to localized labels and renders a flow's node chain as text. It also checks whether a
 * valid flow already exists for a type. Nodes link to a flow through AttFlowNodeMap rows with a
 * 1-based sort number. getAttNodes later sorts those rows by their natural ordering.
 */
package com.zk.att.biz.impl;

import com.zk.att.biz.IAttFlowBiz;
import com.zk.att.biz.IAttFlowNodeMapBiz;
import com.zk.att.biz.IAttNodeBiz;
import com.zk.att.dao.IAttFlowDao;
import com.zk.att.entity.AttFlow;
import com.zk.att.entity.AttFlowNodeMap;
import com.zk.att.entity.AttNode;
import com.zk.att.enums.AttFlowValidFlagEnum;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.util.ExportUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.SQLUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * FlowBiz
 *
 */
@Service
public class AttFlowBiz extends BaseBiz<AttFlow, IAttFlowDao> implements IAttFlowBiz {

  @Autowired
  private IAttNodeBiz attNodeBiz;
  @Autowired
  private IAttFlowNodeMapBiz attFlowNodeMapBiz;

  @Override
  public void saveFlow(AttFlow entity, HttpServletRequest request) {

    String nodeNos = request.getParameter("nodeNos");// 得到流程中的各节点编号
    String[] nodeNoArr = nodeNos.split(",");
    String flowType = entity.getFlowType();
    // Only types 1, 2 and 3 keep a rule; isTypeAndRuleExists uses the same split, checking the
    // rule only for those types.
    if ("0".equals(flowType) || "4".equals(flowType) || "5".equals(flowType) || "6".equals(flowType)) {
      // 当是考勤签卡、加班、调整考勤和调整班次时，流程规则设为空
      entity.setFlowRule(null);
    }
    entity.setValidFlag(AttFlowValidFlagEnum.Valid.getValue());
    // The managed instance returned by merge is the one the node-map rows must reference.
    AttFlow attFlow = dao.merge(entity);
    // Stored as the string "1", "2" and so on, following the order of nodeNos.
    int sortNo = 1;
    String[] propertyNames = {"nodeNo", "validFlag"};
    for (String nodeNo : nodeNoArr) {
      Object[] values = {nodeNo, AttFlowValidFlagEnum.Valid.getValue()};
      // Takes the first valid node with that number; if none matches, get(0) throws and no later
      // node is linked.
      AttNode attNode = attNodeBiz.findBy(propertyNames, values).get(0);
      /* 插入流程节点表 */
      AttFlowNodeMap attFlowNodeMap = new AttFlowNodeMap();
      attFlowNodeMap.setSortNo(String.valueOf(sortNo));// 节点顺序号
      attFlowNodeMap.setAttFlow(attFlow);
      attFlowNodeMap.setAttNode(attNode);
      attFlowNodeMapBiz.merge(attFlowNodeMap);
      sortNo++;
    }

  }

  @Override
  public String getExportHql(String queryConditions) {
    String hql = SQLUtil.getHQL("att.flowAction.getFlowByParam");
    List<String> params = new ArrayList<String>();
    hql = ExportUtil.packageHQL(queryConditions, params, hql);
    // Adds id as a secondary sort key. The leading comma means this is only valid HQL when the
    // packaged query already ends in an order by clause.
    if (!hql.contains("order by id")) {
      hql += " ,id asc";
    }
    return hql;
  }

  @Override
  public Map<String, List<String>> getConverContentMap() {
    // Each "code=label" entry maps a stored flowType code to its localized label for the flowType
    // column.
    Map<String, List<String>> converContent = new HashMap<>();
    List<String> flowType = new ArrayList<>();
    flowType.add("0=" + PageUtil.i18n("${att_leftMenu_sign}"));
    flowType.add("1=" + PageUtil.i18n("${att_leftMenu_leave}"));
    flowType.add("2=" + PageUtil.i18n("${att_leftMenu_trip}"));
    flowType.add("3=" + PageUtil.i18n("${att_leftMenu_out}"));
    flowType.add("4=" + PageUtil.i18n("${att_leftMenu_overtime}"));
    flowType.add("5=" + PageUtil.i18n("${att_leftMenu_adjust}"));
    flowType.add("6=" + PageUtil.i18n("${att_leftMenu_class}"));
    converContent.put("flowType", flowType);
    return converContent;

  }

  @Override
  public String getAttNodes(Integer id) {
    AttFlow attFlow = get(id);
    // Produces the localized start text, each node name in sorted order and the end text, joined
    // by ">>"; a flow with no nodes gives just start>>end.
    StringBuffer nodes = new StringBuffer();
    nodes.append(PageUtil.i18n("${att_flow_start}") + ">>");
    List<AttFlowNodeMap> attFlowNodeMapList = attFlowNodeMapBiz.findBy("attFlow", attFlow);
    Collections.sort(attFlowNodeMapList);
    for (AttFlowNodeMap attFlowNodeMap : attFlowNodeMapList) {
      nodes.append(attFlowNodeMap.getAttNode().getNodeName() + ">>");
    }
    nodes.append(PageUtil.i18n("${att_flow_end}"));
    return nodes.toString();
  }

  @Override
  public boolean isTypeAndRuleExists(String flowType, String flowRule) {
    // Leave, trip and out flows are unique per rule, so a match needs the same rule; every other
    // type allows only one valid flow per type.
    if ("1".equals(flowType) || "2".equals(flowType) || "3".equals(flowType)) {
      String[] propertyNames = {"flowType", "flowRule", "validFlag"};
      Object[] values = {flowType, flowRule, AttFlowValidFlagEnum.Valid.getValue()};
      List<AttFlow> attFlowList = findBy(propertyNames, values);
      if (attFlowList.size() > 0) {// 当有该流程类型及其编码的记录时候
        return true;
      }
    } else {
      String[] propertyNames = {"flowType", "validFlag"};
      Object[] values = {flowType, AttFlowValidFlagEnum.Valid.getValue()};
      List<AttFlow> attFlowList = findBy(propertyNames, values);
      if (attFlowList.size() > 0) {// 当有该流程记录时候
        return true;
      }
    }
    return false;
  }
}
