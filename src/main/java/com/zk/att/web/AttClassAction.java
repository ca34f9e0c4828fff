/*
 * Manages shift-adjustment requests, and separates self-service users (user id -1) from
 * administrators. Listing narrows rows to the user's own pin or to permitted departments. Saving
 * runs a chain of checks before biz.saveClass stores the request; the first failure writes an
 * error code and stops. The checks cover person existence, schedule conflicts on each affected
 * date, a 30-day gap limit and pending requests on the same day. The other handlers open the edit
 * form, either blank or from a linked application or exception record.
 */
package com.zk.att.web;

import com.zk.att.biz.IAttClassBiz;
import com.zk.att.entity.AttClass;
import com.zk.att.enums.AttAdjustTypeEnum;
import com.zk.att.util.AttApproveUtils;
import com.zk.att.util.AttAuthUtils;
import com.zk.att.util.AttDateUtils;
import com.zk.att.util.AttExceptionUtils;
import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthPermUtil;
import com.zk.common.aop.annotation.LogDB;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.aop.annotation.LogProp;
import com.zk.common.aop.annotation.LogRequest;
import com.zk.common.util.PageUtil;
import com.zk.common.web.ExportCrudAction;
import com.zk.pers.entity.PersPerson;

import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 调班管理的Action类
 * @ClassName: AttClassAction
 *
 */
@Controller
@Scope("prototype")
public class AttClassAction extends ExportCrudAction<AttClass, IAttClassBiz> {
    public String getAll() {
        AuthUser authUser = AuthPermUtil.getCurrentUser();
        // Superusers fall through both branches and see every record.
        if (authUser.getId().intValue() == -1) {//当个人登录的时候过滤
            pager.putConnectHql(" and e.adjustPersonPin = '" + authUser.getUsername() + "'");
        } else if (!authUser.getIsSuperuser()) {//当非超级用户的时候过滤
            pager.putConnectHql(AttAuthUtils.fileterAuth(authUser.getId(), "e.adjustDeptId"));
        }
        return super.getAll();
    }
    
    @LogRequest(requestParams = {"entity.adjustPersonPin", "entity.swapShift.id"})
    public String edit() {
        // The pin from the request is trusted only for administrators; self-service users get
        // their own username below.
        String pin = request.getParameter("entity.adjustPersonPin");
        String swappin = request.getParameter("entity.swapPersonPin");
        String swapShiftId = request.getParameter("entity.swapShift.id");

        if (AuthPermUtil.getCurrentUser().getId().intValue() != -1) {
            PersPerson person = biz.getPersPerson(pin);
            if (null == person) {//判断是不是存在本系统可以操作的人员
                retStr = "500";
                msgStr = PageUtil.i18n("${att_class_isNotExisetPersonPin}");
                writerRetResult(retStr, msgStr);
                return null;
            }
        } else {
            // 如果是自助调班需要写死为当前登录人信息
            AuthUser authUser = AuthPermUtil.getCurrentUser();
            pin = authUser.getUsername();
        }

        // A return of -10 from isWork is treated as a clash with existing scheduling data for that
        // day.
        int isWork = AttExceptionUtils.isWork(pin, this.entity.getAdjustDate());
        if (isWork == -10) {// 与排班数据冲突
            retStr = "500";
            msgStr = PageUtil.i18n("${att_approve_classConflicts}");
            writerRetResult(retStr, msgStr);
            return null;
        }

        // Cross-day swaps also check the target date for the same person.
        if (this.entity.getAdjustType() == AttAdjustTypeEnum.DiffDay.getValue()) {// 跨日调班
            isWork = AttExceptionUtils.isWork(pin, this.entity.getSwapDate());
            if (isWork == -10) {// 与排班数据冲突
                retStr = "500";
                msgStr = PageUtil.i18n("${att_approve_classConflicts}");
                writerRetResult(retStr, msgStr);
                return null;
            }
        }
        if (this.entity.getAdjustType() == AttAdjustTypeEnum.TwoPerson.getValue()) {// 双人调班
            PersPerson exchangePerson = biz.getPersPerson(swappin);
            // Evaluated before the null check but used only after it, so a missing swap person is
            // reported as missing rather than as a conflict.
            isWork = AttExceptionUtils.isWork(swappin, this.entity.getSwapDate());
            if (null == exchangePerson) {
                retStr = "500";
                msgStr = PageUtil.i18n("${att_class_isNotExisetSwapPersonPin}");
                writerRetResult(retStr, msgStr);
                return null;
            } else if (isWork == -10) {// 与排班数据冲突
                retStr = "500";
                msgStr = PageUtil.i18n("${att_approve_classConflicts}");
                writerRetResult(retStr, msgStr);
                return null;
            }
        }
        // Only the two swap types carry a swap date, so only they get the distance check.
        if (this.entity.getAdjustType() == AttAdjustTypeEnum.DiffDay.getValue() || this.entity.getAdjustType() == AttAdjustTypeEnum.TwoPerson.getValue()) {
            Long swapDate = this.entity.getSwapDate().getTime();
            Long adjustDate = this.entity.getAdjustDate().getTime();
            // 30*24*60*60 stays within int range (2,592,000); the final 1000L widens it to long,
            // giving 2,592,000,000 ms.
            Long l = 30 * 24 * 60 * 60 * 1000L;
            // The limit is strict: dates exactly 30 days apart pass, and one millisecond more is
            // rejected.
            if (Math.abs(swapDate - adjustDate) > l) {
                retStr = "400";
                msgStr = PageUtil.i18n("${att_class_outTime}");
                writerRetResult(retStr, msgStr);
                return null;
            }
        }
        if (AuthPermUtil.getCurrentUser().getId().intValue() == -1) {
            pin = AuthPermUtil.getCurrentUser().getUsername();
        }
        // Checks for a pending application by this pin covering the adjust date from its given
        // time to the end of that day.
        int countSame = AttExceptionUtils.countSameTimeByPin(pin, null, this.entity.getAdjustDate(),
                AttDateUtils.getMaxOfDay(this.entity.getAdjustDate()));// 是否有已提交申请，但是还没审核的提交申请

        if (countSame > 0) {
            retStr = "400";
            msgStr = PageUtil.i18n("${att_approve_tips}");
            writerRetResult(retStr, msgStr);
            return null;
        }
        biz.saveClass(this.entity, pin, swappin, swapShiftId);
        retStr = "ok";
        writerRetResult(retStr, msgStr);
        return null;
    }

    /**
     * The audit log keeps both pin and name of each deleted request.
     */
    @LogDB(items = @LogDBItem(idsNameInReq = "ids", entityClass = "AttClass", entityFields = {"adjustPersonPin", "adjustPersonName"}))
    public String del() {
        // Deletion goes through biz.deleteClass, not super.del, and always reports "ok".
        biz.deleteClass(idsArr);
        retStr = "ok";
        writerRetResult(retStr, msgStr);
        return null;
    }

    public String getById() {
        if (null == id) {
            // New requests from self-service users take a separate path with its own form.
            if (AuthPermUtil.getCurrentUser().getId().intValue() == -1) {
                // An empty map means adding is allowed; a non-empty one carries the ret code and
                // message to return as is.
                Map<String, String> retMap = AttApproveUtils.isMayAdd("6");
                if (!retMap.isEmpty()) {
                    retStr = retMap.get("ret");
                    msgStr = retMap.get("msg");
                    writerRetResult(retStr, msgStr);
                    return null;
                }
                // Approval details are placed on the request for the self-service form to show.
                biz.getApproveInfo(request);
                return "editPageSelf";
            }
            return "editPage";
        }

        return super.getById();
    }


    /**
     * 导出调班记录表格
     *
     * @return
     * @throws Exception
     */
    @LogProp
    public String export() throws Exception {
        String queryConditions = request.getParameter("queryConditions");
        return super.exportNew(getDataSource(biz.getExportHql(queryConditions)), biz.getFieldConstraintMap(), biz.getConverContentMap(), null);
    }

    public String getByApplyId() {
        //根据申请表id查询调班表id
        Integer classId = biz.getClassId(id, 1);
        // The second argument of getClassId chooses the source: 1 looks up by application id, 2 by
        // exception id.
        return getEditPage(classId);

    }

    public String getByApproveId() {
        //根据考勤异常表的id查询调班表id
        Integer classId = biz.getClassId(id, 2);
        return getEditPage(classId);
    }

    private String getEditPage(Integer classId) {
        // If no record is found, entity is left unchanged and the form still opens with the
        // editPage flag set.
        AttClass entityData = biz.get(classId);
        if (entityData != null) {
            entity = entityData;
        }
        //标识得到Id的标识
        request.setAttribute("editPage", true);

        return "editPage";
    }
}
