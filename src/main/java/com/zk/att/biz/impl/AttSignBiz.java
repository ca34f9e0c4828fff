/*
 * Records supplementary attendance sign entries and the apply and approve records that go with
 * them. saveSign picks the path from the current user. A user with id -1 signs for themself, and
 * their sign is sent into an approval flow. Any other user is an admin who signs for many people
 * at once, and those entries are recorded as already finished. The same type code "0" links signs
 * to flows, apply lookups and approve info, and deleteSign removes the linked apply and approve
 * rows before the signs themselves.
 */
package com.zk.att.biz.impl;

import com.zk.att.biz.IAttApplyBiz;
import com.zk.att.biz.IAttApproveBiz;
import com.zk.att.biz.IAttFlowBiz;
import com.zk.att.biz.IAttPersonBiz;
import com.zk.att.biz.IAttSignBiz;
import com.zk.att.dao.IAttSignDao;
import com.zk.att.entity.AttApply;
import com.zk.att.entity.AttApprove;
import com.zk.att.entity.AttFlow;
import com.zk.att.entity.AttPerson;
import com.zk.att.entity.AttSign;
import com.zk.att.enums.AttFlowStatusEnum;
import com.zk.att.enums.AttFlowValidFlagEnum;
import com.zk.att.util.AttApproveUtils;
import com.zk.att.util.AttAuthUtils;
import com.zk.att.util.AttCollectionUtils;
import com.zk.att.util.AttDateUtils;
import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthPermUtil;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.util.ExportUtil;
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

/**
 * 补签信息业务类
 * 
 */
@Service
public class AttSignBiz extends BaseBiz<AttSign, IAttSignDao> implements IAttSignBiz {

	@Autowired
	private IAttPersonBiz attPersonBiz;
	
	@Autowired
	private IAttApplyBiz attApplyBiz;
	
	@Autowired
	private IAttApproveBiz attApproveBiz;
	
	@Autowired
	private IAttFlowBiz attFlowBiz;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zk.att.biz.IAttSignBiz#saveSign(com.zk.att.entity.AttSign, java.lang.String, java.lang.String)
	 */
	@Override
	public void saveSign(AttSign entity, String personIds, String deptIds) {
		// An id of -1 marks a self-service user whose username is used as a person pin; every
		// other user goes through the admin batch path, which uses personIds and deptIds.
		AuthUser authUser = AuthPermUtil.getCurrentUser();
		if (authUser.getId() == -1) {
			this.saveApprove(entity, authUser);
		} else {
			this.saveSignByAdmin(entity, personIds, deptIds);
		}
	}

	/**
	 * 用户补签
	 * 
	 * @param entity
	 * @param authUser
	 */
	private void saveApprove(AttSign entity, AuthUser authUser) {
		String pin = authUser.getUsername();
		AttSign attSign = new AttSign();
		// Looks the applicant up by pin, so the username must match an existing person pin.
		AttPerson applyAttPerson = attPersonBiz.findUniqueBy("person.pin", pin);
		PersPerson applyPersPerson = applyAttPerson.getPerson();
		PersDepartment persDept = applyPersPerson.getDept();
		// The merged instance returned here, not the empty one created above, is the persisted
		// sign that the apply and approve rows below refer to.
		attSign = saveSignByUser(entity, attSign, applyPersPerson, persDept);
		String[] propertyNames = new String[] { "flowType", "validFlag" };
		Object[] values = new Object[] { "0", AttFlowValidFlagEnum.Valid.getValue() };
		// Only the first valid flow of type "0" is used; if none exists, attFlow stays null and is
		// still passed to the approver lookup.
		List<AttFlow> attFlowList = attFlowBiz.findBy(propertyNames, values);
		AttFlow attFlow = null;
		if (attFlowList.size() > 0) {
			attFlow = attFlowList.get(0);
		}
		List<AttPerson> attAppovePersonList = AttApproveUtils.getAttAppovePersonList(attFlow, applyPersPerson);
		List<AttApprove> AttApproveList = new ArrayList<AttApprove>();
		AttApprove attApproveNext = null;
		Date date = new Date();
		// The approve number is the pin, then "-S", then the current time in the shared date
		// format, so every record from one request shares it.
		String approveNo = new StringBuffer().append(pin).append("-S").append(AttDateUtils.sdfDatetimeyMdHmsNo.format(date)).toString();
		// With approvers, the apply starts the flow and each approver gets an approve row. Without
		// approvers, the apply is saved with the Except status and no approve rows.
		if (attAppovePersonList.size() > 0) {
			AttApply attApply = new AttApply(attSign, applyAttPerson, attFlow, date, approveNo, AttFlowStatusEnum.StartFlow.getValue(), "0");
			attApplyBiz.save(attApply);
			for (AttPerson approveAttPerson : attAppovePersonList) {
				attApproveNext = new AttApprove(attSign, applyAttPerson, attFlow, date, approveNo, approveAttPerson, "0");
				AttApproveList.add(attApproveNext);
			}
			attApproveBiz.save(AttApproveList);
		} else {
			AttApply attApply = new AttApply(attSign, applyAttPerson, attFlow, date, approveNo, AttFlowStatusEnum.Except.getValue(), "0");
			attApplyBiz.save(attApply);
		}
	}
	
	/**
	 * 用户补签信息保存
	 * 
	 * @param entity
	 * @param attSign
	 * @param applyPersPerson
	 * @param persDept
	 * @return
	 */
	private AttSign saveSignByUser(AttSign entity, AttSign attSign, PersPerson applyPersPerson, PersDepartment persDept) {
		// With no person, the passed-in sign is kept and gets only the time, remark and operate
		// time, with no person or department fields.
		if (null != applyPersPerson) {
			attSign = new AttSign();
			if (null != persDept) {
				attSign.setDeptId(persDept.getId());
				attSign.setDeptNo(persDept.getCode());
				attSign.setDeptName(persDept.getName());
			}
			attSign.setPersonId(applyPersPerson.getId());
			attSign.setPersonPin(applyPersPerson.getPin());
			attSign.setPersonName(applyPersPerson.getName());
			attSign.setPersonLastName(applyPersPerson.getLastName());
		}
		attSign.setSignDatetime(entity.getSignDatetime());
		attSign.setRemark(entity.getRemark());
		attSign.setOperateDatetime(new Date());
		// merge returns the persistent copy, which callers must use in place of the argument.
		return this.dao.merge(attSign);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zk.att.biz.IAttSignBiz#deleteSign(java.lang.Integer[])
	 */
	@Override
	public void deleteSign(Integer[] idsArr) {
		List<AttSign> attSignList = dao.findIn("id", idsArr);
		for (AttSign attSign : attSignList) {
			// Apply and approve rows that point at each sign are deleted first, so none are left
			// pointing at a removed sign.
			AttApply attApply = attApplyBiz.findUniqueBy("attSign", attSign);
			if(null != attApply){
				attApplyBiz.delete(attApply);
			}
			List<AttApprove> attApproveList = attApproveBiz.findBy("attSign", attSign);
			if(attApproveList.size() > 0){
				attApproveBiz.delete(attApproveList);				
			}
		}
		this.deleteByIds(idsArr);
	}
	
	

	/**
	 * 管理员保存签到
	 * 
	 * @param entity
	 * @param personIds
	 * @param deptIds
	 */
	private void saveSignByAdmin(AttSign entity, String personIds, String deptIds) {

		List<AttPerson> attPersonList = null;

		// A blank personIds selects everyone in the comma-separated deptIds, which are converted
		// to integers. Otherwise the comma-separated personIds are used and deptIds is ignored.
		if (StringUtils.isBlank(personIds)) {
			attPersonList = attPersonBiz.listAttPerson("d.id", AttCollectionUtils.strArrayToIntArray(deptIds.split(",")));
		} else {
			attPersonList = attPersonBiz.listPerson(personIds.split(","));
		}
		if (Validator.isNotNull(attPersonList)) {
			AttSign attSign = null;
			PersPerson persPerson = null;
			PersDepartment persDept = null;
			Date currentDate = new Date();
			// One timestamp is formatted once and shared, so all entries in a batch have the same
			// operate time and approve number suffix.
			String dateStr = AttDateUtils.sdfDatetimeyMdHmsNo.format(currentDate);
			List<AttSign> attSignList = new ArrayList<AttSign>(attPersonList.size());
			for (AttPerson attPerson : attPersonList) {
				persPerson = attPerson.getPerson();
				if (null != persPerson) {
					attSign = new AttSign();
					persDept = persPerson.getDept();
					if(null != persDept){
						attSign.setDeptId(persDept.getId());
						attSign.setDeptNo(persDept.getCode());
						attSign.setDeptName(persDept.getName());
					}
					attSign.setPersonId(persPerson.getId());
					attSign.setPersonPin(persPerson.getPin());
					attSign.setPersonName(persPerson.getName());
					attSign.setPersonLastName(persPerson.getLastName());
				} else {
					continue;
				}
				// 签到时间
				attSign.setSignDatetime(entity.getSignDatetime());
				// 签到原因
				attSign.setRemark(entity.getRemark());
				// 操作时间
				attSign.setOperateDatetime(currentDate);
				String approveNo = new StringBuffer().append(persPerson.getPin()).append("-S").append(dateStr).toString();
				// Admin entries get an apply with a null flow and the Over status, and no approve
				// rows, so they skip approval.
				AttApply attApply = new AttApply(attSign, attPerson, null, currentDate, approveNo, 
						AttFlowStatusEnum.Over.getValue(), "0");
				attApplyBiz.save(attApply);
				attSignList.add(attSign);
			}
			// The signs are saved together after the loop, while each apply is saved inside the
			// loop.
			this.save(attSignList);
		}
	}

	@Override
	public String getExportHql(String queryConditions) {
		String hql = SQLUtil.getHQL("att.signAction.getSignByParam");
		// 根据用户获取部门权限
		AuthUser authUser = AuthPermUtil.getCurrentUser();
		// Self-service users see only their own pin's rows, with single quotes doubled inside the
		// literal. Non-superuser admins get a department permission filter, and superusers get no
		// filter.
		if (authUser.getId() == -1) {
			// 转义单引号，防止注入
			hql += " and e.personPin = '" + StringUtils.replace(authUser.getUsername(), "'", "''") + "'";
		} else if (!authUser.getIsSuperuser()) {
			if (authUser.getId() != -1) {
				hql += AttAuthUtils.fileterAuth(authUser.getId(), "e.deptId");
			}
		}
		List<String> params = new ArrayList<String>();
		// 解析hql语句
		hql = ExportUtil.packageHQL(queryConditions, params, hql);
		if (!hql.contains("order by id")) {
			// Unless the packaged HQL already sorts by id, id is appended after a comma as an
			// extra ascending sort key.
			hql += " ,id asc";
		}
		return hql;
	}

	@Override
	public Map<String, List<String>> getConverContentMap() {
		// Returns null, so export gets no value conversion map for this entity.
		return null;
	}

	@Override
	public Map<String, String> getFieldConstraintMap() {

		Map<String, String> fieldConstraintMap = new HashMap<String, String>();

		// Both datetime columns use the "dateLong" constraint.
		fieldConstraintMap.put("signDatetime", "dateLong");
		fieldConstraintMap.put("operateDatetime", "dateLong");

		return fieldConstraintMap;
	}

	@Override
	public int countAttSign(List<String> pinList, Date startDate, Date endDate) {
		return this.dao.countAttSign(pinList, startDate, endDate);
	}

	@Override
	public List<AttSign> listAttSign(List<String> pinList, Date startDatetime, Date endDatetime) {
		return this.dao.listAttSign(pinList, startDatetime, endDatetime);
	}

	@Override
	public void getApproveInfo(HttpServletRequest request) {
		AttApproveUtils.getApproveInfo(request, "0");
	}

	@Override
	public Integer getSignId(Integer applyId, Integer applyOrApprove) {
		// A value of 1 treats applyId as an apply record id. Any other value treats it as an
		// approve record id, and either way the linked sign's id is returned.
		if (applyOrApprove == 1) {
			return attApplyBiz.get(applyId).getAttSign().getId();
		} else {
			return attApproveBiz.get(applyId).getAttSign().getId();
		}
	}

	// 同一时间签到数量
	@Override
	public int countSameTime(String pin, Date signDatetime) {
		Long signDatetimeLong = signDatetime.getTime();
		// Only apply records of type "0" for this pin are checked.
		List<AttApply> applyList = attApplyBiz.listAttApplyByTypeAndPin("0", pin);
		int count = 0;
		for (AttApply attApply : applyList) {
			AttSign attSign = attApply.getAttSign();
			Long signDatetimeLongTemp = attSign.getSignDatetime().getTime();
			// Counts signs within 60000 ms on either side, bounds included. For a 10:00:00
			// request, 10:00:59 and 09:59:00 count, but 10:01:01 does not.
			if(Math.abs(signDatetimeLongTemp - signDatetimeLong) <= 60000){
				count ++;
			}
		}
		return count;
	}
}
