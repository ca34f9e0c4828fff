/*
 * Serves holiday settings: list, edit, delete, uniqueness checks on number and name, and export.
 * New entries are prefilled with today's whole day, and saved end times are pushed to the end of
 * their day.
 */
package com.zk.att.web;

import com.zk.att.biz.IAttHolidayBiz;
import com.zk.att.entity.AttHoliday;
import com.zk.att.util.AttDateUtils;
import com.zk.common.aop.annotation.LogDB;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.aop.annotation.LogProp;
import com.zk.common.aop.annotation.LogRequest;
import com.zk.common.web.ExportCrudAction;

import java.util.Date;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 节假日设置Action
 * 
 */
@SuppressWarnings("serial")
@Controller
@Scope("prototype")
public class AttHolidayAction extends
		ExportCrudAction<AttHoliday, IAttHolidayBiz> {

	@Override
	public String getAll() {
		return super.getAll();
	}

	@Override
	@LogRequest(requestParams = {"entity.holidayName" })
	public String edit() {
		// Moves the end time to the latest moment of its day before saving, so a holiday ending on
		// a date covers that whole date.
		entity.setEndDatetime(AttDateUtils.getMaxOfDay(entity
				.getEndDatetime()));
		return super.edit();
	}

	@Override
	@LogDB(items = @LogDBItem(idsNameInReq = "ids", entityClass = "AttHoliday", entityFields = { "holidayNo",
			"holidayName" }))
	public String del() {
		return super.del();
	}

	@Override
	public String getById() {
		if (null == id) {
			Date currentDate = new Date();
			// 当天零点(UTC+8)
			Long todayDate = currentDate.getTime() - (currentDate.getTime() - 16 * 60*60*1000) % (24*60*60*1000);
			entity.setStartDatetime(new Date(todayDate));
			// The default end is one minute before the next midnight, that is 23:59 of the same
			// day.
			entity.setEndDatetime(new Date(todayDate + 24*60*60*1000 - 60*1000));
			return "editPage";
		}
		return super.getById();
	}

	public void isNoExist() {
		String holidayNo = request.getParameter("holidayNo");
		// 修改时验证是否重号,不同时再执行查询分支
		if (!entity.getHolidayNo().equals(holidayNo)) {
			this.isExist = !biz.isExist(entity);
		}
		writerRetResult(isExist);
	}

	public void isNameExist() {
		String holidayName = request.getParameter("holidayName");
		// 修改时验证是否重名,不同时再执行查询分支
		if (!entity.getHolidayName().equals(holidayName)) {
			this.isExist = !biz.isExist(entity);
		}
		writerRetResult(isExist);
	}
	
	@LogProp
	public String export() throws Exception {
		String queryConditions = request.getParameter("queryConditions");
		// The HQL built from queryConditions feeds the export together with the biz's field
		// constraint map.
		return exportNew(getDataSource(biz.getExportHql(queryConditions)),
						 biz.getFieldConstraintMap(), null, null);
	}
}
