/*
 * Lists and exports daily attendance detail records. The list query is narrowed by who is logged
 * in and by a chosen department subtree. getAll adds HQL conditions to the pager before delegating
 * to the inherited listing. export builds its data source from HQL and field maps supplied by the
 * business layer.
 */
package com.zk.att.web;

import com.zk.att.bean.AttDayCardDetailReport;
import com.zk.att.biz.IAttDayDetailReportBiz;
import com.zk.att.entity.AttRecord;
import com.zk.att.page.AttDayCardDetailReportGetAll;
import com.zk.att.util.AttAuthUtils;
import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthPermUtil;
import com.zk.common.aop.annotation.LogProp;
import com.zk.common.util.Validator;
import com.zk.common.web.ExportCrudAction;
import com.zk.pers.biz.IPersDepartmentBiz;
import com.zk.pers.entity.PersDepartment;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class AttDayDetailReportAction extends ExportCrudAction<AttRecord, IAttDayDetailReportBiz> {

	@Autowired
	private IPersDepartmentBiz persDepartmentBiz;

	@Autowired
	private AttDayCardDetailReportGetAll attDayCardDetailReportGetAll;

	@Override
	public String getAll() {
		AuthUser authUser = AuthPermUtil.getCurrentUser();
		// A user id of -1 only sees records whose pin equals their username. Non-superusers who
		// sent no entity.deptId get the AttAuthUtils department filter, but only when their
		// department set is not null.
		if (authUser.getId().intValue() == -1) {
			// 单引号转义，防止HQL注入
			pager.putConnectHql(" and e.pin = '" + AuthPermUtil.getCurrentUser().getUsername().replace("'", "''") + "'");
		} else if (!authUser.getIsSuperuser() && null == request.getParameter("entity.deptId")) {
			if (Validator.isNotNull(authUser.getDeptSet())) {
				pager.putConnectHql(AttAuthUtils.fileterAuth(authUser.getId(), "e.deptId"));
			}
		}

		// The chosen department becomes an "in" list over its whole subtree. For example, active
		// department 5 with active children 7 and 9 gives "(5,5,7,9)", because the start value
		// already holds 5 and the walk appends it again.
		if (null != ((AttRecord) entity).getDeptId()) {
			PersDepartment dept = persDepartmentBiz.get((((AttRecord) entity).getDeptId()));
			StringBuffer deptIds = new StringBuffer("(" + dept.getId());
			deptIds = getAllChildDepts(deptIds, dept);
			deptIds.append(")");
			pager.putConnectHql(" and e.deptId in " + deptIds.toString());
			((AttRecord) entity).setDeptId(null);
		}
		return super.getAll();
	}

	/** 日打卡详情表 */
	public void getAllDayCard() {
		attDayCardDetailReportGetAll.responsePageData(request, response, pager, new AttDayCardDetailReport(), null);
	}

	/** 日打卡详情表导出 */
	@LogProp
	public String exportDayCard() throws Exception {
		List<AttDayCardDetailReport> resultList = attDayCardDetailReportGetAll.listAttDayCardDetailReport(request.getParameter("queryConditions"));
		int exportType = Integer.parseInt(request.getParameter("exportType"));
		int start = 0;
		int end = 0;
		if (exportType == 1) {
			end = 40000;
		} else if (exportType == 3) {
			start = Integer.parseInt(request.getParameter("recordstart")) - 1;
			end = start + Integer.parseInt(request.getParameter("recordcount"));
		}
		resultList = resultList.subList(resultList.size() > start ? start : resultList.size(), resultList.size() < end ? resultList.size() : end);
		return super.exportNew(resultList, null, null, null);
	}

	@Override
	@LogProp
	public String export() throws Exception {
		// The raw queryConditions parameter goes unchanged to the business layer, which turns it
		// into the export HQL.
		String queryConditions = request.getParameter("queryConditions");
		return super.exportNew(
			this.getDataSource(biz.getExportHql(queryConditions)),
			biz.getFieldConstraintMap(),
			biz.getConverContentMap(),
			null
		);
	}

	/**
	 * Depth-first walk through getChildDeptList that appends ",id" for every department with
	 * status 0, the starting one included. Departments with any other status are left out, but
	 * their children are still visited.
	 */
	private StringBuffer getAllChildDepts(StringBuffer deptIds, PersDepartment dept) {
		if ((short) 0 == dept.getStatus()) {
			deptIds.append("," + dept.getId());
		}
		List<PersDepartment> childDepts = dept.getChildDeptList();
		if (childDepts.size() > 0) {
			for (PersDepartment persDepartment : childDepts) {
				getAllChildDepts(deptIds, persDepartment);
			}
		}
		return deptIds;
	}
}
