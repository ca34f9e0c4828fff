/*
 * Records overtime entries (AttOvertime) with the AttApply and AttApprove records tied to them,
 * and supplies export query text, value labels and field maps. saveOvertime splits on the current
 * user. A user whose id is -1 has the username used as a pin to find the applicant, whose single
 * entry is routed through the first valid AttFlow of type "4". Any other user writes one entry per
 * selected person or department member, each with an AttApply already in Over status.
 * deleteOvertime clears the linked apply and approve rows before the entries, and the count and
 * list calls pass straight to the DAO.
 */
package com.zk.att.biz.impl;

import com.zk.att.biz.IAttApplyBiz;
import com.zk.att.biz.IAttApproveBiz;
import com.zk.att.biz.IAttFlowBiz;
import com.zk.att.biz.IAttOvertimeBiz;
import com.zk.att.biz.IAttPersonBiz;
import com.zk.att.dao.IAttOvertimeDao;
import com.zk.att.entity.AttApply;
import com.zk.att.entity.AttApprove;
import com.zk.att.entity.AttFlow;
import com.zk.att.entity.AttOvertime;
import com.zk.att.entity.AttPerson;
import com.zk.att.enums.AttFlowStatusEnum;
import com.zk.att.enums.AttFlowValidFlagEnum;
import com.zk.att.util.AttApproveUtils;
import com.zk.att.util.AttAuthUtils;
import com.zk.att.util.AttCollectionUtils;
import com.zk.att.util.AttDateUtils;
import com.zk.att.util.AttExportHqlUtil;
import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthPermUtil;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.util.PageUtil;
import com.zk.common.util.SQLUtil;
import com.zk.common.util.Validator;
import com.zk.pers.entity.PersDepartment;
import com.zk.pers.entity.PersPerson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AttOvertimeBiz extends BaseBiz<AttOvertime, IAttOvertimeDao>
		implements IAttOvertimeBiz {

	@Autowired
	private IAttPersonBiz attPersonBiz;
	@Autowired
	private IAttFlowBiz attFlowBiz;
	@Autowired
	private IAttApproveBiz attApproveBiz;
	@Autowired
	private IAttApplyBiz attApplyBiz;

	@Override
	public void saveOvertime(AttOvertime entity, String personIds, String deptIds) {
		// Only the id -1 test picks the path, and personIds and deptIds are ignored on the
		// self-apply path.
		AuthUser authUser = AuthPermUtil.getCurrentUser();
		if (authUser.getId() == -1) {
			saveApprove(entity, authUser);
		} else {
			savaOvertimeByAdmin(entity, personIds, deptIds);
		}
	}

	/**
	 * The flow is chosen only by type "4" and the Valid flag, with no date or pin rule, so every
	 * applicant gets the same first matching flow or null. The entry is merged first so later
	 * records point at the stored instance. Then either a StartFlow AttApply plus one AttApprove
	 * per approver is stored, or, when no approver results, a single AttApply in Except status.
	 * All of these records share one date and approveNo.
	 */
	private void saveApprove(AttOvertime entity, AuthUser authUser) {
		String pin = authUser.getUsername();
		AttOvertime attOvertime = new AttOvertime();
		AttPerson applyAttPerson = attPersonBiz.findUniqueBy("person.pin", pin);
		PersPerson applyPersPerson = applyAttPerson.getPerson();
		PersDepartment persDept = applyPersPerson.getDept();
		attOvertime = saveOvertimeByUser(entity, attOvertime, applyPersPerson,
				persDept);

		String[] propertyNames = { "flowType", "validFlag" };
		Object[] values = { "4", AttFlowValidFlagEnum.Valid.getValue() };
		List<AttFlow> attFlowList = attFlowBiz.findBy(propertyNames, values);
		AttFlow attFlow = null;
		if (attFlowList.size() > 0) {
			attFlow = attFlowList.get(0);
		}

		List<AttPerson> attAppovePersonList = AttApproveUtils
				.getAttAppovePersonList(attFlow, applyPersPerson);
		List<AttApprove> AttApproveList = new ArrayList<AttApprove>();
		AttApprove attApproveNext = null;
		Date date = new Date();
		// For pin 1001 this is "1001-OT" followed by the current time in the sdfDatetimeyMdHmsNo
		// format.
		String approveNo = new StringBuffer().append(pin).append("-OT")
				.append(AttDateUtils.sdfDatetimeyMdHmsNo.format(date))
				.toString();
		if (attAppovePersonList.size() > 0) {
			AttApply attApply = new AttApply(attOvertime, applyAttPerson,
					attFlow, date, approveNo,
					AttFlowStatusEnum.StartFlow.getValue(), "4");
			attApplyBiz.save(attApply);
			for (AttPerson approveAttPerson : attAppovePersonList) {
				attApproveNext = new AttApprove(attOvertime, applyAttPerson,
						attFlow, date, approveNo, approveAttPerson, "4");
				AttApproveList.add(attApproveNext);
			}
			attApproveBiz.save(AttApproveList);
		} else {
			AttApply attApply = new AttApply(attOvertime, applyAttPerson,
					attFlow, date, approveNo,
					AttFlowStatusEnum.Except.getValue(), "4");
			attApplyBiz.save(attApply);
		}
	}

	/**
	 * Builds a fresh entry from the person's and department's fields, then copies overtimeSign,
	 * the times and the remark from the submitted entity, and stamps the current time. Department
	 * fields stay unset when persDept is null.
	 */
	private AttOvertime saveOvertimeByUser(AttOvertime entity,
			AttOvertime attOvertime, PersPerson applyPersPerson,
			PersDepartment persDept) {
		if (null != applyPersPerson) {
			attOvertime = new AttOvertime();
			if (null != persDept) {
				attOvertime.setDeptId(persDept.getId());
				attOvertime.setDeptNo(persDept.getCode());
				attOvertime.setDeptName(persDept.getName());
			}
			attOvertime.setPersonId(applyPersPerson.getId());
			attOvertime.setPersonPin(applyPersPerson.getPin());
			attOvertime.setPersonName(applyPersPerson.getName());
			attOvertime.setPersonLastName(applyPersPerson.getLastName());
		}
		attOvertime.setOvertimeSign(entity.getOvertimeSign());
		attOvertime.setStartDatetime(entity.getStartDatetime());
		attOvertime.setEndDatetime(entity.getEndDatetime());
		attOvertime.setRemark(entity.getRemark());
		attOvertime.setOperateDatetime(new Date());
		// Reassigning to the result of merge makes the caller hold the stored instance rather than
		// the unsaved one.
		attOvertime = dao.merge(attOvertime);

		return attOvertime;
	}

	/**
	 * A blank personIds selects people by the department ids in the comma list; otherwise the
	 * person ids are split and looked up directly. Each person gets an entry and an AttApply with
	 * no flow in Over status, so no approvers are assigned. All entries share currentDate and
	 * dateStr, so approveNo differs only by pin. AttApply rows are saved inside the loop, while
	 * the entries are saved together after it.
	 */
	private void savaOvertimeByAdmin(AttOvertime entity, String personIds,
			String deptIds) {
		List<AttPerson> attPersonList = null;
		if (StringUtils.isBlank(personIds)) {
			// 按部门生成考勤人员
			attPersonList = attPersonBiz.listAttPerson("d.id",
					AttCollectionUtils.strArrayToIntArray(deptIds.split(",")));
		} else {
			attPersonList = attPersonBiz.listPerson(personIds.split(","));
		}

		// When no people are found, nothing at all is written.
		if (Validator.isNotNull(attPersonList)) {
			AttOvertime attOvertime = null;
			PersPerson persPerson = null;
			PersDepartment persDept = null;
			Date currentDate = new Date();
			String dateStr = AttDateUtils.sdfDatetimeyMdHmsNo.format(currentDate);
			List<AttOvertime> attOvertimeList = new ArrayList<AttOvertime>(
					attPersonList.size());
			for (AttPerson attPerson : attPersonList) {
				persPerson = attPerson.getPerson();
				if (null != persPerson) {
					attOvertime = new AttOvertime();
					persDept = persPerson.getDept();
					if (null != persDept) {
						attOvertime.setDeptId(persDept.getId());
						attOvertime.setDeptNo(persDept.getCode());
						attOvertime.setDeptName(persDept.getName());
					}
					attOvertime.setPersonId(persPerson.getId());
					attOvertime.setPersonPin(persPerson.getPin());
					attOvertime.setPersonName(persPerson.getName());
					attOvertime.setPersonLastName(persPerson.getLastName());
				} else {
					continue;
				}
				// Every person's entry receives the same overtimeSign code, which
				// getConverContentMap later labels as 0, 1 or 2.
				attOvertime.setOvertimeSign(entity.getOvertimeSign());
				attOvertime.setStartDatetime(entity.getStartDatetime());
				attOvertime.setEndDatetime(entity.getEndDatetime());
				attOvertime.setRemark(entity.getRemark());
				attOvertime.setOperateDatetime(currentDate);

				// A person with pin "A7" gets "A7-OT" followed by dateStr.
				String approveNo = new StringBuffer()
						.append(persPerson.getPin()).append("-OT")
						.append(dateStr).toString();
				AttApply attApply = new AttApply(attOvertime, attPerson, null,
						currentDate, approveNo,
						AttFlowStatusEnum.Over.getValue(), "4");
				attApplyBiz.save(attApply);

				attOvertimeList.add(attOvertime);
			}
			this.save(attOvertimeList);
		}
	}

	@Override
	public void deleteOvertime(Integer[] idsArr) {
		// For each found entry, its single AttApply (if any) and all of its AttApprove rows are
		// deleted before deleteByIds removes the entries themselves.
		List<AttOvertime> attOvertimeList = dao.findIn("id", idsArr);
		AttApply attApply = null;
		for (AttOvertime attOvertime : attOvertimeList) {
			attApply = attApplyBiz.findUniqueBy("attOvertime", attOvertime);
			if (null != attApply) {
				attApplyBiz.delete(attApply);
			}
			List<AttApprove> attApproveList = attApproveBiz.findBy(
					"attOvertime", attOvertime);
			if (attApproveList.size() > 0) {
				attApproveBiz.delete(attApproveList);
			}
		}
		this.deleteByIds(idsArr);
	}

	@Override
	public String getExportHql(String queryConditions) {
		// A user with id -1 is limited to rows with their own pin. Other non-superusers get the
		// department filter on e.deptId, and superusers get no extra filter.
		String hql = SQLUtil.getHQL("att.overtimeAction.getOvertimeByParam");
		AuthUser authUser = AuthPermUtil.getCurrentUser();
		if (authUser.getId() == -1) {
			// quotes are doubled so the pin cannot break out of the HQL literal
			hql = hql + " and e.personPin = '"
					+ StringUtils.replace(authUser.getUsername(), "'", "''") + "'";
		} else {
			if (!authUser.getIsSuperuser()
					&& authUser.getId().intValue() != -1) {
				hql = hql
						+ AttAuthUtils.fileterAuth(authUser.getId(),
								"e.deptId");
			}
		}

		List<String> params = new ArrayList<String>();
		// Period conditions are applied after the user filter, so they see the already restricted
		// text.
		hql = AttExportHqlUtil.getPeriodHql(queryConditions, hql);

		// Appending ", id asc" assumes the text already ends in an order by clause, which makes id
		// a secondary sort key.
		if (!hql.contains("order by id")) {
			hql = hql + " ,id asc";
		}

		return hql;
	}

	@Override
	public Map<String, List<String>> getConverContentMap() {
		// Each overtimeSign value is written as "code=label"; for example, code 1 becomes "1="
		// followed by the localized att_overtime_rest text. The labels are looked up through
		// PageUtil.i18n on every call.
		Map<String, List<String>> converContentMap = new HashMap<String, List<String>>();
		List<String> overtimeTypeValue = new ArrayList<String>();
		overtimeTypeValue.add("0=" + PageUtil.i18n("${att_overtime_normal}"));
		overtimeTypeValue.add("1=" + PageUtil.i18n("${att_overtime_rest}"));
		overtimeTypeValue.add("2=" + PageUtil.i18n("${att_overtime_holiday}"));
		converContentMap.put("overtimeSign", overtimeTypeValue);
		return converContentMap;
	}

	@Override
	public Map<String, String> getFieldConstraintMap() {
		// Tags the three timestamp fields with the constraint key dateLong, and a new map is built
		// on every call.
		Map<String, String> fieldConstraintMap = new HashMap<String, String>();
		fieldConstraintMap.put("startDatetime", "dateLong");
		fieldConstraintMap.put("endDatetime", "dateLong");
		fieldConstraintMap.put("operateDatetime", "dateLong");
		return fieldConstraintMap;
	}

	@Override
	public int countAttOvertime(List<String> pinList, Date startDatetime,
			Date endDatetime) {
		return dao.countAttOvertime(pinList, startDatetime, endDatetime);
	}

	@Override
	public List<AttOvertime> listAttOvertime(List<String> pinList,
			Date startDatetime, Date endDatetime) {
		return dao.listAttOvertime(pinList, startDatetime, endDatetime);
	}

	@Override
	public void getApproveInfo(HttpServletRequest request) {
		AttApproveUtils.getApproveInfo(request, "4");
	}

	@Override
	public Integer getOvertimeId(Integer applyId, Integer applyOrApprove) {
		// A value of 1 treats applyId as an AttApply id, and any other value treats it as an
		// AttApprove id. Either way the id of the linked AttOvertime is returned.
		if (applyOrApprove == 1) {
			return ((AttApply) attApplyBiz.get(applyId)).getAttOvertime()
					.getId();
		} else {
			return ((AttApprove) attApproveBiz.get(applyId)).getAttOvertime()
					.getId();
		}

	}

}
