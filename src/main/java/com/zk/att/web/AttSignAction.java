/*
 * Handles manual sign-in records (AttSign), delegating to IAttSignBiz. A current user whose id is
 * -1, the ESS user in the code's comments, is limited to their own records: the list is filtered
 * by their username as personPin. Their edits are also rejected if the sign time matches an
 * existing one, and adding a record first goes through an approval check. Other users go through
 * department filtering, unless they are a superuser. Detail views opened from an exception record
 * or an approval look up the sign id with selector 1 or 2 and share one edit-page helper.
 */
package com.zk.att.web;

import com.zk.att.biz.IAttSignBiz;
import com.zk.att.entity.AttSign;
import com.zk.att.util.AttApproveUtils;
import com.zk.att.util.AttAuthUtils;
import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthPermUtil;
import com.zk.common.aop.annotation.LogDB;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.aop.annotation.LogProp;
import com.zk.common.aop.annotation.LogRequest;
import com.zk.common.util.PageUtil;
import com.zk.common.web.ExportCrudAction;

import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 描述：手工补卡 <br/>
 */
@Controller
@Scope("prototype")
public class AttSignAction extends ExportCrudAction<AttSign, IAttSignBiz> {

    @Override
    public String getAll() {
        AuthUser authUser = AuthPermUtil.getCurrentUser();
        // Id -1 restricts the list to records whose personPin equals the username, with single
        // quotes doubled inside the HQL literal. A non-superuser gets a department filter on
        // e.deptId; a superuser gets no filter.
        if (authUser.getId() == -1) {
            String username = authUser.getUsername();
            //单引号转义，防止拼接到HQL中被注入
            pager.putConnectHql(" and e.personPin = '" + (username == null ? null : username.replace("'", "''")) + "'");
        } else if (!authUser.getIsSuperuser()) { //非管理员需过滤权限部门
            pager.putConnectHql(AttAuthUtils.fileterAuth(authUser.getId(), "e.deptId"));
        }
        return super.getAll();
    }

    @Override
    @LogRequest(requestParams="entity.signDatetime")
    public String edit() {
        //ESS用户补刷卡时间不能与已有记录重复
        if (AuthPermUtil.getCurrentUser().getId() == -1) {
            String pin = AuthPermUtil.getCurrentUser().getUsername();
            // Any existing record for this pin at the same time makes countSame positive and the
            // save is refused with "400".
            int countSame = biz.countSameTime(pin, entity.getSignDatetime());
            if (countSame > 0) {
                retStr = "400";
                msgStr = PageUtil.i18n("${att_approve_tips}");
                writerRetResult(retStr, msgStr);
                return null;
            }
        }
        // personIds and deptIds are handed to biz.saveSign as raw request strings; the reply is
        // always "ok" with the inherited msgStr.
        biz.saveSign(entity, request.getParameter("personIds"), request.getParameter("deptIds"));
        retStr = "ok";
        writerRetResult(retStr, msgStr);
        return null;
    }

    @Override
    @LogDB(items={@LogDBItem(idsNameInReq="ids",entityClass="AttSign",entityFields={"deptName","personName"})})
    public String del() {
        // Deletion is always reported as "ok"; there is no related-data check here.
        biz.deleteSign(idsArr);
        retStr = "ok";
        writerRetResult(retStr, msgStr);
        return null;
    }

    @Override
    public String getById() {
        if (null == id) {
            //ess非管理员只能给自己补刷卡需判断审批流程
            if (AuthPermUtil.getCurrentUser().getId() == -1) {
                // A non-empty map means adding is not allowed, and the map's "ret" and "msg"
                // become the reply. An empty map lets the self-service page open.
                Map<String,String> retMap = AttApproveUtils.isMayAdd("0");
                if (!retMap.isEmpty()) {
                    retStr = retMap.get("ret");
                    msgStr = retMap.get("msg");
                    writerRetResult(retStr, msgStr);
                    return null;
                }
                // Approval details are placed on the request before the editPageSelf view renders.
                biz.getApproveInfo(request);
                return "editPageSelf";
            }
            return "editPage";
        }
        return super.getById();
    }

    @LogProp
    public String export() throws Exception {
        String queryConditions = request.getParameter("queryConditions");
        return super.exportNew(getDataSource(biz.getExportHql(queryConditions)), biz.getFieldConstraintMap(), biz.getConverContentMap(),
                null);
    }

    /**
     * <p>描述: 异常记录查看刷卡明细 </p>
     */
    public String getByApplyId() {
        // Selector 1 is used when coming from an exception record, and 2 (in getByApproveId) when
        // coming from an approval.
        Integer signId =  biz.getSignId(id,1);
        return getEditPage(signId);
    }
    
    /**
     * <p>描述: 审批查看补刷卡明细 </p>
     */
    public String getByApproveId() {
        Integer signId =  biz.getSignId(id,2);
        return getEditPage(signId);
    }

    private String getEditPage(Integer signId) {
        AttSign entityData = biz.get(signId);
        // If no sign is found, entity keeps its bound value, yet "editPage" is still set to true.
        if (entityData != null) {
            entity = entityData;
        }
        request.setAttribute("editPage", true);
        return "editPage";
    }

}
