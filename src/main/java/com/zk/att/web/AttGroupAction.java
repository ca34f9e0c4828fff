/*
 * Serves the attendance-group screens: listing, editing and deleting groups, checking that a group
 * number or name is unused, and managing which people belong to a group. Each request runs on its
 * own prototype instance, using the id, idsArr, entity and request it inherits from CrudAction.
 * Membership is held on AttPerson records, so adding and removing people updates those records
 * through the biz rather than the group itself. The person count shown for a group is read back
 * from the biz after each change.
 */
package com.zk.att.web;

import com.zk.att.biz.IAttGroupBiz;
import com.zk.att.constant.AttDeviceConstant;
import com.zk.att.entity.AttGroup;
import com.zk.att.entity.AttPerson;
import com.zk.att.util.AttCollectionUtils;
import com.zk.common.aop.annotation.LogDB;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.aop.annotation.LogRequest;
import com.zk.common.util.PageUtil;
import com.zk.common.web.CrudAction;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 考勤组设置Action
 * 
 */
@SuppressWarnings("serial")
@Controller
@Scope("prototype")
public class AttGroupAction extends CrudAction<AttGroup, IAttGroupBiz> {

	@Override
	public String getAll() {
		return super.getAll();
	}

	@Override
	@LogRequest(requestParams = {"entity.groupName" })
	public String edit() {
		return super.edit();
	}

	@Override
	@LogDB(items = @LogDBItem(idsNameInReq = "ids", entityClass = "AttGroup", entityFields = {
			"groupNo", "groupName" }))
	public String del() {
		// Deletion is refused as a whole, with code 500, if the biz reports linked data for any of
		// the selected ids. Returning null means the JSON written here is the whole response.
		if(biz.isExistFkData(idsArr)){
			retStr = "500";
			msgStr = PageUtil.i18n("${att_common_relationDataCanNotDel}");
			writerRetResult(retStr, msgStr);
			return null;
		}else{
			return super.del();
		}
	}

	@Override
	public String getById() {
		// With no id there is nothing to load, so the empty edit page opens for a new group.
		if (null == id) {
			return "editPage";
		}
		return super.getById();
	}

	public void isNoExist() {
		String groupNo = request.getParameter("groupNo");
		// 修改时验证是否重号,不同时再执行查询分支
		if (!entity.getGroupNo().equals(groupNo)) {
			this.isExist = !biz.isExist(entity);
		}
		writerRetResult(isExist);
	}

	public void isNameExist() {
		String groupName = request.getParameter("groupName");
		// 修改时验证是否重名,不同时再执行查询分支
		if (!entity.getGroupName().equals(groupName)) {
			this.isExist = !biz.isExist(entity);
		}
		writerRetResult(isExist);
	}
	/**
	 * 转换人员数
	 */
	public int convertToCountPerson(Object str, HttpServletRequest request) {
		// Parses the text of str as a group id, so a non-numeric value throws
		// NumberFormatException.
		return biz.countByAttGroupId(Integer.valueOf(str.toString()));
	}
	/**
	 * 添加人员
	 */
	public String addPersonnel(){
		// Joins the ids of people already in the group with commas so the selection window can
		// leave them out. When the group is empty, the constant FILTER_PERSON_IDS is sent instead
		// of an empty string.
		String filterPersonIds = AttCollectionUtils.listToStr(biz.listAttPersonId(id),",");
		request.setAttribute("id", id);
		request.setAttribute("filterPersonIds", "".equals(filterPersonIds) ? 
					AttDeviceConstant.FILTER_PERSON_IDS : filterPersonIds);
		return "winPage";
	}
	
	/**
	 * 保存考勤人员
	 */
	public void saveAttPerson() throws Exception {
		String personIds = request.getParameter("personIds");
		String deptIds = request.getParameter("deptIds");
		biz.batchUpdateAttPerson(biz.get(id),personIds, deptIds);
		retJson.put("ret", "ok");
		// The count is read after the batch update, so the page receives the group size including
		// the people just added.
		retJson.put("count", biz.countByAttGroupId(id));
		retStr = "ok";
		printWriter(retJson);
	}
	/**
	 * 删除考勤人员
	 */
	public void delAttPerson() {
		String personIds = request.getParameter("personIds");
		// personIds must be a comma-separated list. Each matching person has its group cleared,
		// and the whole list is saved in one call.
		List<AttPerson> attPersonList = biz.listByPersonIdArray(personIds.split(","));
		for(AttPerson attPerson : attPersonList){
			attPerson.setAttGroup(null);
		}
		//保存考勤人员
		biz.saveAttPerson(attPersonList);
		retStr = "ok";
		writerRetResult(retStr, msgStr);
	}
}
