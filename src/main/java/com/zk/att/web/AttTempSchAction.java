/*
 * Handles create, update and lookup of dated schedules that carry a set of shifts and target a
 * group, department or person, chosen by tempType 0, 1 or any other value. edit turns the posted
 * shiftIds into one shift set. A form with no id fans out into one record per posted target id,
 * and a form with an id updates that single entity. Both paths go through biz.coverAttTempSch.
 * getById loads a record, exposes its shift ids and picks the edit view from the type. The last
 * two methods render a record's shift names or JSON.
 */
package com.zk.att.web;

import com.zk.att.biz.IAttTempSchBiz;
import com.zk.att.constant.AttDeviceConstant;
import com.zk.att.entity.AttGroup;
import com.zk.att.entity.AttPerson;
import com.zk.att.entity.AttShift;
import com.zk.att.entity.AttTempSch;
import com.zk.att.util.AttCollectionUtils;
import com.zk.common.aop.annotation.LogDB;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.aop.annotation.LogRequest;
import com.zk.common.util.StringUtil;
import com.zk.common.web.CrudAction;
import com.zk.pers.entity.PersDepartment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/***************************************************************************
* <pre>异常日程表控制类</pre>
*
***************************************************************************/
@Controller
@Scope("prototype")
public class AttTempSchAction extends CrudAction<AttTempSch, IAttTempSchBiz> {
	
	@Override
	public String getAll() {
		return super.getAll();
	}

	/**
	 * edit异常日程表
	 */
	@Override
	@LogRequest(requestParams = { "entity.startDate" })
	public String edit() {
		// Starts as an empty set, so a blank shiftIds gives the schedule an empty shift set rather
		// than null.
		Set<AttShift> attShiftSet = new HashSet<AttShift>();
		String attShiftIds = request.getParameter("shiftIds");
		if (StringUtils.isNotBlank(attShiftIds)) {
			attShiftSet = biz.listAttShiftSet(StringUtil.stringToList(attShiftIds));
		}
		
		// 批量添加
		if (null == entity.getId()) {
			// The target ids come from one parameter chosen by type: 0 reads groupIds, 1 reads
			// deptIds, and any other value reads personIds.
			String tempType = String.valueOf(entity.getTempType());
			String attTempIds = "";
            if ("0".equals(tempType)) {
            	attTempIds = request.getParameter("groupIds");
            } else if ("1".equals(tempType)) {
            	attTempIds = request.getParameter("deptIds");
            } else {
            	attTempIds = request.getParameter("personIds");
            }
 
            // The split count only sizes the three lists; for example, "3,7,9" gives a capacity of
            // 3.
            int attTempNumber = attTempIds.split(",").length;
            List<AttTempSch> saveAttTempSchList = new ArrayList<AttTempSch>(attTempNumber);
            List<AttTempSch> mergeAttTempSchList = new ArrayList<AttTempSch>(attTempNumber);
            List<AttTempSch> deleteAttTempSchList = new ArrayList<AttTempSch>(attTempNumber);
            AttTempSch attTempSch = null;
            
            // Each target id gets its own fresh record with the form's dates, modes and type
            // copied in. All of them share the same attShiftSet instance.
            for (Integer attTempId : StringUtil.stringToList(attTempIds)) {
            	attTempSch = new AttTempSch();
            	if ("0".equals(tempType)) {
                	attTempSch.setAttGroup(new AttGroup(attTempId));
                } else if ("1".equals(tempType)) {
                	attTempSch.setAttDept(new PersDepartment(attTempId));
                } else {
                	attTempSch.setAttPerson(new AttPerson(attTempId));
                }
            	
            	attTempSch.setStartDate(entity.getStartDate());
            	attTempSch.setEndDate(entity.getEndDate());
            	attTempSch.setScheduleType(entity.getScheduleType());
            	attTempSch.setAttendanceMode(entity.getAttendanceMode());
            	attTempSch.setOvertimeMode(entity.getOvertimeMode());
            	attTempSch.setOvertimeRemark(entity.getOvertimeRemark());
            	attTempSch.setTempType(entity.getTempType());
            	attTempSch.setAttShiftSet(attShiftSet);
            	
    			// The three lists are handed to the biz call to fill. Nothing is written to
    			// storage until the loop has handled every id.
    			biz.coverAttTempSch(attTempSch, saveAttTempSchList, mergeAttTempSchList, deleteAttTempSchList);
            	
            }
            // Merge entries are appended to the save list so that one biz.save call persists both
            // kinds. Deletions run only after those saves.
            saveAttTempSchList.addAll(mergeAttTempSchList);
            biz.save(saveAttTempSchList);
            biz.delete(deleteAttTempSchList);
		} else { // 修改
			// The update path passes null lists, so the single entity is handled inside
			// coverAttTempSch instead of being collected for a batch.
			entity.setAttShiftSet(attShiftSet);
			biz.coverAttTempSch(entity, null, null, null);
		}
		
		// Replies "ok" with the current msgStr and returns null instead of a view name.
		retStr = "ok";
		writerRetResult(retStr, msgStr);
		
		return null;
	}

	/**
	 * 根据id删除
	 */
	@Override
	@LogDB(items = { @LogDBItem(idsNameInReq = "ids", entityClass = "AttTempSch", entityFields = { "id" }) })
	public String del() {
		return super.del();
	}

	@Override
	public String getById() {
		// The request's tempType only decides the view for a new record. When an id is given, the
		// stored record's type replaces it.
		String tempType = request.getParameter("tempType");
		if (null != id) {
			String attShiftIds = "";
			entity = biz.get(id);
			tempType = String.valueOf(entity.getTempType());
			for (AttShift attShift : entity.getAttShiftSet()) {
				attShiftIds += attShift.getId() + ",";
			}
			// Shift ids are joined with commas and the trailing comma is cut off; for example,
			// shifts 4 and 5 give "4,5," and then "4,5". No shifts gives "".
			request.setAttribute("shiftIds", "".equals(attShiftIds) ? "" : attShiftIds.substring(0, attShiftIds.length() - 1));
			request.setAttribute("editPage", true);
		}
		// A missing type can only reach this point for a new record. It defaults the entity to
		// type 2 and the person view.
		if (null == tempType) {
			entity.setTempType((short) 2);
			return "editPerson";
		}
		if ("0".equals(tempType.trim())) {
			return "editGroup";
		} else if ("1".equals(tempType.trim())) {
			return "editDept";
		} else if("2".equals(tempType.trim())){
			return "editPerson";
		} else if("3".equals(tempType.trim())){
			// Type 3 also uses the person view, but it passes a filter list of person ids from the
			// biz. When that list is empty, it falls back to AttDeviceConstant.FILTER_PERSON_IDS.
			String filterPersonIds = AttCollectionUtils.listToStr(biz.listAttNonSchPersonId(), ",");
			request.setAttribute("filterPersonIds", "".equals(filterPersonIds) ? AttDeviceConstant.FILTER_PERSON_IDS: filterPersonIds);
			return "editPerson";
		} else {
			// Any unrecognised type is reset to 2 and shown as a person schedule.
			entity.setTempType((short) 2);
			return "editPerson";
		}
		
	}
	
	/**
	 * 获取id多个班次名
	 * @param tempSchId
	 * @param request
	 * @return
	 */
	public String convertToShiftNames(Object tempSchId, HttpServletRequest request) {
		// Loads the schedule by the numeric form of tempSchId and joins its shift names with
		// commas; for example, shifts "Day" and "Night" give "Day,Night". An empty shift set gives
		// "".
		String attShiftNames = "";
		for (AttShift attShift : biz.get(Integer.valueOf(tempSchId.toString())).getAttShiftSet()) {
			attShiftNames += attShift.getShiftName() + ",";
		}
		return "".equals(attShiftNames) ? "" : attShiftNames.substring(0, attShiftNames.length() - 1);
	}
	
	/**
	 * 获取异常日程json字符串
	 */
	public void getAttShiftSchJson() {
	    // Loads the record by the bound id and writes the biz's JSON form of it straight to the
	    // response.
	    printWriter(biz.getAttTempSchJson(biz.get(id)));
	}
	    
}
