/*
 * Manages which attendance persons belong to which areas, and pushes those assignments to devices.
 * Deletion through del first checks each selected membership. If a person would lose their only
 * area, the request is refused and nothing is deleted; otherwise device users are removed before
 * the rows. Every handler reports its outcome through the inherited retStr and msgStr, which start
 * at the base class defaults and are set to "400" on failure.
 */
package com.zk.att.web;

import com.zk.att.biz.IAttAreaPersonBiz;
import com.zk.att.biz.IAttDeviceDataBiz;
import com.zk.att.constant.AttDeviceConstant;
import com.zk.att.entity.AttAreaPerson;
import com.zk.att.entity.AttPerson;
import com.zk.att.util.AttCollectionUtils;
import com.zk.base.entity.BaseArea;
import com.zk.common.aop.annotation.LogDB;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.util.PageUtil;
import com.zk.common.web.ExportCrudAction;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class AttAreaPersonAction extends ExportCrudAction<AttAreaPerson, IAttAreaPersonBiz> {
    @Autowired
    private IAttDeviceDataBiz attDeviceDataBiz;

    public String getAll() {
        return super.getAll();
    }

    /**
     * The audit log records the pin of each deleted membership's person, read from the ids request
     * parameter.
     */
    @LogDB(items = @LogDBItem(idsNameInReq = "ids", entityClass = "AttAreaPerson", entityFields = "attPerson.person.pin"))
    public String del() {
        for (Integer id : idsArr) {
            AttAreaPerson attAreaPerson = biz.findUniqueBy("id", id);
            // Counts all memberships of this row's person; a count of 1 means this row is their
            // only area.
            int count = biz.countByProperties(new String[]{"attPerson"}, new AttPerson[]{attAreaPerson.getAttPerson()});
            // One such row refuses the whole batch, so no rows are deleted even if others would
            // pass.
            if (count == 1) {
                retStr = "400";
                msgStr = PageUtil.i18n("${att_op_delInfo}");
                writerRetResult(retStr, msgStr);
                return null;
            }
        }
        if (retStr != "400") {
            // Device-side users are removed before super.del drops the rows, while the membership
            // data is still present.
            biz.deleteUser(idsArr);
            return super.del();
        }
        return null;
    }

    public String selectPers() {
        // Joins the ids of persons already in the area with commas, so the selection window can
        // hide them; an empty result is replaced by AttDeviceConstant.FILTER_PERSON_IDS.
        String filterPersonIds = AttCollectionUtils.listToStr(biz.listAttPersonId(id), ",");
        request.setAttribute("areaId", id);
        request.setAttribute("filterPersonIds", "".equals(filterPersonIds) ? AttDeviceConstant.FILTER_PERSON_IDS : filterPersonIds);
        return "winPage";
    }

    public String setUserSms() {
        return "setUserSms";
    }

    public String syncPers() {
        try {
            // This local array shadows the inherited idsArr and is built straight from the
            // comma-separated ids parameter.
            String[] idsArr = request.getParameter("ids").split(",");
            Integer areaId = Integer.parseInt(request.getParameter("areaId"));

            attDeviceDataBiz.syncPerToDev(idsArr, areaId);
        } catch (Exception e) {
            // Any exception, including a missing parameter or a non-numeric areaId, becomes a
            // generic failure; on success retStr keeps its default.
            retStr = "400";
            msgStr = PageUtil.i18n("${common_op_failed}");
        }
        writerRetResult(retStr, msgStr);
        return null;
    }

    /**
     * Resolves a person id to a comma-joined list of the names of the areas that person belongs
     * to. It returns an empty string when there are none, for example "A,B" for two areas.
     */
    public String convertPerIdToAttZones(Object value, HttpServletRequest request) {
        // A set drops repeated areas, but HashSet gives no fixed order, so name order can vary
        // between calls.
        Set<BaseArea> attAreaSet = new HashSet<BaseArea>();
        List<AttAreaPerson> attAreaPersonList = biz.findBy("attPerson.id", Integer.valueOf(value.toString()));
        for (int j = 0; j < attAreaPersonList.size(); j++) {
            attAreaSet.add(attAreaPersonList.get(j).getAttArea());
        }
        String zoneNames = "";
        for (BaseArea attArea : attAreaSet) {
            // Adds the separator only before the second and later names, so there is no leading
            // comma.
            if (!"".equals(zoneNames)) {
                zoneNames += ",";
            }
            zoneNames += attArea.getName();
        }
        return zoneNames;
    }

    public String addPersForArea() throws Exception {
        String personIds = request.getParameter("personIds");
        String deptIds = request.getParameter("deptIds");

        // Both id lists go to the biz layer as raw strings together with the area id; a false
        // result marks the request failed.
        if (!biz.addPersForArea(personIds, id, deptIds)) {
            retStr = "400";
            msgStr = PageUtil.i18n("${common_op_failed}");
        }
        writerRetResult(retStr, msgStr);
        return null;
    }

    /**
     * Deletes directly through the base class, skipping the last-area check and the device cleanup
     * done in del.
     */
    public String deleteUser() {
        return super.del();
    }

    public String dataUserSms() throws Exception {
        String ids = request.getParameter("ids");
        // The tag is fixed for every call and passed through unchanged with the request values.
        String tag = "254";
        String startTime = request.getParameter("startTime");
        String msg = request.getParameter("msg");
        String min = request.getParameter("min");

        if (!biz.dataUserSms(ids, tag, startTime, msg, min)) {
            retStr = "400";
            msgStr = PageUtil.i18n("${common_op_failed}");
        }
        writerRetResult(retStr, msgStr);
        return null;
    }
}
