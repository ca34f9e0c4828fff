/*
 * Resolves approval flows and approvers for attendance applications. For flow types 1 to 3, it
 * first grades the request by the applicant's scheduled workdays. It then picks the first valid
 * AttFlow matching the type. Its nodes are walked to find the approvers of each node, and their
 * names are formatted for the page. The five biz beans are static fields read from the application
 * context when the class is initialized. The instance methods act as display filters.
 */
package com.zk.att.util;

import com.zk.att.biz.IAttApproveBiz;
import com.zk.att.biz.IAttFlowBiz;
import com.zk.att.biz.IAttFlowNodeMapBiz;
import com.zk.att.biz.IAttPersonBiz;
import com.zk.att.biz.IAttPersonSchBiz;
import com.zk.att.biz.impl.AttApproveBiz;
import com.zk.att.biz.impl.AttFlowBiz;
import com.zk.att.biz.impl.AttFlowNodeMapBiz;
import com.zk.att.biz.impl.AttPersonBiz;
import com.zk.att.biz.impl.AttPersonSchBiz;
import com.zk.att.constant.AttCalculationConstant;
import com.zk.att.entity.AttFlow;
import com.zk.att.entity.AttFlowNodeMap;
import com.zk.att.entity.AttNode;
import com.zk.att.entity.AttPerson;
import com.zk.att.enums.AttApproveStatusEnum;
import com.zk.att.enums.AttFlowValidFlagEnum;
import com.zk.att.enums.AttNodeTypeEnum;
import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthPermUtil;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.Validator;
import com.zk.pers.entity.PersPerson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.dom4j.Element;

/** 
 * Class Name: AttApproveUtils.java
 * 功能描述：	考勤审批工具类
 */

public class AttApproveUtils {

	/**
	 * These lookups run once during class initialization, so every static method uses whatever the
	 * context returned then.
	 */
	private static IAttFlowNodeMapBiz attFlowNodeMapBiz = (IAttFlowNodeMapBiz)ApplicationContextUtil.getBean(AttFlowNodeMapBiz.class);
	private static IAttPersonBiz attPersonBiz = (IAttPersonBiz)ApplicationContextUtil.getBean(AttPersonBiz.class);
	private static IAttApproveBiz attApproveBiz = (IAttApproveBiz)ApplicationContextUtil.getBean(AttApproveBiz.class);
	private static IAttFlowBiz attFlowBiz = (IAttFlowBiz)ApplicationContextUtil.getBean(AttFlowBiz.class);
	private static IAttPersonSchBiz attPersonSchBiz = (IAttPersonSchBiz)ApplicationContextUtil.getBean(AttPersonSchBiz.class);
	/**
	 * 
	 * 功能描述：过滤审批类
	 * 
	 * @param statusObj
	 * @param request
	 * @return
	 * 
	 */
	public  boolean filterDataByStatus(Object statusObj, HttpServletRequest request) {
		// Only the WaitApprove status hides a row; every other status is shown. statusObj must not
		// be null because toString is called on it.
		boolean isShow =true;
		if(AttApproveStatusEnum.WaitApprove.getValue().equals(statusObj.toString())){
			isShow =false;
		}
		return isShow;
	}
	
	/**
	 * 
	 * 功能描述：返回审批对象集合
	 * 
	 * @param attFlow,applyPersPerson
	 * @return
	 */
	public static List<AttPerson> getAttAppovePersonList(AttFlow attFlow,PersPerson applyPersPerson){
		// Stays empty when the applicant is null, no node has sortNo "1", or the node type matches
		// no branch.
		List<AttPerson> approveAttPersonList = new ArrayList<AttPerson>();
		if(null != applyPersPerson){
			// 获取流程节点配置
			List<AttFlowNodeMap> attFlowNodeMapList = attFlowNodeMapBiz.findBy("attFlow", attFlow);
			AttNode attNode = null;
			for (AttFlowNodeMap attFlowNodeMap : attFlowNodeMapList) {
				// 获取第一个审批节点进行审批
				if("1".equals(attFlowNodeMap.getSortNo())){
					attNode = attFlowNodeMap.getAttNode();	
				}
			}
			// 判断审批节点配置
			if (null != attNode) {
				String nodeType = attNode.getNodeType();
				// 如果审批节点类型为上级则找申请人对应的上级
				if(AttNodeTypeEnum.Leader.getValue().equals(nodeType)&& null!=applyPersPerson.getPosition()
						&& null != applyPersPerson.getPosition().getParentPosition()){
					// The applicant's dept must be non-null here. The approvers are the people in
					// that dept who hold the parent position.
					Integer deptId = applyPersPerson.getDept().getId();
					Integer parentPositionId = applyPersPerson.getPosition().getParentPosition().getId();
					Map<String, Object> searchMap = new HashMap<String, Object>();
					searchMap.put("person.dept.id", deptId);
					searchMap.put("person.position.id", parentPositionId);
					approveAttPersonList = attPersonBiz.find(searchMap);
					// 如果审批节点类型为人员则找到对应人员
				} else if (AttNodeTypeEnum.Person.getValue().equals(nodeType)) {
					AttPerson attPerson = attPersonBiz.findUniqueBy("person.pin",
							attNode.getPersonPin());
					if (null != attPerson) {
						approveAttPersonList.add(attPerson);
					}
					// 如果审批节点类型为岗位则找岗位下所有人员
				} else if (AttNodeTypeEnum.Position.getValue().equals(nodeType)) {
					approveAttPersonList = attPersonBiz.findBy(
							"person.position.id", attNode.getPositionId());
				}
			}
		}
		return approveAttPersonList;
	}
	
	/**
	 * 获取流程审批节点信息与获取流程审批主管
	 * @param request
	 * @param flowType
	 * @return
	 */
	public static JSONObject getApproveInfo(HttpServletRequest request, String flowType) {
		// Stays "0" when either date parameter is absent, so the lowest rule tier is used.
		String flowRule = "0";
		String[] propertyNames = null;
		Object[] values = null;
		JSONObject nodeObj = new JSONObject();
		JSONArray nodeJSONArray = new JSONArray();
		JSONObject nodeMap = null;
		AuthUser authUser = AuthPermUtil.getCurrentUser();		
		//如果是总管理账号，不设置流程数据
		if(!authUser.getIsSuperuser()){
			String pin = authUser.getUsername();
			AttPerson attApplyPerson = attPersonBiz.findUniqueBy("person.pin", pin);
			//判断流程类型，类型1、2、3需按申请天数匹配流程规则
			if (!flowType.equals("1") 
					&& !flowType.equals("2") 
					&& !flowType.equals("3")) {
				propertyNames = new String[]{ "flowType", "validFlag" };
				values = new Object[]{flowType,AttFlowValidFlagEnum.Valid.getValue()};
			} else {
				if (request.getParameter("startDateTime")!=null  && request.getParameter("endDateTime") !=null){
					// Start is moved to the start of its day and end to the end of its day, so
					// getFlowRule counts whole days.
					Date startDateTime = AttDateUtils.getMinOfDay(AttDateUtils.parse(
							AttDateUtils.sdfDatetimeyMdHms, request.getParameter("startDateTime")));
					Date endDateTime = AttDateUtils.getMaxOfDay(AttDateUtils.parse(
							AttDateUtils.sdfDatetimeyMdHms, request.getParameter("endDateTime")));
					flowRule=getFlowRule(startDateTime, endDateTime, pin);
				}
				propertyNames = new String[]{ "flowType", "validFlag","flowRule" };
				values = new Object[]{flowType,AttFlowValidFlagEnum.Valid.getValue(),flowRule};
			}
			List<AttFlow> attFlowList = attFlowBiz.findBy(propertyNames, values);
			AttFlow attFlow = null;
			// When several flows match, the first one returned is used.
			if (attFlowList.size() > 0) {
				attFlow = attFlowList.get(0);
			}
			if(null == attFlow){
				// With no flow, a single placeholder node is shown. The puts after this block
				// rewrite the same keys with the same values.
				nodeMap = new JSONObject();
				nodeMap.put("nodeName",PageUtil.i18n("${att_flow_noFinded}"));
				nodeMap.put("name", "");
				nodeJSONArray.add(nodeMap);
				nodeObj.put("approveInfo", nodeJSONArray);
				nodeObj.put("result", "success");
			}else {
				AttNode attNode = null;
				List<AttFlowNodeMap> attFlowNodeMapList = attFlowNodeMapBiz.findBy("attFlow", attFlow);
				// The nodes are processed in sorted order. The Leader branch relies on
				// attAppovePersonList still holding the approvers found for the previous node.
				Collections.sort(attFlowNodeMapList);
				List<AttPerson> attAppovePersonList = null;
				StringBuffer nameSbf = null;
				for (AttFlowNodeMap attFlowNodeMap: attFlowNodeMapList) {
					nodeMap = new JSONObject();
					nameSbf = new StringBuffer();
					attNode = attFlowNodeMap.getAttNode();
					nodeMap.put("nodeName", attNode.getNodeName());
					// 非首个上级节点：从上一节点的审批人中逐个查找其上级，找到即停止
					if(AttNodeTypeEnum.Leader.getValue().equals(attNode.getNodeType()) && Integer.valueOf(attFlowNodeMap.getSortNo())>1){
						if(Validator.isNotNull(attAppovePersonList)){
							// The for-each keeps iterating the earlier list even though the
							// variable is reassigned inside it. It stops at the first person whose
							// own approver lookup is not empty; otherwise the last lookup result
							// remains.
							for(AttPerson attApprovePerson:attAppovePersonList){
								attAppovePersonList=attApproveBiz.getApprovePerson(attApprovePerson.getPerson(),attNode);
								if (Validator.isNotNull(attAppovePersonList)) {
									break;
								}
							}
						}
						getApproveName(nodeJSONArray, nodeMap, attAppovePersonList, nameSbf);
					} else {
						// A user with no AttPerson record gets an empty list, which getApproveName
						// shows as the no-approver label.
						attAppovePersonList = null == attApplyPerson ? new ArrayList<AttPerson>()
								: attApproveBiz.getApprovePerson(attApplyPerson.getPerson(),attNode);
						getApproveName(nodeJSONArray, nodeMap, attAppovePersonList, nameSbf);
					}
				}
			}			
		}
		nodeObj.put("approveInfo", nodeJSONArray);
		request.setAttribute("nodeList", nodeJSONArray);
		nodeObj.put("result", "success");
		return nodeObj;
	}
	
	/**
	 * 拼接审批人姓名
	 * @param nodeJSONArray
	 * @param nodeMap
	 * @param attAppovePersonList
	 * @param nameSbf
	 */
	private static void getApproveName(JSONArray nodeJSONArray, JSONObject nodeMap, 
			List<AttPerson> attAppovePersonList, StringBuffer nameSbf) {
		// One approver shows as "name(pin)". Several are joined as "name(pin);" each, keeping the
		// trailing semicolon. An empty list shows the no-approver text, and a null name prints as
		// an empty string.
		if(attAppovePersonList.size()==1){
			String name = attAppovePersonList.get(0).getPerson().getName() == null ? "" : attAppovePersonList.get(0).getPerson().getName();
			nameSbf.append(name).append("(" + attAppovePersonList.get(0).getPerson().getPin() + ")");
			nodeMap.put("name", nameSbf.toString());
		}else if(attAppovePersonList.size()>1){					
			for(AttPerson attPerson:attAppovePersonList){
				String name = attPerson.getPerson().getName() == null ? "" : attPerson.getPerson().getName();
				nameSbf.append(name).append("(" + attPerson.getPerson().getPin() + ")").append(";");
			}
			nodeMap.put("name", nameSbf.toString());
		}else{
			nodeMap.put("name", PageUtil.i18n("${att_approve_isNoExist}"));
		}
		nodeJSONArray.add(nodeMap);
	}
	
	/**
	 * 是否可以操作添加申请
	 * @param flowType
	 * @return
	 */
	public static Map<String, String> isMayAdd(String flowType) {
		// An empty map means an application may be added. Only when no valid flow exists does it
		// carry ret "500" and a message.
		Map<String, String> retMap = new HashMap<String, String>();
		String[] propertyNames = new String[] { "flowType", "validFlag" };
		Object[] values = new Object[] { flowType,AttFlowValidFlagEnum.Valid.getValue() };
		List<AttFlow> attFlowList = attFlowBiz.findBy(propertyNames, values);
		if (attFlowList.isEmpty()) {
			retMap.put("ret", "500");
			retMap.put("msg", PageUtil.i18n("${att_approve_tips2}"));
			return retMap;
		}
		return retMap;
	}
	
	/**
	 * 
	 * 功能描述：获取审批流程规则
	 * @param startDateTime 开始时间
	 * @param endDateTime	结束时间
	 * @param pin			人员工号
	 * @return
	 */
	public static String getFlowRule(Date startDateTime,Date endDateTime,String pin) {
		String flowRule= "";
		Long startDateLong = startDateTime.getTime();
		Long endDateLong = endDateTime.getTime();
		Map<String,JSONObject> attPersonSchMap = attPersonSchBiz.getAttPersonSch(pin, startDateTime,endDateTime);
		int countWorkDay =0;//用来计算工作天数
		String date = null;
		String key = null;
		JSONObject attPersonSchObj = null;
		// Steps one day at a time from start to end inclusive. Each date builds a "pin=date" key,
		// and a day counts as a workday only when the schedule map has an entry for that key.
		for (Long attDateLong = startDateLong; attDateLong <= endDateLong; attDateLong += AttCalculationConstant.A_DAY_TIME_STAMP) {
			date = AttDateUtils.sdfDateyMd.format(attDateLong);
			key = pin+"="+date;;
			if (null != attPersonSchMap) {
				attPersonSchObj = attPersonSchMap.get(key);
				if (null != attPersonSchObj) {//考勤日有班次
					countWorkDay++;
				}
			}
		}	
		// For example, five scheduled workdays give "2"; zero or one gives "0", so a range with no
		// schedule still maps to the lowest tier.
		if (countWorkDay<=1){//一天及以下：0
			flowRule = "0"; 
		}else if (countWorkDay>1 && countWorkDay<=3){//大于一天小于等于三天：1
			flowRule = "1"; 
		}else if (countWorkDay>3 && countWorkDay<=7){//大于三天,小于等于七天：2
			flowRule = "2"; 
		}else if (countWorkDay>7){//大于7天：3
			flowRule = "3"; 
		}
		return flowRule;
	}
	
	
	
	public boolean isSelfShow(Element headData){
		// Only the user with id -1 sees these columns; isUserShow returns the opposite for the
		// same check.
		if(AuthPermUtil.getCurrentUser().getId() == -1 ){
			return true;
		}
		return false;
	}
	
	public boolean isUserShow(Element headData){
		if(AuthPermUtil.getCurrentUser().getId() == -1 ){
			return false;
		}
		return true;
	}

	/**
	 * 
	 * 功能描述 ： 获取审批流程
	 * 
	 * @param propertyNames  key
	 * @param values  value
	 * @return
	 */
	public static AttFlow findAttFlow(String[] propertyNames, Object[] values) {
		
		// Returns the first matching flow, or null when none match.
		List<AttFlow> attFlowList = attFlowBiz.findBy(propertyNames, values);
		AttFlow attFlow = null;
		if (attFlowList.size() > 0) {
			attFlow = attFlowList.get(0);
		}
		return attFlow;
	}
	
}
