/*
 * Serves the trip-record web actions: listing with access and date filters, saving after
 * approval-flow and overlap checks, deleting, opening edit pages and exporting. Each action works
 * on state inherited from ExportCrudAction: the pager, entity, id, idsArr, request, retStr and
 * msgStr. JSON-style actions write their result through writerRetResult and return null, so no
 * view is rendered. Page actions instead return a view name.
 */
package com.zk.att.web;

import com.zk.att.biz.IAttTripBiz;
import com.zk.att.entity.AttFlow;
import com.zk.att.entity.AttTrip;
import com.zk.att.enums.AttFlowValidFlagEnum;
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

import java.util.Date;
import java.util.Map;

import net.sf.json.JSONObject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class AttTripAction extends ExportCrudAction<AttTrip, IAttTripBiz> {

    @Override
    public String getAll() {
        AuthUser authUser = AuthPermUtil.getCurrentUser();
        // A user whose id is -1 is treated as a single person: only rows whose personPin equals
        // that user's username are listed.
        if (authUser.getId().intValue() == -1) {
            pager.putConnectHql(" and e.personPin = '" + escapeHql(authUser.getUsername()) + "'");
        } else if (false == authUser.getIsSuperuser()) {
            // Users who are neither id -1 nor superuser are limited by the department filter that
            // AttAuthUtils builds for e.deptId.
            pager.putConnectHql(AttAuthUtils.fileterAuth(authUser.getId(), "e.deptId"));
        }
        // Example: with a range from the 5th to the 7th, a trip from the 3rd to the 10th matches
        // only the third clause, because neither of its endpoints falls inside the range.
        String beginTime = escapeHql(request.getParameter("beginTime"));
        String endTime = escapeHql(request.getParameter("endTime"));
        // trips overlapping the [beginTime, endTime] range
        if (beginTime != null && endTime != null) {
            pager.putConnectHql(" and (e.startDatetime between '" + beginTime + "' and '" + endTime
                    + "' or e.endDatetime between '" + beginTime + "' and '" + endTime + "' "
                    + "or (e.startDatetime < '" + beginTime + "' and e.endDatetime > '" + endTime + "'))");
        }
        return super.getAll();
    }

    @Override
    @LogRequest(requestParams = "entity.startDatetime/entity.endDatetime")
    public String edit() {
        // Holds the number of existing records that overlap the submitted period. Any value above
        // zero blocks the save.
        int countSame = 0;
        if (AuthPermUtil.getCurrentUser().getId().intValue() == -1) {
            String pin = AuthPermUtil.getCurrentUser().getUsername();
            // The flow rule is built from whole days, from the start of the first day to the end
            // of the last, rather than from the exact times entered.
            Date startDateTime = AttDateUtils.getMinOfDay(entity.getStartDatetime());
            Date endDateTime = AttDateUtils.getMaxOfDay(entity.getEndDatetime());
            String flowRule = AttApproveUtils.getFlowRule(startDateTime, endDateTime, pin);
            String[] propertyNames = { "flowType", "validFlag", "flowRule" };
            Object[] values = { "2", AttFlowValidFlagEnum.Valid.getValue(), flowRule };
            // Looks for a valid flow of type "2" that matches the computed rule. If none is found,
            // the save is refused with the att_approve_tips2 message.
            AttFlow attFlow = AttApproveUtils.findAttFlow(propertyNames, values);
            if (null == attFlow) {
                retStr = "400";
                msgStr = PageUtil.i18n("${att_approve_tips2}");
                writerRetResult(retStr, msgStr);
                return null;
            }
            // The overlap check for a single person uses the exact entered times, not the
            // whole-day bounds used for the flow rule.
            countSame = AttExceptionUtils.countSameTimeByPin(pin, null, entity.getStartDatetime(), entity.getEndDatetime());
        } else {
            // Other users can save for several people at once, so the overlap is counted across
            // the selected person and department ids.
            countSame = AttExceptionUtils.countSameTimeByAdmin(request.getParameter("personIds"), request.getParameter("deptIds"),
                    entity.getStartDatetime(), entity.getEndDatetime());
        }

        if (countSame > 0) {
            retStr = "400";
            msgStr = PageUtil.i18n("${att_approve_tips}");
            writerRetResult(retStr, msgStr);
            return null;
        }
        // Only reached when nothing overlaps. The same person and department ids that were checked
        // are passed on to the save.
        biz.saveTrip(entity, request.getParameter("personIds"), request.getParameter("deptIds"));
        retStr = "ok";
        writerRetResult(retStr, msgStr);
        return null;
    }

    @Override
    @LogDB(items = { @LogDBItem(idsNameInReq = "ids", entityClass = "AttTrip", entityFields = { "deptName", "personName" }) })
    public String del() {
        // Uses the ids collected by the base class from the request.
        biz.deleteTrip(idsArr);
        retStr = "ok";
        writerRetResult(retStr, msgStr);
        return null;
    }

    @Override
    public String getById() {
        // A missing id means a new record is being created. An existing id loads the record
        // through the base class.
        if (id == null) {
            if (AuthPermUtil.getCurrentUser().getId().intValue() == -1) {
                Map<String, String> retMap = AttApproveUtils.isMayAdd("2");
                // A non-empty map means adding is not allowed, and its ret and msg values are sent
                // back as the response.
                if (!retMap.isEmpty()) {
                    retStr = retMap.get("ret");
                    msgStr = retMap.get("msg");
                    writerRetResult(retStr, msgStr);
                    return null;
                }
                biz.getApproveInfo(request);
                return "editPageSelf";
            } else {
                return "editPage";
            }
        } else {
            return super.getById();
        }
    }

    @LogProp
    public String export() throws Exception {
        String queryConditions = request.getParameter("queryConditions");
        return super.exportNew(getDataSource(biz.getExportHql(queryConditions)), biz.getFieldConstraintMap(), biz.getConverContentMap(),
                null);
    }

    public void getApproveInfo() {
        JSONObject nodeJSONObject = biz.getApproveInfo(request);
        printWriter(nodeJSONObject);
    }

    public String getByApplyId() {
        // The two lookups differ only in the second argument, 1 here and 2 in getByApproveId.
        Integer tripId = biz.getTripId(id, 1);
        return getEditPage(tripId);
    }

    public String getByApproveId() {
        Integer tripId = biz.getTripId(id, 2);
        return getEditPage(tripId);
    }

    private String getEditPage(Integer tripId) {
        AttTrip entityData = (AttTrip) biz.get(tripId);
        // If no trip is found, entity keeps its current value, but the edit page is still flagged
        // and returned.
        if (entityData != null) {
            entity = entityData;
        }
        request.setAttribute("editPage", true);
        return "editPage";
    }

    // doubles single quotes so a value cannot leave its HQL string literal
    private static String escapeHql(String value) {
        // Null passes through unchanged.
        return value == null ? null : value.replace("'", "''");
    }

}
