/*
 * Records shift adjustments and ties each one to an AttApply and, when approvers exist, to
 * AttApprove rows, all marked with the flow type string "5". saveAdjust picks the path from the
 * current user: an id of -1 files one adjustment for the user's own pin and starts approval, while
 * any other id writes adjustments for the chosen persons or departments with an application
 * already in Over status. Deletion, export filtering, counting and id lookup all reach the same
 * apply and approve records through their attAdjust property.
 */
package com.zk.att.biz.impl;

import com.zk.att.biz.IAttAdjustBiz;
import com.zk.att.biz.IAttApplyBiz;
import com.zk.att.biz.IAttApproveBiz;
import com.zk.att.biz.IAttFlowBiz;
import com.zk.att.biz.IAttPersonBiz;
import com.zk.att.biz.IAttShiftBiz;
import com.zk.att.dao.IAttAdjustDao;
import com.zk.att.entity.AttAdjust;
import com.zk.att.entity.AttApply;
import com.zk.att.entity.AttApprove;
import com.zk.att.entity.AttFlow;
import com.zk.att.entity.AttPerson;
import com.zk.att.entity.AttShift;
import com.zk.att.enums.AttFlowStatusEnum;
import com.zk.att.enums.AttFlowValidFlagEnum;
import com.zk.att.util.AttApproveUtils;
import com.zk.att.util.AttAuthUtils;
import com.zk.att.util.AttCollectionUtils;
import com.zk.att.util.AttDateUtils;
import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthPermUtil;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.util.DateUtils;
import com.zk.common.util.ExportUtil;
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
public class AttAdjustBiz extends BaseBiz<AttAdjust, IAttAdjustDao> implements IAttAdjustBiz {

	@Autowired
	private IAttShiftBiz attShiftBiz;
	@Autowired
	private IAttPersonBiz attPersonBiz;
	@Autowired
	private IAttFlowBiz attFlowBiz;
	@Autowired
	private IAttApproveBiz attApproveBiz;
	@Autowired
	private IAttApplyBiz attApplyBiz;

	@Override
	public void saveAdjust(AttAdjust entity, String personIds, String deptIds, String shiftId) {
		AuthUser authUser = AuthPermUtil.getCurrentUser();
		if (authUser.getId() == -1) {
			saveApprove(entity, authUser, shiftId);
		} else {
			saveAdjustByAdmin(entity, personIds, deptIds, shiftId);
		}
	}

	/**
	 * Expects an AttPerson whose person.pin equals the username; that person's department is
	 * copied onto the adjustment. The adjustment is merged first because the apply and approve
	 * rows are built from the returned instance.
	 */
	private void saveApprove(AttAdjust entity, AuthUser authUser, String shiftId) {
		String pin = authUser.getUsername();

		AttAdjust attAdjust = new AttAdjust();

		AttPerson applyAttPerson = attPersonBiz.findUniqueBy("person.pin", pin);
		PersPerson applyPersPerson = applyAttPerson.getPerson();
		PersDepartment persDept = applyPersPerson.getDept();

		attAdjust = saveAdjustByUser(entity, attAdjust, applyPersPerson, persDept, shiftId);

		// Takes the first valid flow of type "5"; if there is none, attFlow stays null and is
		// passed as null both to AttApproveUtils and into the apply.
		String[] propertyNames = { "flowType", "validFlag" };
		Object[] values = { "5", AttFlowValidFlagEnum.Valid.getValue() };
		List<AttFlow> attFlowList = attFlowBiz.findBy(propertyNames, values);
		AttFlow attFlow = null;
		if (attFlowList.size() > 0) {
			attFlow = attFlowList.get(0);
		}
		// 查找所有审批人
		List<AttPerson> attAppovePersonList = AttApproveUtils.getAttAppovePersonList(attFlow, applyPersPerson);
		// 保存排班审批
		List<AttApprove> AttApproveList = new ArrayList<AttApprove>();
		AttApprove attApproveNext = null;
		Date date = new Date();
		// approveNo joins the pin, "-A" and the current time in sdfDatetimeyMdHmsNo format; the
		// apply and every approve row share it.
		String approveNo = new StringBuffer().append(pin).append("-A").append(AttDateUtils.sdfDatetimeyMdHmsNo.format(date)).toString();
		// With approvers, the apply gets StartFlow status and one AttApprove per approver is saved
		// in a single batch; with none, only an apply in Except status is saved and no approve
		// rows exist.
		if (attAppovePersonList.size() > 0) {
			// 保存申请
			AttApply attApply = new AttApply(attAdjust, applyAttPerson, attFlow, date, approveNo, AttFlowStatusEnum.StartFlow.getValue(),
					"5");
			attApplyBiz.save(attApply);
			// 保存审批
			for (AttPerson approveAttPerson : attAppovePersonList) {
				attApproveNext = new AttApprove(attAdjust, applyAttPerson, attFlow, date, approveNo, approveAttPerson,
						"5");
				AttApproveList.add(attApproveNext);
			}
			attApproveBiz.save(AttApproveList);
		} else {
			// 保存申请
			AttApply attApply = new AttApply(attAdjust, applyAttPerson, attFlow, date, approveNo, AttFlowStatusEnum.Except.getValue(),
					"5");
			attApplyBiz.save(attApply);
		}
	}

	/**
	 * A null or empty shiftId leaves the shift null, and a null person leaves the person and
	 * department fields unset. Returns the result of dao.merge, which saveApprove then links to.
	 */
	private AttAdjust saveAdjustByUser(AttAdjust entity, AttAdjust attAdjust, PersPerson applyPersPerson, PersDepartment persDept, String shiftId) {
		AttShift attShift = null;
		if (null != shiftId && !"".equals(shiftId)) {
			attShift = attShiftBiz.get(Integer.parseInt(shiftId));
		}
		if (null != applyPersPerson) {
			if (null != persDept) {
				attAdjust.setDeptId(persDept.getId());
				attAdjust.setDeptNo(persDept.getCode());
				attAdjust.setDeptName(persDept.getName());
			}
			attAdjust.setPersonId(applyPersPerson.getId());
			attAdjust.setPersonPin(applyPersPerson.getPin());
			attAdjust.setPersonName(applyPersPerson.getName());
			attAdjust.setPersonLastName(applyPersPerson.getLastName());
		}
		attAdjust.setAdjustDate(entity.getAdjustDate());
		attAdjust.setAdjustType(entity.getAdjustType());
		attAdjust.setAttShift(attShift);
		attAdjust.setOperateDatetime(new Date());
		attAdjust.setRemark(entity.getRemark());
		return dao.merge(attAdjust);
	}

	private void saveAdjustByAdmin(AttAdjust entity, String personIds, String deptIds, String shiftId) {
		AttShift attShift = null;
		if (null != shiftId && !"".equals(shiftId)) {
			attShift = attShiftBiz.get(Integer.parseInt(shiftId));
		}

		// 配置人员
		List<AttPerson> attPersonList = null;
		// A blank personIds selects everyone in the departments of deptIds, so deptIds must then
		// be non-null: for personIds "" and deptIds "3,7" the list comes from
		// listAttPerson("d.id", [3, 7]). Otherwise deptIds is ignored.
		if (StringUtils.isBlank(personIds)) {
			attPersonList = attPersonBiz.listAttPerson("d.id", AttCollectionUtils.strArrayToIntArray(deptIds.split(",")));
		} else {
			attPersonList = attPersonBiz.listPerson(personIds.split(","));
		}
		if (Validator.isNotNull(attPersonList)) {
			AttAdjust attAdjust = null;
			PersPerson persPerson = null;
			PersDepartment persDept = null;
			// One timestamp serves every person, so all adjustments share an operate time and
			// their approveNo values differ only by pin.
			Date currentDate = new Date();
			String dateStr = AttDateUtils.sdfDatetimeyMdHmsNo.format(currentDate);
			List<AttAdjust> attAdjustList = new ArrayList<AttAdjust>(attPersonList.size());
			for (AttPerson attPerson : attPersonList) {
				attAdjust = new AttAdjust();
				persPerson = attPerson.getPerson();
				if (null != persPerson) {
					persDept = persPerson.getDept();
					if (null != persDept) {
						attAdjust.setDeptId(persDept.getId());
						attAdjust.setDeptNo(persDept.getCode());
						attAdjust.setDeptName(persDept.getName());
					}
					attAdjust.setPersonId(persPerson.getId());
					attAdjust.setPersonPin(persPerson.getPin());
					attAdjust.setPersonName(persPerson.getName());
					attAdjust.setPersonLastName(persPerson.getLastName());
				} else {
					continue;
				}
				attAdjust.setAdjustDate(entity.getAdjustDate());
				attAdjust.setAdjustType(entity.getAdjustType());
				attAdjust.setAttShift(attShift);
				attAdjust.setOperateDatetime(currentDate);
				attAdjust.setRemark(entity.getRemark());

				// Each apply is saved here with a null flow and Over status, while the adjustments
				// are saved together by save(attAdjustList) after the loop.
				String approveNo = new StringBuffer().append(persPerson.getPin()).append("-A").append(dateStr).toString();
				// 保存审批结束
				AttApply attApply = new AttApply(attAdjust, attPerson, null, currentDate, approveNo, AttFlowStatusEnum.Over.getValue(),
						"5");
				attApplyBiz.save(attApply);
				attAdjustList.add(attAdjust);
			}
			save(attAdjustList);
		}
	}

	@Override
	public void deleteAdjust(Integer[] idsArr) {
		List<AttAdjust> attAdjustList = dao.findIn("id", idsArr);
		// Each adjustment's apply and approve rows are deleted before deleteByIds, since both
		// point at the adjustment through attAdjust.
		for (AttAdjust attAdjust : attAdjustList) {
			// 如果审批记录存在，则先删除审批记录
			AttApply attApply = attApplyBiz.findUniqueBy("attAdjust", attAdjust);
			if (null != attApply) {
				attApplyBiz.delete(attApply);
			}

			List<AttApprove> attApproveList = attApproveBiz.findBy("attAdjust", attAdjust);
			if (attApproveList.size() > 0) {
				attApproveBiz.delete(attApproveList);
			}
		}

		deleteByIds(idsArr);
	}

	@Override
	public String getExportHql(String queryConditions) {
		String hql = SQLUtil.getHQL("att.adjustAction.getAdjustByParam");
		AuthUser authUser = AuthPermUtil.getCurrentUser();
		// Users with id -1 see only rows whose personPin equals their username, with single quotes
		// doubled, so pin 10'2 becomes '10''2'. Other non-superusers get the department filter
		// from AttAuthUtils.fileterAuth on e.deptId, and superusers get no filter.
		if (authUser.getId() == -1) {
			String username = authUser.getUsername();
			hql = hql + " and e.personPin = '" + (username == null ? null : username.replace("'", "''")) + "'";
		} else {
			if (!authUser.getIsSuperuser() && authUser.getId() != -1) {
				hql = hql + AttAuthUtils.fileterAuth(authUser.getId(), "e.deptId");
			}
		}
		List<String> params = new ArrayList<String>();
		hql = ExportUtil.packageHQL(queryConditions, params, hql);
		// Unless the text already contains "order by id", id ascending is appended as a further
		// sort key after whatever packageHQL produced.
		if (!hql.contains("order by id")) {
			hql += " ,id asc";
		}
		return hql;
	}

	@Override
	public Map<String, String> getFieldConstraintMap() {
		Map<String, String> fieldConstraintMap = new HashMap<String, String>();
		fieldConstraintMap.put("adjustDate", "dateShort");
		fieldConstraintMap.put("operateDatetime", "dateLong");
		return fieldConstraintMap;
	}

	/**
	 * Maps the stored adjustType values 0 and 1 to translated labels for export, each written as
	 * value=label.
	 */
	@Override
	public Map<String, List<String>> getConverContentMap() {
		Map<String, List<String>> converContent = new HashMap<String, List<String>>();

		List<String> adjustTypeValue = new ArrayList<String>();
		adjustTypeValue.add("0=" + PageUtil.i18n("${att_rule_off}"));
		adjustTypeValue.add("1=" + PageUtil.i18n("${att_rule_class}"));
		converContent.put("adjustType", adjustTypeValue);

		return converContent;
	}

	@Override
	public Boolean isAttShiftExistFkData(Integer[] idsArr) {
		return dao.isAttShiftExistFkData(idsArr);
	}

	@Override
	public int countAttAdjust(List<String> pinList, Date startDate, Date endDate) {
		return dao.countAttAdjust(pinList, startDate, endDate);
	}

	@Override
	public List<AttAdjust> listAttAdjust(List<String> pinList, Date startDate, Date endDate) {
		return dao.listAttAdjust(pinList, startDate, endDate);
	}

	@Override
	public void getApproveInfo(HttpServletRequest request) {
		AttApproveUtils.getApproveInfo(request, "5");
	}

	/**
	 * An applyOrApprove of 1 treats applyId as an AttApply id and any other value as an AttApprove
	 * id; comparing with the int literal unboxes, so a null flag throws.
	 */
	@Override
	public Integer getAdjustId(Integer applyId, Integer applyOrApprove) {
		if (applyOrApprove == 1) {
			return attApplyBiz.get(applyId).getAttAdjust().getId();
		} else {
			return attApproveBiz.get(applyId).getAttAdjust().getId();
		}
	}

	/**
	 * Counts the pin's type "5" applications whose adjustment falls on the same day as adjustDate:
	 * applications for the 4th, 4th and 5th give 2 when asked about the 4th.
	 */
	@Override
	public int countSameTime(String pin, Date adjustDate) {
		List<AttApply> applyList = attApplyBiz.listAttApplyByTypeAndPin("5", pin);
		int count = 0;
		for (AttApply attApply : applyList) {
			AttAdjust attAdjust = attApply.getAttAdjust();
			Date adjustDateTemp = attAdjust.getAdjustDate();
			if (DateUtils.isSameDay(adjustDateTemp, adjustDate)) {
				count++;
			}
		}
		return count;
	}

}
