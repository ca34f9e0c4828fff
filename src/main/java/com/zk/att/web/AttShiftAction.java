/*
 * Manages shift records (AttShift) on top of ExportCrudAction, delegating data work to
 * IAttShiftBiz. On edit it links time slots from a comma-separated id list. It refuses deletion
 * when biz.isExistFkData reports true for the selected ids. The edit page receives a joined list
 * of slot ids and a flag from the same check. clean and cleanByIds change the entity's
 * comma-separated timeSlotDetailIds string: each loads the shift with biz.get(id), edits the
 * string, and saves it back with biz.merge.
 */
package com.zk.att.web;

import com.zk.att.biz.IAttShiftBiz;
import com.zk.att.entity.AttShift;
import com.zk.att.entity.AttTimeSlot;
import com.zk.common.aop.annotation.LogDB;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.aop.annotation.LogProp;
import com.zk.common.aop.annotation.LogRequest;
import com.zk.common.util.PageUtil;
import com.zk.common.web.ExportCrudAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sf.json.JSONObject;

import org.codehaus.jettison.json.JSONArray;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class AttShiftAction extends ExportCrudAction<AttShift, IAttShiftBiz> {

    /** 
    * <p>描述: 获取所有班次 </p>
    */
     @Override
     public String getAll() {
         String scheduleType = request.getParameter("scheduleType");
         // The HQL fragment must be added before super.getAll builds the query. With scheduleType
         // "1", only shifts with shiftType 0 are listed; any other value, or none, lists all.
         if(String.valueOf(1).equals(scheduleType)) {
             pager.putConnectHql("and e.shiftType = 0");
         }
         return super.getAll();
     }

    /**
     * <p>描述: 持久化对象</p>
     */
    @Override
    @LogRequest(requestParams="entity.shiftName")
    public String edit() {
        if (entity.getShiftColor() == null) {
            // Default colour used when the form submits none.
            entity.setShiftColor("#66FF66");
        }
        String attTimeSlotIds = request.getParameter("timeSlotIds");
        if (attTimeSlotIds != null && !attTimeSlotIds.equals("")) {
            // "3,7" becomes {"3","7"} for the biz lookup. A null or empty parameter leaves
            // whatever slot set was bound to the entity.
            entity.setAttTimeSlotSet(biz.listAttTimeSlotSet(attTimeSlotIds.split(",")));
        }
        return super.edit();
    }

    @Override
    @LogDB(items={@LogDBItem(idsNameInReq="ids",entityClass="AttShift",entityFields={"shiftNo","shiftName"})})
    public String del() {
        // Returns null after writing the "500" reply, so no view is rendered and super.del never
        // runs.
        if (biz.isExistFkData(idsArr)) {
            retStr = "500";
            msgStr = PageUtil.i18n("${att_common_relationDataCanNotDel}");
            writerRetResult(retStr, msgStr);
            return null;
        }
        return super.del();
    }

    @Override
    public String getById() {
        //添加页面时跳转编辑页面
        if (id == null) {
            // No id means a new shift, so the same edit view opens without loading anything.
            return "editPage";
        }
        String attTimeSlotIds = "";
        AttShift entityData = biz.get(id);
        if (entityData != null) {
            for (AttTimeSlot attTimeSlot : entityData.getAttTimeSlotSet()) {
                attTimeSlotIds += attTimeSlot.getId().toString() + ",";
            }
        }
        request.setAttribute("timeSlotIds", attTimeSlotIds.equals("") ? "" : attTimeSlotIds.substring(0, attTimeSlotIds.length() - 1));
        if (entityData != null) {
            entity = entityData;
        }
        Integer[] shiftIdsArr = {id};
        // The edit page receives the result of the related-data check for this single shift in its
        // "editPage" attribute.
        Boolean isExist = biz.isExistFkData(shiftIdsArr);
        request.setAttribute("editPage", isExist);
        return "editPage";
    }

    /**
     * <p>描述:  判断班次编号是否存在</p>
     */
    public void isNoExist() {
        String shiftNo = request.getParameter("shiftNo");
        if (!entity.getShiftNo().equals(shiftNo)) {
            // The lookup runs only when the bound shiftNo differs from the shiftNo parameter;
            // otherwise the inherited isExist value is returned unchanged.
            isExist = !biz.isExist(entity);
        }
        writerRetResult(isExist);
    }

    /**
     * <p>描述:判断班次名称是否存在 </p>
     */
    public void isNameExist() {
        String shiftName = request.getParameter("shiftName");
        if (!entity.getShiftName().equals(shiftName)) {
            // Same pattern as isNoExist, keyed on the shift name.
            isExist = !biz.isExist(entity);
        }
        writerRetResult(isExist);
    }

    @LogProp
    public String export() throws Exception {
        String queryConditions = request.getParameter("queryConditions");
        return super.exportNew(getDataSource(biz.getExportHql(queryConditions)), biz.getFieldConstraintMap(), biz.getConverContentMap(),
                null);
    }
    
    /** 
    * <p>描述:获取班次详细时段json </p>
    */
    public void getAttTimeSlotJson(){
        JSONObject jsonObject = new JSONObject();
        List<String> tsdList = new ArrayList<String>();
        entity = biz.get(id);
        for (AttTimeSlot attTimeSlot : entity.getAttTimeSlotSet()) {
            // Period type 0 is labelled with work start and end times, and type 1 with the sign-in
            // and sign-off window. Any other type is left out. Each entry reads "from-to_id".
            if(attTimeSlot.getPeriodType().shortValue() == 0){
                tsdList.add(attTimeSlot.getToWorkTime() + "-" + attTimeSlot.getOffWorkTime()+ "_"+ attTimeSlot.getId().toString());
            }
            else if(attTimeSlot.getPeriodType().shortValue() == 1) {
                tsdList.add(attTimeSlot.getStartSignInTime() + "-" + attTimeSlot.getEndSignOffTime()+ "_"+ attTimeSlot.getId().toString());
            }
        }
        
        // The sort is a plain string sort, so entries are ordered by the text of their start time,
        // not by numeric id.
        Collections.sort(tsdList);
        jsonObject.put("tsdIds", entity.getTimeSlotDetailIds());
        jsonObject.put("tsdList", tsdList);
        jsonObject.put("result", "success");
        printWriter(jsonObject);
    }
    
    /** 
    * <p>描述: 清除班次包含的时段</p>
    */
    public void clean(){
        entity = biz.get(id);
        entity.setTimeSlotDetailIds("");
        biz.merge(entity);
        writerRetResult(retStr, msgStr);
    }
    
    /** 
    * <p>描述: 清除班次中包含的时间</p>
    */
    public void cleanByIds() {
        entity = biz.get(id);
        String tsdIds = entity.getTimeSlotDetailIds();
        String[] idpArray = request.getParameter("idp").split(",");
        // Wrapping both sides in commas stops partial matches. For example, with tsdIds "12,3" and
        // idp "2", ",12,3," does not contain ",2,". Only the first idp element is tested for
        // presence.
        if (("," + tsdIds + ",").contains("," + idpArray[0] + ",")) {
            String[] tsdArray = tsdIds.split(",");
            String newTsdIds = "";
            // Keeps every stored id that appears nowhere in idp. For example, tsdIds "1,2,3" with
            // idp "2,3" becomes "1".
            for (int i = 0; i < tsdArray.length; i++) {
                int sign = 0;
                for (int j = 0; j < idpArray.length; j++) {
                    if (tsdArray[i].equals(idpArray[j])) {
                        sign = 1;
                        break;
                    }
                }
                if(sign == 0){
                    newTsdIds += tsdArray[i] + ",";
                }
            }
            entity.setTimeSlotDetailIds(newTsdIds.equals("") ? "" : newTsdIds.substring(0, newTsdIds.length() - 1));
            biz.merge(entity);
            writerRetResult(retStr, msgStr);
        } else {
            // If the first requested id is not in the shift, nothing is saved and only a not-found
            // message is returned.
            writerRetResult(retStr, PageUtil.i18n("${att_shift_notExistTime}"));
        }
    }
    
    /** 
    * <p>描述: 获取班次下拉列表 </p>
    */
    public String listJsonShift() throws Exception {
        JSONArray jsonArray = new JSONArray();
        // The empty array made above is replaced at once by the array from biz.
        jsonArray = biz.listJsonShift();
        printWriter(jsonArray);
        return null;
    }
}
