/*
 * Records out-of-office entries (AttOut) with the AttApply and AttApprove records tied to them,
 * and supplies export query text and field maps. saveOut splits on the current user. A user whose
 * id is -1 has the username used as a pin to find the applicant, whose single entry is routed
 * through the first valid AttFlow matching type "3" and a date/pin rule. Any other user writes one
 * entry per selected person or department member, each with an AttApply already in Over status.
 * deleteOut clears the linked apply and approve rows before the entries, and the count and list
 * calls pass straight to the DAO.
 */
package com.zk.att.biz.impl;

import com.zk.att.biz.IAttApplyBiz;
import com.zk.att.biz.IAttApproveBiz;
import com.zk.att.biz.IAttFlowBiz;
import com.zk.att.biz.IAttOutBiz;
import com.zk.att.biz.IAttPersonBiz;
import com.zk.att.dao.IAttOutDao;
import com.zk.att.entity.AttApply;
import com.zk.att.entity.AttApprove;
import com.zk.att.entity.AttFlow;
import com.zk.att.entity.AttOut;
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

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AttOutBiz extends BaseBiz<AttOut, IAttOutDao> implements
		IAttOutBiz {
	@Autowired
	private IAttPersonBiz attPersonBiz;
	@Autowired
	private IAttFlowBiz attFlowBiz;
	@Autowired
	private IAttApproveBiz attApproveBiz;
	@Autowired
	private IAttApplyBiz attApplyBiz;

	@Override
	public void saveOut(AttOut entity, String personIds, String deptIds) {
		// Only the id -1 test picks the path, and personIds and deptIds are ignored on the
		// self-apply path.
		AuthUser authUser = AuthPermUtil.getCurrentUser();
		if (authUser.getId() == -1) {
			saveApprove(entity, authUser);
		} else {
			saveOutByAdmin(entity, personIds, deptIds);
		}
	}

	/**
	 * The entry is merged first, so the apply and approve records can point at the stored
	 * instance. The first flow matching type "3", the Valid flag and the computed rule is used, or
	 * null if none matches. When approvers come back, one AttApply in StartFlow status and one
	 * AttApprove per approver are stored; otherwise only an AttApply in Except status is stored.
	 * All of these records share one date and approveNo.
	 */
	private void saveApprove(AttOut entity, AuthUser authUser) {
		String pin = authUser.getUsername();
		AttOut attOut = new AttOut();
		AttPerson applyAttPerson = attPersonBiz.findUniqueBy("person.pin", pin);
		PersPerson applyPersPerson = applyAttPerson.getPerson();
		PersDepartment persDept = applyPersPerson.getDept();
		attOut = saveOutByUser(entity, attOut, applyPersPerson, persDept);

		// The range is widened to whole days, so a 09:00 start and a 15:00 end become the start
		// and end of their days, and the rule depends only on the dates covered.
		Date startDateTime = AttDateUtils.getMinOfDay(entity.getStartDatetime());
		Date endDateTime = AttDateUtils.getMaxOfDay(entity.getEndDatetime());
		String flowRule = AttApproveUtils.getFlowRule(startDateTime,
				endDateTime, pin);

		String[] propertyNames = { "flowType", "validFlag", "flowRule" };
		Object[] values = { "3", AttFlowValidFlagEnum.Valid.getValue(),
				flowRule };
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
		// For pin 1001 this is "1001-O" followed by the current time in the sdfDatetimeyMdHmsNo
		// format.
		String approveNo = new StringBuffer().append(pin).append("-O")
				.append(AttDateUtils.sdfDatetimeyMdHmsNo.format(date))
				.toString();
		if (attAppovePersonList.size() > 0) {
			AttApply attApply = new AttApply(attOut, applyAttPerson, attFlow,
					date, approveNo, AttFlowStatusEnum.StartFlow.getValue(), "3");
			attApplyBiz.save(attApply);
			for (AttPerson approveAttPerson : attAppovePersonList) {
				attApproveNext = new AttApprove(attOut, applyAttPerson,
						attFlow, date, approveNo, approveAttPerson, "3");
				AttApproveList.add(attApproveNext);
			}
			attApproveBiz.save(AttApproveList);
		} else {
			AttApply attApply = new AttApply(attOut, applyAttPerson, attFlow,
					date, approveNo, AttFlowStatusEnum.Except.getValue(), "3");
			attApplyBiz.save(attApply);
		}
	}

	/**
	 * Copies the person's and department's fields into a fresh AttOut, then the times and remark
	 * from the submitted entity, and stamps the current time. Department fields stay unset when
	 * persDept is null. The instance returned by merge is handed back, and callers must use that
	 * one rather than their own.
	 */
	private AttOut saveOutByUser(AttOut entity, AttOut attOut,
			PersPerson applyPersPerson, PersDepartment persDept) {
		if (null != applyPersPerson) {
			attOut = new AttOut();
			if (null != persDept) {
				attOut.setDeptId(persDept.getId());
				attOut.setDeptNo(persDept.getCode());
				attOut.setDeptName(persDept.getName());
			}
			attOut.setPersonId(applyPersPerson.getId());
			attOut.setPersonPin(applyPersPerson.getPin());
			attOut.setPersonName(applyPersPerson.getName());
			attOut.setPersonLastName(applyPersPerson.getLastName());
		}
		attOut.setStartDatetime(entity.getStartDatetime());
		attOut.setEndDatetime(entity.getEndDatetime());
		attOut.setRemark(entity.getRemark());
		attOut.setOperateDatetime(new Date());

		attOut = dao.merge(attOut);

		return attOut;
	}

	/**
	 * A blank personIds selects people by the department ids in the comma list; otherwise the
	 * person ids are split and looked up directly. Each person gets an entry and an AttApply with
	 * no flow in Over status, so no approval step is created. All entries share currentDate and
	 * dateStr, so approveNo differs only by pin. AttApply rows are saved inside the loop, while
	 * the entries are saved together after it.
	 */
	private void saveOutByAdmin(AttOut entity, String personIds, String deptIds) {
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
			AttOut attOut = null;
			PersPerson persPerson = null;
			PersDepartment persDept = null;
			Date currentDate = new Date();
			String dateStr = AttDateUtils.sdfDatetimeyMdHmsNo.format(currentDate);
			List<AttOut> attOutList = new ArrayList<AttOut>(
					attPersonList.size());
			for (AttPerson attPerson : attPersonList) {
				persPerson = attPerson.getPerson();
				if (null != persPerson) {
					attOut = new AttOut();
					persDept = persPerson.getDept();
					if (null != persDept) {
						attOut.setDeptId(persDept.getId());
						attOut.setDeptNo(persDept.getCode());
						attOut.setDeptName(persDept.getName());
					}
					attOut.setPersonId(persPerson.getId());
					attOut.setPersonPin(persPerson.getPin());
					attOut.setPersonName(persPerson.getName());
					attOut.setPersonLastName(persPerson.getLastName());
				} else {
					continue;
				}
				attOut.setStartDatetime(entity.getStartDatetime());
				attOut.setEndDatetime(entity.getEndDatetime());
				attOut.setRemark(entity.getRemark());
				attOut.setOperateDatetime(currentDate);

				// A person with pin "A7" gets "A7-O" followed by dateStr.
				String approveNo = new StringBuffer()
						.append(persPerson.getPin()).append("-O")
						.append(dateStr).toString();
				AttApply attApply = new AttApply(attOut, attPerson, null,
						currentDate, approveNo,
						AttFlowStatusEnum.Over.getValue(), "3");
				attApplyBiz.save(attApply);

				attOutList.add(attOut);
			}
			this.save(attOutList);
		}
	}

	@Override
	public void deleteOut(Integer[] idsArr) {
		// For each found entry, its single AttApply (if any) and all of its AttApprove rows are
		// deleted before deleteByIds removes the entries themselves, so links are gone before
		// their targets.
		List<AttOut> attOutList = dao.findIn("id", idsArr);
		AttApply attApply = null;
		for (AttOut attOut : attOutList) {
			attApply = attApplyBiz.findUniqueBy("attOut", attOut);
			if (null != attApply) {
				attApplyBiz.delete(attApply);
			}
			List<AttApprove> attApproveList = attApproveBiz.findBy("attOut",
					attOut);
			if (attApproveList.size() > 0) {
				attApproveBiz.delete(attApproveList);
			}
		}
		this.deleteByIds(idsArr);
	}

	@Override
	public String getExportHql(String queryConditions) {
		// A user with id -1 is limited to rows with their own pin. Other non-superusers get the
		// department filter from AttAuthUtils.fileterAuth on e.deptId, and superusers get no extra
		// filter.
		String hql = SQLUtil.getHQL("att.outAction.getOutByParam");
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
		// No value conversion applies to this export, so callers receive null.
		return null;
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
	public int countAttOut(List<String> pinList, Date startDatetime,
			Date endDatetime) {
		return dao.countAttOut(pinList, startDatetime, endDatetime);
	}

	@Override
	public List<AttOut> listAttOut(List<String> pinList, Date startDatetime,
			Date endDatetime) {
		return dao.listAttOut(pinList, startDatetime, endDatetime);
	}

	@Override
	public JSONObject getApproveInfo(HttpServletRequest request) {
		// Uses the same type code "3" that the apply and approve records here carry.
		return AttApproveUtils.getApproveInfo(request, "3");
	}

	@Override
	public Integer getOutId(Integer applyId, Integer applyOrApprove) {
		// A value of 1 treats applyId as an AttApply id, and any other value treats it as an
		// AttApprove id. Either way the id of the linked AttOut is returned.
		if (applyOrApprove == 1) {
			return ((AttApply) attApplyBiz.get(applyId)).getAttOut().getId();
		} else {
			return ((AttApprove) attApproveBiz.get(applyId)).getAttOut()
					.getId();
		}
	}

}
