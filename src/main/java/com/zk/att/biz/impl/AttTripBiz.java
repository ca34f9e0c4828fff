/*
 * Records business trips and the apply and approve records tied to them. saveTrip branches on the
 * current user. A user with id -1 files one trip for themselves, which is matched to an approval
 * flow and gets an apply record plus one approve record per approver. Other users record trips for
 * chosen people or departments, and each trip gets an apply record already marked over. deleteTrip
 * removes the linked apply and approve rows before the trips. Export queries are limited to the
 * user's own pin or to the departments they may see.
 */
package com.zk.att.biz.impl;

import com.zk.att.biz.IAttApplyBiz;
import com.zk.att.biz.IAttApproveBiz;
import com.zk.att.biz.IAttFlowBiz;
import com.zk.att.biz.IAttPersonBiz;
import com.zk.att.biz.IAttTripBiz;
import com.zk.att.dao.IAttTripDao;
import com.zk.att.entity.AttApply;
import com.zk.att.entity.AttApprove;
import com.zk.att.entity.AttFlow;
import com.zk.att.entity.AttPerson;
import com.zk.att.entity.AttTrip;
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

/**
 * Description: 出差业务类
 * 
 */
@Service
public class AttTripBiz extends BaseBiz<AttTrip, IAttTripDao> implements IAttTripBiz {

    @Autowired
    private IAttPersonBiz attPersonBiz;

    @Autowired
    private IAttFlowBiz attFlowBiz;

    @Autowired
    private IAttApplyBiz attApplyBiz;

    @Autowired
    private IAttApproveBiz attApproveBiz;

    @Override
    public void saveTrip(AttTrip entity, String personIds, String deptIds) {
	// A user id of -1 marks a user-side login, and its username is used as the person pin.
	AuthUser authUser = AuthPermUtil.getCurrentUser();
	if (authUser.getId().intValue() == -1) {
	    // 用户端出差
	    saveApprove(entity, authUser);
	} else {
	    // 管理端出差
	    saveTripByAdmin(entity, personIds, deptIds);
	}
    }

    /**
     * 用户端提交出差申请
     * 
     * @param entity
     * @param authUser
     */
    private void saveApprove(AttTrip entity, AuthUser authUser) {
	// findUniqueBy expects exactly one attendance person for the pin, and that person's PersPerson
	// and department feed the new trip.
	String pin = authUser.getUsername();
	AttTrip attTrip = new AttTrip();
	AttPerson applyAttPerson = (AttPerson) attPersonBiz.findUniqueBy("person.pin", pin);
	PersPerson applyPersPerson = applyAttPerson.getPerson();
	PersDepartment persDept = applyPersPerson.getDept();
	attTrip = saveTripByUser(entity, attTrip, applyPersPerson, persDept);

	// 开始结束时间
	Date startDateTime = AttDateUtils.getMinOfDay(entity.getStartDatetime());
	Date endDateTime = AttDateUtils.getMaxOfDay(entity.getEndDatetime());
	// 找到该考勤记录对应的流程:根据流程类型和条件表串以匹配出审批流程
	String flowRule = AttApproveUtils.getFlowRule(startDateTime, endDateTime, pin);
	String[] propertyNames = { "flowType", "validFlag", "flowRule" };
	// The flow type "2" used here is the same value passed as the last argument of every AttApply
	// and AttApprove in this class. Only valid flows whose rule string matches exactly are found.
	Object[] values = { "2", AttFlowValidFlagEnum.Valid.getValue(), flowRule };
	List<AttFlow> attFlowList = attFlowBiz.findBy(propertyNames, values);
	AttFlow attFlow = null;
	// When several flows match, the first is used. When none matches, attFlow stays null and is
	// still passed on to find approvers.
	if (attFlowList.size() > 0) {
	    attFlow = attFlowList.get(0);
	}
	// 生成审批信息
	List<AttPerson> attAppovePersonList = AttApproveUtils.getAttAppovePersonList(attFlow, applyPersPerson);// 找到审批人集合
	List<AttApprove> AttApproveList = new ArrayList<AttApprove>();
	AttApprove attApproveNext = null;
	Date date = new Date();
	// 审批编号
	String approveNo = new StringBuffer().append(pin).append("-T").append(AttDateUtils.sdfDatetimeyMdHmsNo.format(date)).toString();
	// With approvers, the apply starts in StartFlow status and one AttApprove is saved per
	// approver, all with the same number and date. With none, only an apply in Except status is
	// saved.
	if (attAppovePersonList.size() > 0) {
	    AttApply attApply = new AttApply(attTrip, applyAttPerson, attFlow, date, approveNo, AttFlowStatusEnum.StartFlow.getValue(), "2"); // 保存申请信息
	    attApplyBiz.save(attApply);
	    for (AttPerson approveAttPerson : attAppovePersonList) {
		attApproveNext = new AttApprove(attTrip, applyAttPerson, attFlow, date, approveNo, approveAttPerson, "2");
		AttApproveList.add(attApproveNext);
	    }
	    attApproveBiz.save(AttApproveList);
	} else {// 没有审批流程
	    AttApply attApply = new AttApply(attTrip, applyAttPerson, attFlow, date, approveNo, AttFlowStatusEnum.Except.getValue(), "2");
	    attApplyBiz.save(attApply);
	}
    }

    /**
     * 用户端添加出差
     * 
     * @param entity
     * @param attTrip
     * @param applyPersPerson
     * @param persDept
     * @return
     */
    private AttTrip saveTripByUser(AttTrip entity, AttTrip attTrip, PersPerson applyPersPerson, PersDepartment persDept) {
	Date currentDate = new Date();
	if (null != applyPersPerson) {
	    attTrip = new AttTrip();
	    persDept = applyPersPerson.getDept();
	    if (null != persDept) {
		attTrip.setDeptId(persDept.getId()); // 部门id
		attTrip.setDeptNo(persDept.getCode()); // 代码
		attTrip.setDeptName(persDept.getName()); // 名称
	    }
	    attTrip.setPersonId(applyPersPerson.getId()); // 人员id
	    attTrip.setPersonPin(applyPersPerson.getPin()); // pin
	    attTrip.setPersonName(applyPersPerson.getName()); // 姓名
	    attTrip.setPersonLastName(applyPersPerson.getLastName()); // lastName
	}
	attTrip.setStartDatetime(entity.getStartDatetime()); // 开始时间
	attTrip.setEndDatetime(entity.getEndDatetime()); // 结束时间
	attTrip.setRemark(entity.getRemark()); // 出差事由
	attTrip.setOperateDatetime(currentDate); // 操作时间
	return dao.merge(attTrip);
    }

    /**
     * 管理端添加出差
     * 
     * @param entity
     * @param personIds
     * @param deptIds
     */
    private void saveTripByAdmin(AttTrip entity, String personIds, String deptIds) {

	List<AttPerson> attPersonList = null;
	// Department ids are used only when personIds is blank. deptIds is then split on "," and
	// turned into integers, so both being blank leaves nothing valid to split.
	if (StringUtils.isBlank(personIds)) {// 人员为空，根据部门来
	    attPersonList = attPersonBiz.listAttPerson("d.id", AttCollectionUtils.strArrayToIntArray(deptIds.split(",")));
	} else {// 根据人员
	    attPersonList = attPersonBiz.listPerson(personIds.split(","));
	}
	
	if (Validator.isNotNull(attPersonList)) {
	    AttTrip attTrip = null;
	    PersPerson persPerson = null;
	    PersDepartment persDept = null;
	    Date currentDate = new Date(); // 操作时间
	    
	    // One timestamp string is shared by the whole batch, so approval numbers in one call
	    // differ only by pin.
	    String dateStr = AttDateUtils.sdfDatetimeyMdHmsNo.format(currentDate);
	    
	    List<AttTrip> attTripList = new ArrayList<AttTrip>(attPersonList.size());
	    
	    // Each trip copies the same start, end and remark from the submitted entity, and only the
	    // person and department differ.
	    for (AttPerson attPerson : attPersonList) {
		persPerson = attPerson.getPerson();
		if (null != persPerson) {
		    attTrip = new AttTrip();
		    persDept = persPerson.getDept();
		    if (null != persDept) {
			attTrip.setDeptId(persDept.getId()); // 部门id
			attTrip.setDeptNo(persDept.getCode()); // 代码
			attTrip.setDeptName(persDept.getName()); // 名称
		    }
		    attTrip.setPersonId(persPerson.getId()); // 人员id
		    attTrip.setPersonPin(persPerson.getPin()); // pin
		    attTrip.setPersonName(persPerson.getName()); // 姓名
		    attTrip.setPersonLastName(persPerson.getLastName()); // lastName
		} else {
		    continue;
		}
		attTrip.setStartDatetime(entity.getStartDatetime()); // 开始时间
		attTrip.setEndDatetime(entity.getEndDatetime()); // 结束时间
		attTrip.setRemark(entity.getRemark()); // 出差事由
		attTrip.setOperateDatetime(currentDate); // 操作时间
		
		String approveNo = new StringBuffer().append(persPerson.getPin()).append("-T").append(dateStr).toString();
		// Admin-entered trips skip approval. The apply has no flow and is saved directly in Over
		// status, and no approve records are made.
		AttApply attApply = new AttApply(attTrip, attPerson, null, currentDate, approveNo, AttFlowStatusEnum.Over.getValue(), "2"); // 保存申请信息
		attApplyBiz.save(attApply);
		
		attTripList.add(attTrip);
	    }
	    // The trips are saved together after the loop, after each apply has already been saved
	    // with its trip.
	    save(attTripList);  // 批量保存
	}
    }

    @Override
    public void deleteTrip(Integer[] idsArr) {
	// 先根据id查询出差，再删除对应的申请和审批
	List<AttTrip> attTripList = dao.findIn("id", idsArr);
	for (AttTrip attTrip : attTripList) {
	    AttApply attApply = (AttApply) attApplyBiz.findUniqueBy("attTrip", attTrip);
	    if (null != attApply) {
		attApplyBiz.delete(attApply);
	    }
	    List<AttApprove> attApproveList = attApproveBiz.findBy("attTrip", attTrip);
	    if (attApproveList.size() > 0) {
		attApproveBiz.delete(attApproveList);
	    }
	}
	deleteByIds(idsArr);
    }

    @Override
    public String getExportHql(String queryConditions) {
	String hql = SQLUtil.getHQL("att.tripAction.getTripByParam");
	AuthUser authUser = AuthPermUtil.getCurrentUser();
	// User-side exports see only their own pin, with single quotes doubled inside the literal.
	// Non-superuser admins get the department filter from AttAuthUtils, and superusers get no
	// extra filter.
	if (authUser.getId().intValue() == -1) { // 用户端
	    hql += " and e.personPin = '" + StringUtils.replace(authUser.getUsername(), "'", "''") + "'";
	} else if (!authUser.getIsSuperuser() && authUser.getId().intValue() != -1) {
	    String fileterAuth = AttAuthUtils.fileterAuth(authUser.getId(), "e.deptId");
	    hql += fileterAuth;
	}

	List<String> params = new ArrayList<String>();
	// Period conditions from queryConditions are merged into the HQL after the permission filter
	// has been added.
	hql = AttExportHqlUtil.getPeriodHql(queryConditions, hql);
	// As with other exports, id is added as the last sort key of the existing order by clause.
	if (!hql.contains("order by id")) {
	    hql += " ,id asc";
	}
	return hql;
    }

    @Override
    public Map<String, List<String>> getConverContentMap() {
	// Returns null, so this class supplies no code-to-label pairs.
	return null;
    }

    @Override
    public Map<String, String> getFieldConstraintMap() {
	Map<String, String> fieldConstraintMap = new HashMap<String, String>();
	// The three datetime fields share the "dateLong" constraint.
	fieldConstraintMap.put("startDatetime", "dateLong");
	fieldConstraintMap.put("endDatetime", "dateLong");
	fieldConstraintMap.put("operateDatetime", "dateLong");
	return fieldConstraintMap;
    }

    @Override
    public int countAttTrip(List<String> pinList, Date startDatetime, Date endDatetime) {
	return dao.countAttTrip(pinList, startDatetime, endDatetime);
    }

    @Override
    public List<AttTrip> listAttTrip(List<String> pinList, Date startDatetime, Date endDatetime) {
	return dao.listAttTrip(pinList, startDatetime, endDatetime);
    }

    @Override
    public JSONObject getApproveInfo(HttpServletRequest request) {
	return AttApproveUtils.getApproveInfo(request, "2");
    }

    @Override
    public Integer getTripId(Integer applyId, Integer applyOrApprove) {
	// An applyOrApprove of 1 reads applyId as an apply record id, and any other value reads it as
	// an approve record id. Either way the linked trip's id is returned.
	if (applyOrApprove == 1) {// 从申请表查询
	    return ((AttApply) attApplyBiz.get(applyId)).getAttTrip().getId();
	}
	// 从审批表查询
	return ((AttApprove) attApproveBiz.get(applyId)).getAttTrip().getId();
    }
}
