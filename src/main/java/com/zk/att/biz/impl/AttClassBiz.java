/*
 * Saves, exports and deletes shift-adjustment records (AttClass) and the apply and approve rows
 * tied to them under flow type "6". saveClass picks a path from the current user. User id -1 is a
 * person acting for themselves, whose PIN is the user name and whose request goes through
 * approval; any other user saves directly for the given PIN, with the apply marked as over. Both
 * paths fill the swap fields by adjust type and the adjust-person fields from a PersPerson.
 * deleteClass removes the dependent apply and approve rows before the classes, and getExportHql
 * narrows the export query by the same user split.
 */
package com.zk.att.biz.impl;

import com.zk.att.biz.IAttApplyBiz;
import com.zk.att.biz.IAttApproveBiz;
import com.zk.att.biz.IAttClassBiz;
import com.zk.att.biz.IAttFlowBiz;
import com.zk.att.biz.IAttPersonBiz;
import com.zk.att.biz.IAttShiftBiz;
import com.zk.att.dao.IAttClassDao;
import com.zk.att.entity.AttApply;
import com.zk.att.entity.AttApprove;
import com.zk.att.entity.AttClass;
import com.zk.att.entity.AttFlow;
import com.zk.att.entity.AttPerson;
import com.zk.att.entity.AttShift;
import com.zk.att.enums.AttAdjustTypeEnum;
import com.zk.att.enums.AttFlowStatusEnum;
import com.zk.att.enums.AttFlowValidFlagEnum;
import com.zk.att.util.AttApproveUtils;
import com.zk.att.util.AttAuthUtils;
import com.zk.att.util.AttDateUtils;
import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthPermUtil;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.util.ExportUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.SQLUtil;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.pers.entity.PersDepartment;
import com.zk.pers.entity.PersPerson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AttClassBiz extends BaseBiz<AttClass, IAttClassDao> implements IAttClassBiz {

    @Autowired
    private IAttShiftBiz attShiftBiz;
    @Autowired
    private IPersPersonBiz persPersonBiz;
    @Autowired
    private IAttPersonBiz attPersonBiz;
    @Autowired
    private IAttFlowBiz attFlowBiz;
    @Autowired
    private IAttApproveBiz attApproveBiz;
    @Autowired
    private IAttApplyBiz attApplyBiz;

    /**
     * User id -1 chooses the approval path, where personPin is ignored and the applicant is the
     * logged-in user; all other users go through saveClassByAdmin.
     */
    @Override
    public void saveClass(AttClass entity, String personPin, String swapPersonPin, String swapShfitId) {
        AuthUser authUser = AuthPermUtil.getCurrentUser();
        if (authUser.getId() == -1) {
            saveApprove(entity, authUser, swapPersonPin, swapShfitId);
        }
        else {
            saveClassByAdmin(entity, personPin, swapPersonPin, swapShfitId);
        }
    }

    /**
     * Saves the adjustment for the logged-in person and opens an approval request. The first valid
     * flow of type "6" is used, or null if none exists, and its approvers decide the status. With
     * approvers, the apply starts as StartFlow and one AttApprove is created per approver. Without
     * any, the apply is saved as Except and an empty approve list is saved.
     */
    private void saveApprove(AttClass entity, AuthUser authUser, String swapPersonPin, String swapShfitId) {
        String pin = authUser.getUsername();
        AttClass attClass = new AttClass();

        // The user name is taken as the person PIN, and findUniqueBy must find the AttPerson,
        // since its person and department are read without a null check.
        AttPerson applyAttPerson = attPersonBiz.findUniqueBy("person.pin", pin);
        PersPerson applyPersPerson = applyAttPerson.getPerson();
        PersDepartment persDept = applyPersPerson.getDept();

        // The apply and approve rows reference the merged instance returned by saveClassByUser,
        // not the fresh AttClass.
        attClass = saveClassByUser(entity, attClass, applyPersPerson, persDept, swapPersonPin, swapShfitId);

        String[] propertyNames = { "flowType", "validFlag" };
        Object[] values = { "6", AttFlowValidFlagEnum.Valid.getValue() };
        List<AttFlow> attFlowList = attFlowBiz.findBy(propertyNames, values);
        AttFlow attFlow = null;
        if (attFlowList.size() > 0) {
            attFlow = attFlowList.get(0);
        }

        List<AttPerson> attAppovePersonList = AttApproveUtils.getAttAppovePersonList(attFlow, applyPersPerson);
        List<AttApprove> AttApproveList = new ArrayList<AttApprove>();
        AttApprove attApproveNext = null;

        Date date = new Date();
        // The request number is the PIN, then "-C", then the current time formatted by
        // sdfDatetimeyMdHmsNo; the apply and every approve row share it.
        String approveNo = new StringBuffer().append(pin).append("-C").append(AttDateUtils.sdfDatetimeyMdHmsNo.format(date)).toString();
        if (attAppovePersonList.size() > 0) {
            AttApply attApply = new AttApply(attClass, applyAttPerson, attFlow, date, approveNo, AttFlowStatusEnum.StartFlow.getValue(), "6");
            attApplyBiz.save(attApply);

            for (AttPerson approveAttPerson : attAppovePersonList) {
                attApproveNext = new AttApprove(attClass, applyAttPerson, attFlow, date, approveNo, approveAttPerson, "6");
                AttApproveList.add(attApproveNext);
            }
        }
        else {
            AttApply attApply = new AttApply(attClass, applyAttPerson, attFlow, date, approveNo, AttFlowStatusEnum.Except.getValue(), "6");
            attApplyBiz.save(attApply);
        }

        attApproveBiz.save(AttApproveList);

    }

    /**
     * Fills the swap and adjust-person fields for the self-service path and merges the entity,
     * returning the managed copy. SameDay loads the swap shift from swapShfitId and clears the
     * swap date, person and department. DiffDay keeps the swap date and clears the person and
     * department. TwoPerson copies the id, last name and department of the person with
     * swapPersonPin. Only SameDay sets a swap shift; the other types store null.
     */
    private AttClass saveClassByUser(AttClass entity, AttClass attClass, PersPerson applyPersPerson, PersDepartment persDept, String swapPersonPin, String swapShfitId) {
        AttShift swapAttShift = null;

        if (AttAdjustTypeEnum.SameDay.getValue() == entity.getAdjustType()) {
            // swapShfitId must be numeric text, because Integer.parseInt throws
            // NumberFormatException on null or any other text.
            swapAttShift = attShiftBiz.get(Integer.parseInt(swapShfitId));
            entity.setSwapDate(null);
            entity.setSwapPersonId(null);
            entity.setSwapPersonName(null);
            entity.setSwapPersonLastName(null);
            entity.setSwapPersonPin(null);
            entity.setSwapDeptId(null);
            entity.setSwapDeptName(null);
            entity.setSwapDeptNo(null);
        }
        else if (AttAdjustTypeEnum.DiffDay.getValue() == entity.getAdjustType()) {
            entity.setSwapPersonId(null);
            entity.setSwapPersonName(null);
            entity.setSwapPersonLastName(null);
            entity.setSwapPersonPin(null);
            entity.setSwapDeptId(null);
            entity.setSwapDeptName(null);
            entity.setSwapDeptNo(null);
        }
        else if (AttAdjustTypeEnum.TwoPerson.getValue() == entity.getAdjustType()) {
            // Only the id, last name and department are copied from the swap person; the swap PIN
            // and name keep the values the entity already carries.
            PersPerson swapPerson = persPersonBiz.findUniqueByProperty("pin", swapPersonPin);
            PersDepartment swapDept = swapPerson.getDept();

            entity.setSwapPersonId(swapPerson.getId());
            entity.setSwapPersonLastName(swapPerson.getLastName());
            entity.setSwapDeptId(swapDept.getId());
            entity.setSwapDeptName(swapDept.getName());
            entity.setSwapDeptNo(swapDept.getCode());
        }

        entity.setSwapShift(swapAttShift);
        // The applicant's id, PIN, names and full department data are all copied here, more fields
        // than the admin path fills.
        entity.setAdjustPersonId(applyPersPerson.getId());
        entity.setAdjustPersonPin(applyPersPerson.getPin());
        entity.setAdjustPersonName(applyPersPerson.getName());
        entity.setAdjustPersonLastName(applyPersPerson.getLastName());
        entity.setAdjustDeptId(persDept.getId());
        entity.setAdjustDeptNo(persDept.getCode());
        entity.setAdjustDeptName(persDept.getName());

        entity.setOperateDatetime(new Date());
        return dao.merge(entity);
    }

    /**
     * Administrator path: applies the same swap rules as saveClassByUser, then fills the adjust
     * person from personPin and saves directly. The apply row that follows has no flow and the
     * status Over, and no approve rows are made.
     */
    private void saveClassByAdmin(AttClass entity, String personPin, String swapPersonPin, String swapShfitId) {
        AttShift swapAttShift = null;

        if (AttAdjustTypeEnum.SameDay.getValue() == entity.getAdjustType()) {
            swapAttShift = attShiftBiz.get(Integer.parseInt(swapShfitId));
            entity.setSwapDate(null);
            entity.setSwapPersonId(null);
            entity.setSwapPersonName(null);
            entity.setSwapPersonLastName(null);
            entity.setSwapPersonPin(null);
            entity.setSwapDeptId(null);
            entity.setSwapDeptName(null);
            entity.setSwapDeptNo(null);
        }
        else if (AttAdjustTypeEnum.DiffDay.getValue() == entity.getAdjustType()) {
            entity.setSwapPersonId(null);
            entity.setSwapPersonName(null);
            entity.setSwapPersonLastName(null);
            entity.setSwapPersonPin(null);
            entity.setSwapDeptId(null);
            entity.setSwapDeptName(null);
            entity.setSwapDeptNo(null);
        }
        else if (AttAdjustTypeEnum.TwoPerson.getValue() == entity.getAdjustType()) {
            PersPerson swapPerson = persPersonBiz.findUniqueByProperty("pin", swapPersonPin);
            PersDepartment swapDept = swapPerson.getDept();

            entity.setSwapPersonId(swapPerson.getId());
            entity.setSwapPersonLastName(swapPerson.getLastName());
            entity.setSwapDeptId(swapDept.getId());
            entity.setSwapDeptName(swapDept.getName());
            entity.setSwapDeptNo(swapDept.getCode());
        }

        // From this person only the id, last name, and department id and code are copied; the PIN,
        // name and department name keep what the entity carries.
        PersPerson person = persPersonBiz.findUniqueByProperty("pin", personPin);

        entity.setSwapShift(swapAttShift);
        entity.setAdjustPersonId(person.getId());
        entity.setAdjustPersonLastName(person.getLastName());
        entity.setAdjustDeptId(person.getDept().getId());
        entity.setAdjustDeptNo(person.getDept().getCode());
        entity.setOperateDatetime(new Date());

        save(entity);

        // The request number follows the same pattern of PIN, "-C" and timestamp as the approval
        // path.
        String approveNo = new StringBuffer().append(personPin).append("-C").append(AttDateUtils.sdfDatetimeyMdHmsNo.format(new Date())).toString();
        AttPerson attPerson = attPersonBiz.findUniqueBy("person.pin", personPin);
        AttApply attApply = new AttApply(entity, attPerson, null, new Date(), approveNo, AttFlowStatusEnum.Over.getValue(), "6");
        attApplyBiz.save(attApply);
    }

    /**
     * Deletes each class's apply row and approve rows before the classes themselves, so no apply
     * or approve row is left pointing at a deleted class.
     */
    @Override
    public void deleteClass(Integer[] idsArr) {
        List<AttClass> attClassList = dao.findIn("id", idsArr);
        for (AttClass attClass : attClassList) {
            AttApply attApply = attApplyBiz.findUniqueBy("attClass", attClass);
            if (null != attApply) {
                attApplyBiz.delete(attApply);
            }
            List<AttApprove> attApproveList = attApproveBiz.findBy("attClass", attClass);
            if (attApproveList.size() > 0) {
                attApproveBiz.delete(attApproveList);
            }
        }
        this.deleteByIds(idsArr);
    }

    /**
     * Builds the export query from the named HQL "att.classAction.getClassByParam". User id -1
     * sees only rows whose adjustPersonPin is their own PIN. Other non-superusers get the
     * department filter from fileterAuth on adjustDeptId, and superusers get no extra clause.
     */
    @Override
    public String getExportHql(String queryConditions) {
        String hql = SQLUtil.getHQL("att.classAction.getClassByParam");
        AuthUser authUser = AuthPermUtil.getCurrentUser();
        if (authUser.getId() == -1) {
            // escape quotes so the user name stays inside the HQL string literal
            hql += " and e.adjustPersonPin = '" + String.valueOf(authUser.getUsername()).replace("'", "''") + "'";
        }
        else if (!authUser.getIsSuperuser() && authUser.getId() != -1) {
            hql += AttAuthUtils.fileterAuth(authUser.getId(), "e.adjustDeptId");
        }

        List<String> params = new ArrayList<String>();
        hql = ExportUtil.packageHQL(queryConditions, params, hql);
        // The appended text starts with a comma, so it adds id as a secondary sort key to an order
        // by list that the packaged query must already end with; it is skipped when the query
        // already orders by id.
        if (!hql.contains("order by id")) {
            hql += " ,id asc";
        }
        return hql;
    }

    /**
     * Tells the export which date format each field uses: date only for the adjust and swap dates,
     * and date with time for the operate time.
     */
    @Override
    public Map<String, String> getFieldConstraintMap() {
        Map<String, String> fieldConstraintMap = new HashMap<String, String>();
        fieldConstraintMap.put("adjustDate", "dateShort");
        fieldConstraintMap.put("swapDate", "dateShort");
        fieldConstraintMap.put("operateDatetime", "dateLong");
        return fieldConstraintMap;
    }

    /**
     * Maps the stored adjustType values to localized labels for export, with each entry written as
     * "value=label".
     */
    @Override
    public Map<String, List<String>> getConverContentMap() {
        Map<String, List<String>> converContent = new HashMap<String, List<String>>();
        List<String> adjustTypeValue = new ArrayList<String>();
        adjustTypeValue.add(AttAdjustTypeEnum.SameDay.getValue() + "=" + PageUtil.i18n("${att_class_sameTimeMoveShift}"));
        adjustTypeValue.add(AttAdjustTypeEnum.DiffDay.getValue() + "=" + PageUtil.i18n("${att_class_differenceTimeMoveShift}"));
        adjustTypeValue.add(AttAdjustTypeEnum.TwoPerson.getValue() + "=" + PageUtil.i18n("${att_class_twoPeopleMove}"));
        converContent.put("adjustType", adjustTypeValue);
        return converContent;
    }

    @Override
    public Boolean isAttShiftExistFkData(Integer[] idsArr) {
        return dao.isAttShiftExistFkData(idsArr);
    }

    @Override
    public int countAttClass(Short adjustType, List<String> pinList, Date startDate, Date endDate) {
        return dao.countAttClass(adjustType, pinList, startDate, endDate);
    }

    @Override
    public List<AttClass> listAttClass(Short adjustType, List<String> pinList, Date startDate, Date endDate) {
        return dao.listAttClass(adjustType, pinList, startDate, endDate);
    }

    @Override
    public PersPerson getPersPerson(String personPin) {
        return persPersonBiz.findUniqueByProperty("pin", personPin);
    }

    /**
     * Flow type "6" is the same code the approval path uses for its flow lookup and its apply
     * rows.
     */
    @Override
    public void getApproveInfo(HttpServletRequest request) {
        AttApproveUtils.getApproveInfo(request, "6");
    }

    /**
     * An applyOrApprove value of 1 treats applyId as an AttApply id, and any other value treats it
     * as an AttApprove id. Either way, the class id is read from that row's attClass.
     */
    @Override
    public Integer getClassId(Integer applyId, Integer applyOrApprove) {
        if (applyOrApprove == 1) {
            return attApplyBiz.get(applyId).getAttClass().getId();
        }
        else {
            return attApproveBiz.get(applyId).getAttClass().getId();
        }
    }
}
