/*
 * Runs the approval side of attendance applications: approving advances a request through its
 * flow, refusing ends it, and helper methods supply export HQL, code-to-label maps and a readable
 * flow status. approve loads an AttApprove, marks it passed, finds the linked AttApply and looks
 * for the flow node whose sort number is one higher. It then either closes the flow or writes one
 * waiting approval row per resolved approver. The approveType code "0" to "6" is shared state: it
 * picks which association field links an approval to its application, both when reading
 * (getAttApply) and when copying forward (saveException).
 */
package com.zk.att.biz.impl;

import com.zk.att.biz.IAttApplyBiz;
import com.zk.att.biz.IAttApproveBiz;
import com.zk.att.biz.IAttFlowNodeMapBiz;
import com.zk.att.biz.IAttPersonBiz;
import com.zk.att.dao.IAttApproveDao;
import com.zk.att.entity.AttApply;
import com.zk.att.entity.AttApprove;
import com.zk.att.entity.AttFlowNodeMap;
import com.zk.att.entity.AttNode;
import com.zk.att.entity.AttPerson;
import com.zk.att.enums.AttApproveStatusEnum;
import com.zk.att.enums.AttFlowStatusEnum;
import com.zk.att.enums.AttNodeTypeEnum;
import com.zk.att.util.AttAuthUtils;
import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthPermUtil;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.exception.ZKBusinessException;
import com.zk.common.util.ExportUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.SQLUtil;
import com.zk.common.util.Validator;
import com.zk.pers.biz.IPersPositionBiz;
import com.zk.pers.entity.PersDepartment;
import com.zk.pers.entity.PersPerson;
import com.zk.pers.entity.PersPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring-managed service; get, save, findBy and findUniqueBy used below come from BaseBiz, not
 * from this class.
 */
@Service
public class AttApproveBiz extends BaseBiz<AttApprove, IAttApproveDao> implements IAttApproveBiz {
    /**
     * Loaded and re-saved by approve and refuse to move the application's flow status alongside
     * the approval row.
     */
    @Autowired
    private IAttApplyBiz attApplyBiz;                                // 考勤申请
    /**
     * Supplies the ordered node list of a flow, searched by getAttNode for the next step.
     */
    @Autowired
    private IAttFlowNodeMapBiz attFlowNodeMapBiz;                    // 流程节点关系
    /**
     * Resolves approvers by pin, by position, or by department plus position.
     */
    @Autowired
    private IAttPersonBiz attPersonBiz;                // 考勤人
    /**
     * Used only to reach a position's parent when a node asks for the approver's superior.
     */
    @Autowired
    private IPersPositionBiz persPositionBiz;            // 人事职位

    @Override
    public String getExportHql(String queryConditions) {
        // The named query is the base; filters and ordering are appended to its text, so it must
        // end in a form that accepts further " and ..." clauses.
        String hql = SQLUtil.getHQL("att.approveAction.getApproveByParam");
        AuthUser authUser = AuthPermUtil.getCurrentUser();
        // A user id of -1 marks an employee login; such users see only approvals addressed to
        // their own pin, with single quotes doubled so the name stays inside the HQL string
        // literal.
        if (authUser.getId().intValue() == -1) {
            // 员工登录
            hql += " and e.approvePersonPin = '" + String.valueOf(authUser.getUsername()).replace("'", "''") + "'";
        } else {
            // Administrators who are not superusers get a department restriction on e.deptId from
            // AttAuthUtils; superusers get no extra filter.
            if (!authUser.getIsSuperuser() && authUser.getId().intValue() != -1) {
                // 根据登陆人权限按部门筛选
                hql += AttAuthUtils.fileterAuth(authUser.getId(), "e.deptId");
            }
        }

        List<String> params = new ArrayList<String>();

        // Merges the export query conditions into the HQL; params is handed in for the packager to
        // fill.
        hql = ExportUtil.packageHQL(queryConditions, params, hql);

        // Without "order by id" the secondary keys are appended to whatever ordering already ends
        // the text; otherwise that clause is rewritten, e.g. "... order by id" becomes "... order
        // by createDatetime desc, id asc".
        if (!hql.contains("order by id")) {
            hql += ", createDatetime desc,id asc";
        } else {
            hql = hql.replace("order by id", "order by createDatetime desc, id asc");
        }
        return hql;
    }

    @Override
    public Map<String, List<String>> getConverContentMap() {
        // Each list holds "code=label" strings keyed by the column name, so the numeric codes
        // stored in rows can be shown as localized text.
        Map<String, List<String>> converContent = new HashMap<>();
        //审批类型
        List<String> approveType = new ArrayList<>();
        // Codes 0 to 6 match the approveType cases used by getAttApply and saveException.
        approveType.add("0=" + PageUtil.i18n("${att_leftMenu_sign}"));
        approveType.add("1=" + PageUtil.i18n("${att_leftMenu_leave}"));
        approveType.add("2=" + PageUtil.i18n("${att_leftMenu_trip}"));
        approveType.add("3=" + PageUtil.i18n("${att_leftMenu_out}"));
        approveType.add("4=" + PageUtil.i18n("${att_leftMenu_overtime}"));
        approveType.add("5=" + PageUtil.i18n("${att_leftMenu_adjust}"));
        approveType.add("6=" + PageUtil.i18n("${att_leftMenu_class}"));
        converContent.put("approveType", approveType);
        //审批状态
        List<String> approveStatus = new ArrayList<>();
        approveStatus.add(AttApproveStatusEnum.WaitApprove.getValue() + "=" + PageUtil.i18n("${att_approve_wait}"));
        approveStatus.add(AttApproveStatusEnum.Pass.getValue() + "=" + PageUtil.i18n("${att_apply_pass}"));
        approveStatus.add(AttApproveStatusEnum.Refuse.getValue() + "=" + PageUtil.i18n("${att_approve_refuse}"));
        converContent.put("approveStatus", approveStatus);
        return converContent;
    }

    @Override
    public Map<String, String> getFieldConstraintMap() {
        // Tags both timestamp columns with the "dateLong" constraint.
        Map<String, String> fieldConstraintMap = new HashMap<String, String>();
        fieldConstraintMap.put("createDatetime", "dateLong");
        fieldConstraintMap.put("updateDatetime", "dateLong");
        return fieldConstraintMap;
    }


    @Override
    public void approve(Integer id) {// 审批处理
        String approveType;
        AttNode attNode = null;
        AttApply attApply = null;
        // Loaded first so approveType, approveSortNo and the flow can drive the lookups below.
        AttApprove attApprove = get(id);
        // 修改审批表，审核状态->同意，修改时间
        // 修改申请表，流程状态->结束，修改时间
        Date date = new Date();
        attApprove.setApproveStatus(AttApproveStatusEnum.Pass.getValue());
        attApprove.setUpdateDatetime(date);
        approveType = attApprove.getApproveType();
        // The null passed in is what comes back when approveType matches no case.
        attApply = getAttApply(attApprove, approveType, attApply);
        // A null result means no node carries sort number current + 1, so this approval is the
        // last step.
        attNode = getAttNode(attApprove, attNode);
        if (null == attNode) {// 是最后一个节点
            // Last step: both the approval and its application are marked Over.
            attApprove.setFlowStatus(AttFlowStatusEnum.Over.getValue());// 结束
            save(attApprove);
            attApply.setFlowStatus(AttFlowStatusEnum.Over.getValue());// 结束
            attApply.setUpdateDatetime(date);
            attApplyBiz.save(attApply);
        } else {// 不是最后一个节点
            // For a Leader node this can throw a business exception when the current approver's
            // pin has no attendance person.
            List<AttPerson> approveAttPersonList = getApprovePersonForApprove(attNode, attApprove);
            // Example: current sort "1", flow nodes "1","2","3" and two persons holding the node's
            // position give two new waiting rows with sort "2" and the application set to Flowing.
            if (approveAttPersonList.size() > 0) {
                // 查找节点对应的审批人
                // 修改申请表流程状态->流转中
                attApply.setFlowStatus(AttFlowStatusEnum.Flowing.getValue());
                attApply.setUpdateDatetime(date);
                attApplyBiz.save(attApply);
                // 增加审批表记录->待审批
                saveAttApproveNext(attApprove, approveAttPersonList, approveType);
            } else {
                // 查找节点对应的审批人为空
                // 修改申请表流程状态->异常
                attApply.setFlowStatus(AttFlowStatusEnum.Except.getValue());
                attApply.setUpdateDatetime(date);
                attApplyBiz.save(attApply);
            }
        }
        // Persists the current row as Pass in every branch, after the application has been
        // updated.
        save(attApprove);
    }

    @Override
    public AttApply getAttApply(AttApprove attApprove, String approveType, AttApply attApply) {
        // Each code reads a different association on the approval and finds the single application
        // that references the same record; an unmatched code leaves the attApply argument
        // unchanged.
        switch (approveType) {
            case "0"://签到
                attApply = attApplyBiz.findUniqueBy("attSign", attApprove.getAttSign());
                break;
            case "1"://请假
                attApply = attApplyBiz.findUniqueBy("attLeave", attApprove.getAttLeave());
                break;
            case "2"://出差
                attApply = attApplyBiz.findUniqueBy("attTrip", attApprove.getAttTrip());
                break;
            case "3"://外出
                attApply = attApplyBiz.findUniqueBy("attOut", attApprove.getAttOut());
                break;
            case "4"://加班
                attApply = attApplyBiz.findUniqueBy("attOvertime", attApprove.getAttOvertime());
                break;
            case "5"://打卡异常
                attApply = attApplyBiz.findUniqueBy("attAdjust", attApprove.getAttAdjust());
                break;
            case "6"://换班
                attApply = attApplyBiz.findUniqueBy("attClass", attApprove.getAttClass());
                break;
        }
        return attApply;
    }


    /**
     * 根据申请人、审批节点获取审批人
     *
     * @param applyPersPerson
     * @param attNode
     * @return
     */
    @Override
    public List<AttPerson> getApprovePerson(PersPerson applyPersPerson, AttNode attNode) {
        // Starts empty, so an unknown node type, or a Leader node whose position has no parent,
        // yields an empty list rather than null.
        List<AttPerson> approveAttPersonList = new ArrayList<>();
        String nodeType = attNode.getNodeType();
        // Leader: people in the applicant's own department who hold the parent of the applicant's
        // position; an applicant without a position gets no approvers.
        if (AttNodeTypeEnum.Leader.getValue().equals(nodeType)) {// 上级审批人
            // 查找对应职位的上级
            if (null != applyPersPerson.getPosition()) {
                Integer deptId = applyPersPerson.getDept().getId();
                // The position is reloaded by id so its parentPosition link is available.
                PersPosition position = persPositionBiz.findUniqueBy("id", applyPersPerson.getPosition().getId());
                if (null != position.getParentPosition()) {
                    Integer parentPositionId = position.getParentPosition().getId();
                    Map<String, Object> searchMap = new HashMap<String, Object>();
                    searchMap.put("person.dept.id", deptId);
                    searchMap.put("person.position.id", parentPositionId);
                    approveAttPersonList = attPersonBiz.find(searchMap);
                }
            }
        } else if (AttNodeTypeEnum.Person.getValue().equals(nodeType)) {// 个人
            AttPerson attPerson = attPersonBiz.findUniqueBy("person.pin", attNode.getPersonPin());
            if (null != attPerson) {
                approveAttPersonList.add(attPerson);
            }
        } else if (AttNodeTypeEnum.Position.getValue().equals(nodeType)) {// 岗位
            approveAttPersonList = attPersonBiz.findBy("person.position.id", attNode.getPositionId());
        }

        return approveAttPersonList;
    }


    @Override
    public void refuse(Integer id) {// 拒绝处理方法
        AttApprove attApprove = get(id);
        // The assigned approver must still exist as an attendance person; otherwise the exception
        // stops the refusal before any row changes.
        AttPerson approvePerson = attPersonBiz.findUniqueBy("person.pin", attApprove.getApprovePersonPin());
        if(approvePerson==null){
            throw new ZKBusinessException(PageUtil.i18n("${att_apply_view_notice}"));
        }

        // 修改审批表，审核状态->拒绝，修改时间
        // 查找申请表相关记录，修改流程状态->拒绝，修改时间
        attApprove.setApproveStatus(AttApproveStatusEnum.Refuse.getValue());
        // The flow status is set to Refuse on the approval row itself as well as on the
        // application.
        attApprove.setFlowStatus(AttFlowStatusEnum.Refuse.getValue());
        attApprove.setUpdateDatetime(new Date());
        String approveType = attApprove.getApproveType();
        save(attApprove);
        AttApply attApply = null;
        attApply = getAttApply(attApprove, approveType, attApply);
        // A missing application is tolerated; the approval row has already been saved as refused.
        if (null != attApply) {
            attApply.setFlowStatus(AttFlowStatusEnum.Refuse.getValue());
            attApply.setUpdateDatetime(new Date());
            attApplyBiz.save(attApply);
        }
    }

    /**
     * 根据审批记录id和申请类型获取申请的流程状态
     *
     * @param id
     * @param applyType
     * @return
     */
    @Override
    public String getFlowStatus(Object id, Object applyType) {

        // Both arguments are converted through toString, so id must print as an integer and
        // applyType must be one of the codes "0" to "6".
        Integer idInt = Integer.valueOf(id.toString());
        String applyTypeStr = applyType.toString();
        String flowStatusNo = "";
        String flowStatus = "";
        AttApprove attApprove = get(idInt);
        AttApply attApply = null;
        attApply = getAttApply(attApprove, applyTypeStr, attApply);

        // An empty string comes back when no application is linked or its status matches none of
        // the five known values.
        if (Validator.isNotNull(attApply)) {
            flowStatusNo = attApply.getFlowStatus();
            if (AttFlowStatusEnum.StartFlow.getValue().equals(flowStatusNo)) {
                flowStatus = PageUtil.i18n("${att_apply_start}");
            } else if (AttFlowStatusEnum.Flowing.getValue().equals(flowStatusNo)) {
                flowStatus = PageUtil.i18n("${att_apply_flowing}");
            } else if (AttFlowStatusEnum.Over.getValue().equals(flowStatusNo)) {
                flowStatus = PageUtil.i18n("${att_apply_over}");
            } else if (AttFlowStatusEnum.Refuse.getValue().equals(flowStatusNo)) {
                flowStatus = PageUtil.i18n("${att_apply_refuse}");
            } else if (AttFlowStatusEnum.Except.getValue().equals(flowStatusNo)) {
                flowStatus = PageUtil.i18n("${att_apply_except}");
            }
        }
        return flowStatus;
    }

    private AttNode getAttNode(AttApprove attApprove, AttNode attNode) {
        // The incoming argument is overwritten, so callers get only what the loop finds.
        attNode = null;
        List<AttFlowNodeMap> attFlowNodeMapList = attFlowNodeMapBiz.findBy("attFlow", attApprove.getAttFlow());
        // 查找审核表中申请单对应的审批流程对应下一个节点对象
        Collections.sort(attFlowNodeMapList);
        // approveSortNo is numeric text: "2" gives "3", matched by plain string equality against
        // each map's sortNo, and non-numeric text throws NumberFormatException.
        String approveSortNo = String.valueOf((Integer.valueOf(attApprove.getApproveSortNo()).intValue() + 1));
        for (AttFlowNodeMap attFlowNodeMap : attFlowNodeMapList) {
            if (approveSortNo.equals(attFlowNodeMap.getSortNo())) {
                attNode = attFlowNodeMap.getAttNode();
            }
        }
        return attNode;
    }

    /**
     * Called only when the approver list is non-empty; every resolved approver gets a separate row
     * at the next sort number.
     */
    private void saveAttApproveNext(AttApprove attApprove, List<AttPerson> approveAttPersonList, String approveType) {
        List<AttApprove> AttApproveList = new ArrayList<>();
        String nextSortNo = String.valueOf((Integer.valueOf(attApprove.getApproveSortNo()).intValue() + 1));
        Date date = new Date();
        AttApprove attApproveNext = null;
        for (AttPerson approveAttPerson : approveAttPersonList) {
            attApproveNext = new AttApprove();
            setApproveNextField(attApprove, approveType, nextSortNo, date, approveAttPerson, attApproveNext);

            // Carries the linked request forward so the new row resolves to the same application
            // through getAttApply.
            saveException(attApprove, attApproveNext, approveType);
            AttApproveList.add(attApproveNext);
        }
        // All next-step rows are saved together after the loop.
        save(AttApproveList);
    }

    /**
     * 设置下一节点审批
     *
     * @param attApprove
     * @param approveType
     * @param nextSortNo
     * @param date
     * @param approveAttPerson
     * @param attApproveNext
     */
    private void setApproveNextField(AttApprove attApprove, String approveType, String nextSortNo, Date date, AttPerson approveAttPerson, AttApprove attApproveNext) {
        // New rows start as waiting and flowing, and share the approval number and flow with the
        // current row so the chain stays grouped.
        attApproveNext.setApproveStatus(AttApproveStatusEnum.WaitApprove.getValue());// 待审核
        attApproveNext.setFlowStatus(AttFlowStatusEnum.Flowing.getValue());// 流转中
        attApproveNext.setApproveNo(attApprove.getApproveNo());
        attApproveNext.setApproveSortNo(nextSortNo);
        attApproveNext.setAttFlow(attApprove.getAttFlow());
        // Applicant fields are copied unchanged, since every step in the chain concerns the same
        // applicant.
        attApproveNext.setApplyDeptId(attApprove.getApplyDeptId());
        attApproveNext.setApplyDeptName(attApprove.getApplyDeptName());
        attApproveNext.setApplyDeptNo(attApprove.getApplyDeptNo());
        attApproveNext.setApplyPersonId(attApprove.getApplyPersonId());
        attApproveNext.setApplyPersonPin(attApprove.getApplyPersonPin());
        attApproveNext.setApplyPersonName(attApprove.getApplyPersonName());
        attApproveNext.setApplyPersonLastName(attApprove.getApplyPersonLastName());
        attApproveNext.setUpdateDatetime(date);
        attApproveNext.setCreateDatetime(date);
        // Approvers without a department leave the three approve-department fields unset.
        if (null != approveAttPerson.getPerson().getDept()) {
            PersDepartment department = approveAttPerson.getPerson().getDept();
            attApproveNext.setApproveDeptId(department.getId());
            attApproveNext.setApproveDeptName(department.getName());
            attApproveNext.setApproveDeptNo(department.getCode());
        }
        // Approver identity comes from the resolved person, not from the current row.
        attApproveNext.setApprovePersonId(approveAttPerson.getPerson().getId());
        attApproveNext.setApprovePersonPin(approveAttPerson.getPerson().getPin());
        attApproveNext.setApprovePersonName(approveAttPerson.getPerson().getName());
        attApproveNext.setApprovePersonLastName(approveAttPerson.getPerson().getLastName());
        attApproveNext.setApproveType(approveType);
    }

    /**
     * 按审批类型复制关联的申请记录到下一节点审批
     *
     * @param attApprove
     * @param attApproveNext
     * @param approveType
     */
    private void saveException(AttApprove attApprove, AttApprove attApproveNext, String approveType) {
        // Mirrors the switch in getAttApply field for field; a code added there must also be added
        // here, or next-step rows lose their link to the application.
        switch (approveType) {
            case "0"://签到
                attApproveNext.setAttSign(attApprove.getAttSign());
                break;
            case "1"://请假
                attApproveNext.setAttLeave(attApprove.getAttLeave());
                break;
            case "2"://出差
                attApproveNext.setAttTrip(attApprove.getAttTrip());
                break;
            case "3"://外出
                attApproveNext.setAttOut(attApprove.getAttOut());
                break;
            case "4"://加班
                attApproveNext.setAttOvertime(attApprove.getAttOvertime());
                break;
            case "5"://打卡异常
                attApproveNext.setAttAdjust(attApprove.getAttAdjust());
                break;
            case "6"://换班
                attApproveNext.setAttClass(attApprove.getAttClass());
                break;
        }
    }

    /**
     * Differs from getApprovePerson only in the Leader case, which climbs from the current
     * approver rather than from the applicant, so a multi-level chain moves one position up per
     * step.
     */
    private List<AttPerson> getApprovePersonForApprove(AttNode attNode, AttApprove attApprove) {
        List<AttPerson> approveAttPersonList = new ArrayList<>();
        String nodeType = attNode.getNodeType();
        if (AttNodeTypeEnum.Leader.getValue().equals(nodeType)) {// 上级审批人
            // 查找对应职位的上级
            AttPerson approvePerson = attPersonBiz.findUniqueBy("person.pin", attApprove.getApprovePersonPin());
            if(approvePerson==null){
                throw new ZKBusinessException(PageUtil.i18n("${att_apply_view_notice}"));
            }
            if (null != approvePerson.getPerson().getPosition()) {
                // Uses the department stored on the current approval row. Example: approver in
                // position Manager whose parent is Director gives everyone in that department
                // holding Director.
                Integer deptId = attApprove.getApproveDeptId();
                PersPosition position = persPositionBiz.findUniqueBy("id", approvePerson.getPerson().getPosition().getId());
                if (null != position.getParentPosition()) {
                    Integer parentPositionId = position.getParentPosition().getId();
                    Map<String, Object> searchMap = new HashMap<String, Object>();
                    searchMap.put("person.dept.id", deptId);
                    searchMap.put("person.position.id", parentPositionId);
                    approveAttPersonList = attPersonBiz.find(searchMap);
                }
            }
        } else if (AttNodeTypeEnum.Person.getValue().equals(nodeType)) {// 个人
            AttPerson attPerson = attPersonBiz.findUniqueBy("person.pin", attNode.getPersonPin());
            if (null != attPerson) {
                approveAttPersonList.add(attPerson);
            }
        } else if (AttNodeTypeEnum.Position.getValue().equals(nodeType)) {// 岗位

            // Position nodes resolve exactly as in getApprovePerson, ignoring department.
            approveAttPersonList = attPersonBiz.findBy("person.position.id", attNode.getPositionId());

        }
        return approveAttPersonList;
    }
}
