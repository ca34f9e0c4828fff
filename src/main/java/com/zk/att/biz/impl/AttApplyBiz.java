/*
 * Manages attendance applications (AttApply), each wrapping one concrete request chosen by the
 * string applyType: "0" sign, "1" leave, "2" trip, "3" out, "4" overtime, "5" adjust, "6" class.
 * The export helpers supply a user-scoped HQL query, code-to-label maps and date formats for
 * rendering it. getApplyInfo walks the sorted nodes of an application's flow, resolves each node's
 * approvers through attApproveBiz and matches them to recorded approvals by sort number, then
 * publishes the rows as the request attribute "applyList". update runs a data migration: it copies
 * a timeslot column, turns person schedules into temporary schedules, and creates a finished
 * AttApply for every request that lacks one. The same type codes appear in getConverContentMap,
 * getApplyInfo, getAttException and saveException, so a new type must be added to all four.
 */
package com.zk.att.biz.impl;

import com.ibm.icu.text.SimpleDateFormat;
import com.zk.att.biz.IAttAdjustBiz;
import com.zk.att.biz.IAttApplyBiz;
import com.zk.att.biz.IAttApproveBiz;
import com.zk.att.biz.IAttClassBiz;
import com.zk.att.biz.IAttFlowNodeMapBiz;
import com.zk.att.biz.IAttLeaveBiz;
import com.zk.att.biz.IAttOutBiz;
import com.zk.att.biz.IAttOvertimeBiz;
import com.zk.att.biz.IAttPersonBiz;
import com.zk.att.biz.IAttPersonSchBiz;
import com.zk.att.biz.IAttShiftBiz;
import com.zk.att.biz.IAttSignBiz;
import com.zk.att.biz.IAttTempSchBiz;
import com.zk.att.biz.IAttTripBiz;
import com.zk.att.dao.IAttApplyDao;
import com.zk.att.entity.AttAdjust;
import com.zk.att.entity.AttApply;
import com.zk.att.entity.AttApprove;
import com.zk.att.entity.AttClass;
import com.zk.att.entity.AttFlow;
import com.zk.att.entity.AttFlowNodeMap;
import com.zk.att.entity.AttLeave;
import com.zk.att.entity.AttNode;
import com.zk.att.entity.AttOut;
import com.zk.att.entity.AttOvertime;
import com.zk.att.entity.AttPerson;
import com.zk.att.entity.AttPersonSch;
import com.zk.att.entity.AttShift;
import com.zk.att.entity.AttSign;
import com.zk.att.entity.AttTempSch;
import com.zk.att.entity.AttTrip;
import com.zk.att.enums.AttApproveStatusEnum;
import com.zk.att.enums.AttFlowStatusEnum;
import com.zk.att.enums.AttNodeTypeEnum;
import com.zk.att.util.AttAuthUtils;
import com.zk.att.util.AttDateUtils;
import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthPermUtil;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.exception.ZKBusinessException;
import com.zk.common.util.ExportUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.SQLUtil;
import com.zk.common.util.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service bean. The dao field and the get, getAll, save, countByProperties, findBySQL and
 * excuteSQL calls are not declared here and come from BaseBiz.
 */
@Service
public class AttApplyBiz extends BaseBiz<AttApply, IAttApplyDao> implements IAttApplyBiz {
	/**
	 * Approve, flow-node-map and person services serve getApplyInfo; schedule, shift and the
	 * per-type request services below are used only by the migration in update.
	 */
	@Autowired
	private IAttApproveBiz attApproveBiz;
	@Autowired
	private IAttFlowNodeMapBiz attFlowNodeMapBiz;
	@Autowired
	private IAttPersonBiz attPersonBiz;
	@Autowired
	private IAttShiftBiz attShiftBiz;
	@Autowired
	private IAttPersonSchBiz attPersonSchBiz;
	@Autowired
	private IAttTempSchBiz attTempSchBiz;
	@Autowired
	private IAttSignBiz attSignBiz;
	@Autowired
	private IAttLeaveBiz attLeaveBiz;
	@Autowired
	private IAttTripBiz attTripBiz;
	@Autowired
	private IAttOutBiz attOutBiz;
	@Autowired
	private IAttOvertimeBiz attOvertimeBiz;
	@Autowired
	private IAttAdjustBiz attAdjustBiz;
	@Autowired
	private IAttClassBiz attClassBiz;

	/**
	 * 返回导出的HQL
	 * 
	 * @param queryConditions
	 * @return
	 */
	@Override
	public String getExportHql(String queryConditions) {
		// Starts from a named HQL query looked up by key, and the scope and sort conditions below
		// are appended as text.
		String hql = SQLUtil.getHQL("att.applyAction.getApplyByParam");

		// 当前用户的查询条件
		AuthUser authUser = AuthPermUtil.getCurrentUser();
		// An id of -1 marks the employee self-service view, matched by username against personPin;
		// single quotes are doubled so the name stays inside the quoted HQL literal.
		if (authUser.getId() == -1) {// 普通员工的申请界面,查看自己的记录
			hql += " and e.personPin = '" + authUser.getUsername().replace("'", "''") + "'";
		} else {// 考勤管理员的申请界面,查看有权限的部门下的人的单据记录
			// Administrators who are not superusers get a department restriction on e.deptId from
			// AttAuthUtils; superusers get no extra condition and see every application.
			if (!authUser.getIsSuperuser() && authUser.getId() != -1) {// 非系统最高管理员
				hql += AttAuthUtils.fileterAuth(authUser.getId(), "e.deptId");
			}
		}

		List<String> params = new ArrayList<>();
		// ExportUtil merges the caller's query conditions into the HQL, and the result replaces
		// the query built so far.
		hql = ExportUtil.packageHQL(queryConditions, params, hql);

		// An existing "order by id" clause is rewritten so rows come newest first, with ascending
		// id breaking ties between equal creation times.
		if (!hql.contains("order by id")) {
			hql += ", createDatetime desc, id asc";
		} else {
			hql = hql.replace("order by id", "order by createDatetime desc, id asc");
		}
		return hql;
	}

	/**
	 * 返回导出映射表
	 * 
	 * @return
	 */
	@Override
	public Map<String, List<String>> getConverContentMap() {
		// Entries are "code=label" strings that the exporter uses to turn stored codes into
		// localized text.
		Map<String, List<String>> converContent = new HashMap<>();
		// Codes 0 to 6 must match the switch cases in getApplyInfo, getAttException and
		// saveException, or exported types show raw numbers.
		List<String> applyType = new ArrayList<>();
		applyType.add("0=" + PageUtil.i18n("${att_leftMenu_sign}"));
		applyType.add("1=" + PageUtil.i18n("${att_leftMenu_leave}"));
		applyType.add("2=" + PageUtil.i18n("${att_leftMenu_trip}"));
		applyType.add("3=" + PageUtil.i18n("${att_leftMenu_out}"));
		applyType.add("4=" + PageUtil.i18n("${att_leftMenu_overtime}"));
		applyType.add("5=" + PageUtil.i18n("${att_leftMenu_adjust}"));
		applyType.add("6=" + PageUtil.i18n("${att_leftMenu_class}"));
		converContent.put("applyType", applyType);
		// Flow status codes come from AttFlowStatusEnum values, so the export labels follow the
		// enum if its values change.
		List<String> flowStatus = new ArrayList<>();
		flowStatus.add(AttFlowStatusEnum.StartFlow.getValue() + "=" + PageUtil.i18n("${att_apply_start}"));
		flowStatus.add(AttFlowStatusEnum.Flowing.getValue() + "=" + PageUtil.i18n("${att_apply_flowing}"));
		flowStatus.add(AttFlowStatusEnum.Over.getValue() + "=" + PageUtil.i18n("${att_apply_over}"));
		flowStatus.add(AttFlowStatusEnum.Refuse.getValue() + "=" + PageUtil.i18n("${att_apply_refuse}"));
		flowStatus.add(AttFlowStatusEnum.Except.getValue() + "=" + PageUtil.i18n("${att_apply_except}"));
		converContent.put("flowStatus", flowStatus);
		return converContent;
	}

	/**
	 * 返回导出属性约束
	 * 
	 * @return
	 */
	@Override
	public Map<String, String> getFieldConstraintMap() {
		// Both audit timestamps are exported with the "dateLong" constraint; other fields get no
		// formatting rule.
		Map<String, String> fieldConstraintMap = new HashMap<>();
		fieldConstraintMap.put("createDatetime", "dateLong");
		fieldConstraintMap.put("updateDatetime", "dateLong");
		return fieldConstraintMap;
	}

	/**
	 * 获取全部申请的申请类型及对应的异常明细
	 * 
	 * @return
	 */
	@Override
	public Map<String, String> getAttExceptionMap() {
		// Keys are application ids as strings; values are the detail text built by
		// getAttException.
		Map<String, String> attExceptionMap = new HashMap<>();
		// Every application is loaded here, and getAttException then loads each again by id, so
		// this makes one extra lookup per row.
		List<AttApply> attApplyList = this.getAll();// 获取全部申请
		for (AttApply attApply : attApplyList) {
			Integer attApplyId = attApply.getId();
			String attException = this.getAttException(attApplyId, attApply.getApplyType());
			attExceptionMap.put(attApplyId.toString(), attException);
		}
		return attExceptionMap;
	}

	/**
	 * 获取某一OA单据的审批记录
	 * 
	 * @param id
	 * @param request
	 */
	@Override
	public void getApplyInfo(Integer id, HttpServletRequest request) {

		// Holds one map per flow node, in node order; each map becomes one row of the approval
		// view.
		List<Map<String, String>> applyList = new ArrayList<>();
		AttApply attApply = this.get(id);
		// Approvers are resolved relative to the applicant, so the applicant must still exist as
		// an attendance person; otherwise a localized business exception ends the request.
		AttPerson attApplyPerson = (AttPerson) attPersonBiz.findUniqueBy("person.pin", attApply.getPersonPin());
		if (attApplyPerson == null) {
			throw new ZKBusinessException(PageUtil.i18n("${att_apply_view_notice}"));
		}
		String applyType = attApply.getApplyType();
		String applyTypeStr = "";// 申请类型

		List<AttApprove> attApproveList = new ArrayList<>();// 审批单据集合
		// Fetches the approval records linked to the concrete request of this type, along with its
		// localized label; an unknown type leaves the list empty and the label blank.
		switch (applyType) {
		case "0":
			AttSign attSign = attApply.getAttSign();
			attApproveList = attApproveBiz.findBy("attSign", attSign);
			applyTypeStr = PageUtil.i18n("${att_leftMenu_sign}");
			break;
		case "1":
			AttLeave attLeave = attApply.getAttLeave();
			attApproveList = attApproveBiz.findBy("attLeave", attLeave);
			applyTypeStr = PageUtil.i18n("${att_leftMenu_leave}");
			break;
		case "2":
			AttTrip attTrip = attApply.getAttTrip();
			attApproveList = attApproveBiz.findBy("attTrip", attTrip);
			applyTypeStr = PageUtil.i18n("${att_leftMenu_trip}");
			break;
		case "3":
			AttOut attOut = attApply.getAttOut();
			attApproveList = attApproveBiz.findBy("attOut", attOut);
			applyTypeStr = PageUtil.i18n("${att_leftMenu_out}");
			break;
		case "4":
			AttOvertime attOvertime = attApply.getAttOvertime();
			attApproveList = attApproveBiz.findBy("attOvertime", attOvertime);
			applyTypeStr = PageUtil.i18n("${att_leftMenu_overtime}");
			break;
		case "5":
			AttAdjust attAdjust = attApply.getAttAdjust();
			attApproveList = attApproveBiz.findBy("attAdjust", attAdjust);
			applyTypeStr = PageUtil.i18n("${att_leftMenu_adjust}");
			break;
		case "6":
			AttClass attClass = attApply.getAttClass();
			attApproveList = attApproveBiz.findBy("attClass", attClass);
			applyTypeStr = PageUtil.i18n("${att_leftMenu_class}");
			break;
		default:
			break;
		}

		// Carries across loop iterations: after each node it holds the approvers found for that
		// node, which the next leader node builds on.
		List<AttPerson> attAppovePersonList = null;
		Map<String, String> applyMap = null;

		// An application without a flow gets no rows, and an empty list is still published.
		AttFlow attFlow = attApply.getAttFlow();
		if (null != attFlow) {
			List<AttFlowNodeMap> attFlowNodeMapList = attFlowNodeMapBiz.findBy("attFlow", attFlow);

			// Sorting uses AttFlowNodeMap's natural ordering, so rows and the sort numbers matched
			// in formatApproveStatus follow the node sequence.
			Collections.sort(attFlowNodeMapList);

			AttNode attNode = null;
			// The approval sort number for the current row; formatApproveStatus returns it
			// advanced for the next node.
			int i = 1;
			for (AttFlowNodeMap attFlowNodeMap : attFlowNodeMapList) {
				applyMap = new HashMap<>();
				StringBuilder nameSbf = new StringBuilder();

				attNode = attFlowNodeMap.getAttNode();

				// A leader node after the first looks up approvers from the previous node's
				// approvers instead of the applicant, keeping the first non-empty result. Example:
				// node 1 resolved to A and B; if A yields nobody for node 2, B's result is used.
				if (AttNodeTypeEnum.Leader.getValue().equals(attNode.getNodeType())
						&& Integer.valueOf(attFlowNodeMap.getSortNo()).intValue() > 1) {// 节点类型为领导的特殊处理
					if (Validator.isNotNull(attAppovePersonList)) {
						for (AttPerson attApprovePerson : attAppovePersonList) {
							attAppovePersonList = attApproveBiz.getApprovePerson(attApprovePerson.getPerson(),
									attNode);

							if (Validator.isNotNull(attAppovePersonList)) {
								break;
							}
						}
					}
					this.getApproveName(attAppovePersonList, applyMap, attNode, nameSbf);
				} else {
					// The first node and non-leader nodes always resolve approvers from the
					// applicant's own person record.
					attAppovePersonList = attApproveBiz.getApprovePerson(attApplyPerson.getPerson(), attNode);
					this.getApproveName(attAppovePersonList, applyMap, attNode, nameSbf);
				}

				// Sets approveStatus and, when a record matches, updateTime on this row.
				i = this.formatApproveStatus(attApproveList, applyMap, i);
				// Every row repeats the application's type label and number so each row can be
				// shown on its own.
				applyMap.put("applyType", applyTypeStr);
				applyMap.put("applyNo", attApply.getApplyNo());
				applyList.add(applyMap);
			}
		}
		// Rows are handed to the view as a request attribute rather than returned.
		request.setAttribute("applyList", applyList);
	}

	/**
	 * 根据申请id和申请单类型，获取相关具体单据（请假，出差等）的异常明细
	 * 
	 * @param id        --申请id
	 * @param applyType --申请单类型
	 * @return
	 */
	@Override
	public String getAttException(Object id, Object applyType) {
		// Both arguments accept any object whose toString gives the id or type code, such as
		// values taken from a query row.
		Integer idInt = Integer.valueOf(id.toString());
		// The concrete request of the given type is read without a null check, so the application
		// must link one of the matching type.
		AttApply attApply = this.get(idInt);
		String applyTypeStr = applyType.toString();
		switch (applyTypeStr) {
		case "0":
			AttSign attSign = attApply.getAttSign();
			Date date = attSign.getSignDatetime();
			// Output is label, full-width colon, value pairs joined by spaces, for example sign
			// time followed by reason.
			return PageUtil.i18n("${att_sign_signTime}") + "：" + AttDateUtils.sdfDateyMdHm.format(date) + " "
					+ PageUtil.i18n("${att_approve_reason}") + "：" + attSign.getRemark();
		case "1":
			AttLeave attLeave = attApply.getAttLeave();
			Date leaveStartDate = attLeave.getStartDatetime();
			Date leaveEndDate = attLeave.getEndDatetime();
			// Leave, trip, out and overtime share one layout: start time, end time, then reason,
			// each date formatted to the minute.
			return PageUtil.i18n("${common_startTime}") + "：" + AttDateUtils.sdfDateyMdHm.format(leaveStartDate) + " "
					+ PageUtil.i18n("${common_endTime}") + "：" + AttDateUtils.sdfDateyMdHm.format(leaveEndDate) + " "
					+ PageUtil.i18n("${att_approve_reason}") + "：" + attLeave.getRemark();
		case "2":
			AttTrip attTrip = attApply.getAttTrip();
			Date tripStartDate = attTrip.getStartDatetime();
			Date tripEndDate = attTrip.getEndDatetime();
			return PageUtil.i18n("${common_startTime}") + "：" + AttDateUtils.sdfDateyMdHm.format(tripStartDate) + " "
					+ PageUtil.i18n("${common_endTime}") + "：" + AttDateUtils.sdfDateyMdHm.format(tripEndDate) + " "
					+ PageUtil.i18n("${att_approve_reason}") + "：" + attTrip.getRemark();
		case "3":
			AttOut attOut = attApply.getAttOut();
			Date outStartDate = attOut.getStartDatetime();
			Date outEndDate = attOut.getEndDatetime();
			return PageUtil.i18n("${common_startTime}") + "：" + AttDateUtils.sdfDateyMdHm.format(outStartDate) + " "
					+ PageUtil.i18n("${common_endTime}") + "：" + AttDateUtils.sdfDateyMdHm.format(outEndDate) + " "
					+ PageUtil.i18n("${att_approve_reason}") + "：" + attOut.getRemark();
		case "4":
			AttOvertime attOvertime = attApply.getAttOvertime();
			Date otStartDate = attOvertime.getStartDatetime();
			Date otEndDate = attOvertime.getEndDatetime();
			return PageUtil.i18n("${common_startTime}") + "：" + AttDateUtils.sdfDateyMdHm.format(otStartDate) + " "
					+ PageUtil.i18n("${common_endTime}") + "：" + AttDateUtils.sdfDateyMdHm.format(otEndDate) + " "
					+ PageUtil.i18n("${att_approve_reason}") + "：" + attOvertime.getRemark();
		case "5":
			AttAdjust attAdjust = attApply.getAttAdjust();
			Date adjustDate = attAdjust.getAdjustDate();
			// Adjust and class requests have a single date, formatted as day only with sdfDateyMd.
			return PageUtil.i18n("${att_adjust_adjustDate}") + "：" + AttDateUtils.sdfDateyMd.format(adjustDate) + " "
					+ PageUtil.i18n("${att_approve_reason}") + "：" + attAdjust.getRemark();
		case "6":
			AttClass attClass = attApply.getAttClass();
			Date classDate = attClass.getAdjustDate();
			return PageUtil.i18n("${att_class_moveDate}") + "：" + AttDateUtils.sdfDateyMd.format(classDate) + " "
					+ PageUtil.i18n("${att_approve_reason}") + "：" + attClass.getRemark();
		default:
			// An unrecognized type code yields an empty string instead of an error.
			return "";
		}
	}

	/**
	 * 
	 * 根据申请单类型和人员PIN 查找申请单
	 * 
	 * @param applyType --申请单类型
	 * @param pin       --人员编号
	 * @return
	 */
	@Override
	public List<AttApply> listAttApplyByTypeAndPin(String applyType, String pin) {
		// Filtering is done entirely in the DAO query.
		return dao.listAttApplyByTypeAndPin(applyType, pin);
	}

	/**
	 * 
	 * 根据参数查找申请单
	 * 
	 * @return
	 */
	@Override
	public List<AttApply> listAttApplyByParams(List<String> pinList, Date startDate, Date endDate,
			String exceptionType, String adjustType) {
		// All filtering by person numbers, date range, exception type and adjust type happens in
		// the DAO.
		return dao.listAttApplyByParams(pinList, startDate, endDate, exceptionType, adjustType);
	}

	/**
	 * 
	 * 拼接审批状态
	 * 
	 * @param attApproveList
	 * @param applyMap
	 * @param i
	 */
	private int formatApproveStatus(List<AttApprove> attApproveList, Map<String, String> applyMap, int i) {
		// A new ICU formatter is created per call, and updateTime uses its second-level pattern.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// With no approval records, every node shows as waiting and i is returned unchanged.
		if (attApproveList.size() == 0) {
			applyMap.put("approveStatus", PageUtil.i18n("${att_approve_wait}"));
		} else {
			StringBuffer approveStatus = new StringBuffer();
			String approvePin = "";
			for (AttApprove attApprove : attApproveList) {
				// Only approvals whose sort number equals i belong to this node; several records
				// at the same step are joined, each followed by ";", e.g.
				// "pass(1001);refuse(1002);".
				if (i == Integer.valueOf(attApprove.getApproveSortNo()).intValue()) {
					approvePin = attApprove.getApprovePersonPin();
					if (AttApproveStatusEnum.Pass.getValue().equals(attApprove.getApproveStatus())) {
						approveStatus.append(PageUtil.i18n("${att_apply_pass}") + "(" + approvePin + ")").append(";");
					} else if (AttApproveStatusEnum.Refuse.getValue().equals(attApprove.getApproveStatus())) {
						approveStatus.append(PageUtil.i18n("${att_approve_refuse}") + "(" + approvePin + ")")
								.append(";");
					} else {
						// Any status other than pass or refuse, including null, is shown as
						// waiting.
						approveStatus.append(PageUtil.i18n("${att_approve_wait}") + "(" + approvePin + ")")
								.append(";");
					}
					// When several records match, the last one in list order sets updateTime.
					applyMap.put("updateTime", sdf.format(attApprove.getUpdateDatetime()));
				}
			}
			// i advances once per call when records exist, so the k-th node's row shows approvals
			// with sort number k, e.g. the third node shows sort number 3.
			i++;
			applyMap.put("approveStatus", approveStatus.toString());
		}
		return i;
	}

	/**
	 * 
	 * 获取审批人名称
	 * 
	 * @param attAppovePersonList
	 * @param applyMap
	 * @param attNode
	 * @param nameSbf
	 */
	private void getApproveName(List<AttPerson> attAppovePersonList, Map<String, String> applyMap, AttNode attNode,
			StringBuilder nameSbf) {
		// The node name is set first so even rows with no approver still name their node.
		applyMap.put("nodeName", attNode.getNodeName());
		String name = "";
		// One approver is shown as "name(pin)" without a separator; a null name becomes empty,
		// giving for example "(1001)".
		if (attAppovePersonList.size() == 1) {
			name = attAppovePersonList.get(0).getPerson().getName() == null ? ""
					: attAppovePersonList.get(0).getPerson().getName();
			nameSbf.append(name).append("(" + attAppovePersonList.get(0).getPerson().getPin() + ")");
			applyMap.put("approveName", nameSbf.toString());
		} else if (attAppovePersonList.size() > 1) {
			// Several approvers each get "name(pin);", appended to the fresh builder the caller
			// passes for each node.
			for (AttPerson attPersonTemp : attAppovePersonList) {
				name = attPersonTemp.getPerson().getName() == null ? "" : attPersonTemp.getPerson().getName();
				nameSbf.append(name).append("(" + attPersonTemp.getPerson().getPin() + ");");
			}
			applyMap.put("approveName", nameSbf.toString());
		} else {
			// An empty approver list shows the localized text for a missing approver.
			applyMap.put("approveName", PageUtil.i18n("${att_approve_isNoExist}"));
		}
	}

	/**
	 * 系统升级,数据变动<br>
	 * 1.时间段allowEarlyMinutes 字段赋值<br>
	 * 2.历史临时排班，新增临时排班类型<br>
	 * 3.申请列表记录列表及异常明细相关考勤单据<br>
	 */
	@Override
	public int update() {
		// 1.时间段allowEarlyMinutes 字段赋值
		String updateAllowEarlySql = "UPDATE att_timeslot SET allow_early_minutes = allow_leave_early_minutes "
				+ "WHERE allow_leave_early_minutes IS NOT NUll";
		// Rows with a null allow_leave_early_minutes keep their current allow_early_minutes; the
		// returned count is the number of rows updated.
		int countUpdateTimeslot = this.excuteSQL(updateAllowEarlySql, new Object[0]);

		// 2.历史临时排班，新增临时排班类型
		int countTempSch = 0;
		// Each helper returns its start value plus the rows it created; starting from 0, the sum
		// counts each new row once.
		countTempSch += saveTempSch(countTempSch);

		// 3.申请列表记录列表及异常明细相关考勤单据
		int countAttApply = 0;
		countAttApply += saveAttApply(countAttApply);

		// 总条数
		int countTotal = countUpdateTimeslot + countTempSch + countAttApply;
		// The total adds updated timeslots, created temporary schedules and created applications.
		return countTotal;
	}

	/**
	 * 临时排班
	 * 
	 * @param countInsert
	 * @return
	 */
	private int saveTempSch(int countInsert) {
		// Every person schedule becomes a temporary schedule that carries the same dates, person,
		// schedule type and shifts.
		List<AttPersonSch> attPersonSchList = attPersonSchBiz.getAll();
		List<AttTempSch> attTempSchList = new ArrayList<>();
		AttTempSch attTempSch = null;
		// The schedule-to-shift join table is read once with raw SQL and scanned for each
		// schedule: column 0 is the shift id, column 1 the schedule id.
		List<Object[]> schShiftObjList = this.findBySQL("SELECT shift_id, personsch_id FROM att_personsch_shift");
		Set<AttShift> attShiftSet = null;
		List<Integer> attShiftIdList = null;
		for (AttPersonSch attPersonSch : attPersonSchList) {
			// 根据人员排班ID查找人员排班和班次的关系表
			attShiftIdList = new ArrayList<>();
			for (Object[] schShiftObj : schShiftObjList) {
				// The casts expect the database driver to return both id columns as Integer.
				int attPersonSchId = (Integer) (schShiftObj[1]);
				if (attPersonSch.getId().equals(attPersonSchId)) {
					attShiftIdList.add(((Integer) (schShiftObj[0])).intValue());
				}
			}
			attShiftSet = attShiftBiz.listAttShiftSet(attShiftIdList);
			// 判断临时排班表中是否存在数据
			String[] propertyNames = { "startDate", "endDate", "attPerson" };
			Object[] values = { attPersonSch.getStartDate(), attPersonSch.getEndDate(), attPersonSch.getAttPerson() };
			// A temporary schedule with the same start date, end date and person counts as already
			// migrated, so running update again adds no duplicates.
			Integer count = attTempSchBiz.countByProperties(propertyNames, values);
			if (count == 0) {
				attTempSch = new AttTempSch();
				attTempSch.setStartDate(attPersonSch.getStartDate());
				attTempSch.setEndDate(attPersonSch.getEndDate());
				attTempSch.setScheduleType(attPersonSch.getScheduleType());
				attTempSch.setTempType((short) 2);
				attTempSch.setAttPerson(attPersonSch.getAttPerson());
				attTempSch.setAttShiftSet(attShiftSet);
				// The counter grows by one per schedule queued and is added to the value passed
				// in.
				countInsert++;
				attTempSchList.add(attTempSch);
			}
		}
		// All new schedules are saved together after the loop, so an empty list is passed when
		// nothing is new.
		attTempSchBiz.save(attTempSchList);
		return countInsert;
	}

	/**
	 * 申请异常记录
	 * 
	 * @param countInsert
	 * @return
	 */
	private int saveAttApply(int countInsert) {
		// Each request type is processed in code order 0 to 6, creating an application only for
		// requests that no application links to yet.
		List<AttSign> attSignList = attSignBiz.getAll();
		AttApply attApply = null;
		for (AttSign attSign : attSignList) {
			String[] propertyNames = { "attSign" };
			AttSign[] values = { attSign };
			// A non-zero count means an application already references this sign request, so
			// reruns create only the missing ones.
			Integer count = this.countByProperties(propertyNames, values);
			if (count == 0) {
				// saveException returns a new AttApply every time, so each save inserts a separate
				// row.
				attApply = saveException(attSign, attApply, "0");
				this.save(attApply);
				countInsert++;
			}

		}
		// Dropping the reference lets the loaded list be collected before the next type's list is
		// loaded.
		attSignList = null;

		List<AttLeave> attLeaveList = attLeaveBiz.getAll();
		for (AttLeave attLeave : attLeaveList) {
			String[] propertyNames = { "attLeave" };
			AttLeave[] values = { attLeave };
			Integer count = this.countByProperties(propertyNames, values);
			if (count == 0) {
				attApply = saveException(attLeave, attApply, "1");
				this.save(attApply);
				countInsert++;
			}
		}
		attLeaveList = null;

		List<AttTrip> attTripList = attTripBiz.getAll();
		for (AttTrip attTrip : attTripList) {
			String[] propertyNames = { "attTrip" };
			AttTrip[] values = { attTrip };
			Integer count = this.countByProperties(propertyNames, values);
			if (count == 0) {
				attApply = saveException(attTrip, attApply, "2");
				this.save(attApply);
				countInsert++;
			}
		}
		attTripList = null;

		List<AttOut> attOutList = attOutBiz.getAll();
		for (AttOut attOut : attOutList) {
			String[] propertyNames = { "attOut" };
			AttOut[] values = { attOut };
			Integer count = this.countByProperties(propertyNames, values);
			if (count == 0) {
				attApply = saveException(attOut, attApply, "3");
				this.save(attApply);
				countInsert++;
			}
		}
		attOutList = null;

		List<AttOvertime> attOvertimeList = attOvertimeBiz.getAll();
		for (AttOvertime attOvertime : attOvertimeList) {
			String[] propertyNames = { "attOvertime" };
			AttOvertime[] values = { attOvertime };
			Integer count = this.countByProperties(propertyNames, values);
			if (count == 0) {
				attApply = saveException(attOvertime, attApply, "4");
				this.save(attApply);
				countInsert++;
			}
		}
		attOvertimeList = null;

		List<AttAdjust> attAdjustList = attAdjustBiz.getAll();
		for (AttAdjust attAdjust : attAdjustList) {
			String[] propertyNames = { "attAdjust" };
			AttAdjust[] values = { attAdjust };
			Integer count = this.countByProperties(propertyNames, values);
			if (count == 0) {
				attApply = saveException(attAdjust, attApply, "5");
				this.save(attApply);
				countInsert++;
			}
		}
		attAdjustList = null;

		// Class requests are matched by the attClass link, as the other types are matched by their
		// own links.
		List<AttClass> attClassList = attClassBiz.getAll();
		for (AttClass attClass : attClassList) {
			String[] propertyNames = { "attClass" };
			AttClass[] values = { attClass };
			Integer count = this.countByProperties(propertyNames, values);
			if (count == 0) {
				attApply = saveException(attClass, attApply, "6");
				this.save(attApply);
				countInsert++;
			}
		}
		attClassList = null;
		// The count covers applications created across all seven types, plus the value passed in.
		return countInsert;
	}

	/**
	 * 
	 * 保存异常数据
	 * 
	 * @param attException
	 * @param attApply
	 * @param attExceptionTypeConstant
	 */
	private AttApply saveException(Object attException, AttApply attApply, String attExceptionTypeConstant) {
		// One timestamp serves both the application number and the create and update times, so
		// they agree.
		Date currentDate = new Date();
		String dateStr = AttDateUtils.sdfDatetimeyMdHmsNo.format(currentDate);
		// The incoming attApply is replaced by a new instance, so the caller's previous object is
		// never changed.
		attApply = new AttApply();
		attApply.setApplyType(attExceptionTypeConstant);
		String applyNo = "";
		switch (attExceptionTypeConstant) {
		case "0":
			AttSign attSign = (AttSign) attException;
			attApply.setAttSign(attSign);
			// The application number is the person pin, a type suffix, then the formatted time,
			// e.g. a pin of 1001 gives "1001-S" followed by the time.
			applyNo = new StringBuffer().append(attSign.getPersonPin()).append("-S").append(dateStr).toString();
			attApply.setDeptId(attSign.getDeptId());
			attApply.setDeptNo(attSign.getDeptNo());
			attApply.setDeptName(attSign.getDeptName());
			attApply.setPersonId(attSign.getPersonId());
			attApply.setPersonPin(attSign.getPersonPin());
			attApply.setPersonName(attSign.getPersonName());
			attApply.setPersonLastName(attSign.getPersonLastName());
			break;
		case "1":
			AttLeave attLeave = (AttLeave) attException;
			attApply.setAttLeave(attLeave);
			applyNo = new StringBuffer().append(attLeave.getPersonPin()).append("-L").append(dateStr).toString();
			attApply.setDeptId(attLeave.getDeptId());
			attApply.setDeptNo(attLeave.getDeptNo());
			attApply.setDeptName(attLeave.getDeptName());
			attApply.setPersonId(attLeave.getPersonId());
			attApply.setPersonPin(attLeave.getPersonPin());
			attApply.setPersonName(attLeave.getPersonName());
			attApply.setPersonLastName(attLeave.getPersonLastName());
			break;
		case "2":
			AttTrip attTrip = (AttTrip) attException;
			attApply.setAttTrip(attTrip);
			applyNo = new StringBuffer().append(attTrip.getPersonPin()).append("-T").append(dateStr).toString();
			attApply.setDeptId(attTrip.getDeptId());
			attApply.setDeptNo(attTrip.getDeptNo());
			attApply.setDeptName(attTrip.getDeptName());
			attApply.setPersonId(attTrip.getPersonId());
			attApply.setPersonPin(attTrip.getPersonPin());
			attApply.setPersonName(attTrip.getPersonName());
			attApply.setPersonLastName(attTrip.getPersonLastName());
			break;
		case "3":
			AttOut attOut = (AttOut) attException;
			attApply.setAttOut(attOut);
			applyNo = new StringBuffer().append(attOut.getPersonPin()).append("-O").append(dateStr).toString();
			attApply.setDeptId(attOut.getDeptId());
			attApply.setDeptNo(attOut.getDeptNo());
			attApply.setDeptName(attOut.getDeptName());
			attApply.setPersonId(attOut.getPersonId());
			attApply.setPersonPin(attOut.getPersonPin());
			attApply.setPersonName(attOut.getPersonName());
			attApply.setPersonLastName(attOut.getPersonLastName());
			break;
		case "4":
			AttOvertime attOvertime = (AttOvertime) attException;
			attApply.setAttOvertime(attOvertime);
			applyNo = new StringBuffer().append(attOvertime.getPersonPin()).append("-OT").append(dateStr).toString();
			attApply.setDeptId(attOvertime.getDeptId());
			attApply.setDeptNo(attOvertime.getDeptNo());
			attApply.setDeptName(attOvertime.getDeptName());
			attApply.setPersonId(attOvertime.getPersonId());
			attApply.setPersonPin(attOvertime.getPersonPin());
			attApply.setPersonName(attOvertime.getPersonName());
			attApply.setPersonLastName(attOvertime.getPersonLastName());
			break;
		case "5":
			AttAdjust attAdjust = (AttAdjust) attException;
			attApply.setAttAdjust(attAdjust);
			applyNo = new StringBuffer().append(attAdjust.getPersonPin()).append("-A").append(dateStr).toString();
			attApply.setDeptId(attAdjust.getDeptId());
			attApply.setDeptNo(attAdjust.getDeptNo());
			attApply.setDeptName(attAdjust.getDeptName());
			attApply.setPersonId(attAdjust.getPersonId());
			attApply.setPersonPin(attAdjust.getPersonPin());
			attApply.setPersonName(attAdjust.getPersonName());
			attApply.setPersonLastName(attAdjust.getPersonLastName());
			break;
		case "6":
			AttClass attClass = (AttClass) attException;
			attApply.setAttClass(attClass);
			// Class requests take person and department from their adjust-prefixed fields rather
			// than from plain person fields.
			applyNo = new StringBuffer().append(attClass.getAdjustPersonPin()).append("-C").append(dateStr).toString();
			attApply.setDeptId(attClass.getAdjustDeptId());
			attApply.setDeptNo(attClass.getAdjustDeptNo());
			attApply.setDeptName(attClass.getAdjustDeptName());
			attApply.setPersonId(attClass.getAdjustPersonId());
			attApply.setPersonPin(attClass.getAdjustPersonPin());
			attApply.setPersonName(attClass.getAdjustPersonName());
			attApply.setPersonLastName(attClass.getAdjustPersonLastName());
			break;
		default:
			// An unknown type code leaves the application with an empty number and no linked
			// request.
			break;
		}
		attApply.setApplyNo(applyNo);
		// Without a flow, getApplyInfo builds no approval rows for migrated applications.
		attApply.setAttFlow(null);

		attApply.setCreatePerson("admin");
		// Migrated applications are recorded as created by "admin" and already finished, since
		// their requests predate the approval flow.
		attApply.setFlowStatus(AttFlowStatusEnum.Over.getValue());
		attApply.setCreateDatetime(currentDate);
		attApply.setUpdateDatetime(currentDate);
		return attApply;
	}
}
