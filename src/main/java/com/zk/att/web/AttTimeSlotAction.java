/*
 * Handles time slots: listing with extra ids forced into the result, editing, guarded deletion, an
 * edit form seeded with rule settings, uniqueness checks on number and name, and export. Deletion
 * is refused as a whole when any selected slot has related data.
 */
package com.zk.att.web;

import com.zk.att.biz.IAttTimeSlotBiz;
import com.zk.att.entity.AttTimeSlot;
import com.zk.att.enums.AttRuleEnum;
import com.zk.common.aop.annotation.LogDB;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.aop.annotation.LogProp;
import com.zk.common.aop.annotation.LogRequest;
import com.zk.common.util.PageUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.web.ExportCrudAction;

import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/***************************************************************************
 * <pre>时间段</pre>

 *
 ***************************************************************************/
@Controller
@Scope("prototype")
public class AttTimeSlotAction extends ExportCrudAction<AttTimeSlot, IAttTimeSlotBiz> {

	/**
	 * 查询结果额外包含指定的时间段
	 */
	@Override
	public String getAll() {
		// Any ids given here are joined to the pager's HQL with "or". Matching slots then appear
		// on top of whatever the other filters select.
		String noFilterTimeSlotIds = request.getParameter("noFilterTimeSlotIds");
		if (noFilterTimeSlotIds != null && !"".equals(noFilterTimeSlotIds)) {
			// 仅接受逗号分隔的数字id，防止HQL注入
			if (noFilterTimeSlotIds.matches("\\s*\\d+\\s*(,\\s*\\d+\\s*)*")) {
				// Only input that matches the pattern gets this far; for example, "3, 12" passes,
				// while "3;x" is silently ignored and the list stays unfiltered by id.
				pager.putConnectHql(" or e.id in(" + noFilterTimeSlotIds + ")");
			}
		}
		return super.getAll();
	}

	@Override
	@LogRequest(requestParams = { "entity.periodName" })
	public String edit() {
		return super.edit();
	}

	@Override
	@LogDB(items = { @LogDBItem(idsNameInReq = "ids", entityClass = "AttTimeSlot", entityFields = { "periodNo", "periodName" }) })
	public String del() {
		// 判断要删除的时间段有无关联数据
		if (biz.isExistFkData(idsArr)) {
			// If any selected id has related data, none of them are deleted. The reply carries
			// code "500" and a localised message.
			retStr = "500";
			msgStr = PageUtil.i18n("${att_common_relationDataCanNotDel}");
			writerRetResult(retStr, msgStr);
			return null;
		}
		return super.del();
	}

	@Override
	public String getById() {
		// Four rule settings from the application properties go to the form for both new and
		// existing slots.
		Properties appConfig = PropertiesUtil.getProperties();

		// 基础合法规则
		request.setAttribute("baseRuleShortestMinutes", appConfig.getProperty(AttRuleEnum.ShortestMinutes.getKey()));
		request.setAttribute("baseRuleLongestMinutes", appConfig.getProperty(AttRuleEnum.LongestMinutes.getKey()));

		// 加班规则
		request.setAttribute("baseRuleCountOvertime", appConfig.getProperty(AttRuleEnum.CountOvertime.getKey()));

		// 旷工计算规则
		request.setAttribute("countConvertAbsentDay", appConfig.getProperty(AttRuleEnum.AbsentDay.getKey()));

		// A new slot loads no entity, so the form gets only the rule attributes.
		if (id == null) {
			return "editPage";
		}
		entity = biz.get(id);
		// Blank sign-in and sign-out times are filled with "09:00" and "18:00" for display. This
		// method does not save them.
		if (StringUtils.isBlank(entity.getSignInAdvanceTime())) {
			entity.setSignInAdvanceTime("09:00");
		}
		if (StringUtils.isBlank(entity.getSignOutPosponeTime())) {
			entity.setSignOutPosponeTime("18:00");
		}
		request.setAttribute("editPage", true);
		return "editPage";
	}

	/**
	 * 检测时间段编号是否重复
	 */
	public void isNoExist() {
		String periodNo = request.getParameter("periodNo");
		// When the submitted number equals the entity's number, the check is skipped and isExist
		// keeps its prior value. Otherwise the negated biz.isExist result is written back.
		if (!entity.getPeriodNo().equals(periodNo)) {
			isExist = !biz.isExist(entity);
		}
		writerRetResult(isExist);
	}
	
	/**
	 * 检测时间段名称是否重复
	 */
	public void isNameExist() {
		String periodName = request.getParameter("periodName");
		// Same rule as the number check, applied to the period name.
		if (!entity.getPeriodName().equals(periodName)) {
			isExist = !biz.isExist(entity);
		}
		writerRetResult(isExist);
	}

	/** 将数据导出 */
	@LogProp
	public String export() throws Exception {
		String queryConditions = request.getParameter("queryConditions");
		// Builds the export HQL from the raw queryConditions and passes the biz's field constraint
		// and content conversion maps.
		return super.exportNew(getDataSource(biz.getExportHql(queryConditions)), biz.getFieldConstraintMap(), biz.getConverContentMap(), null);
	}

}
