/*
 * Serves attendance transaction records. The list is narrowed by the user's department permissions
 * or by a chosen department subtree, and by default the newest records come first. Other requests
 * export records, look up names by person pin, build a photo path, offer and run imports of
 * access-control and parking records for a day range, and decide whether those import buttons are
 * shown.
 */
package com.zk.att.web;

import com.zk.att.biz.IAttTransactionBiz;
import com.zk.att.entity.AttTransaction;
import com.zk.att.util.AttAuthUtils;
import com.zk.att.util.AttGridUtils;
import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthOperateUtil;
import com.zk.auth.util.AuthPermUtil;
import com.zk.common.aop.annotation.LogProp;
import com.zk.common.guard.LicenseCheckUtil;
import com.zk.common.guard.license.bean.ModuleBean;
import com.zk.common.util.Validator;
import com.zk.common.web.ExportCrudAction;
import com.zk.pers.biz.IPersDepartmentBiz;
import com.zk.pers.entity.PersDepartment;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/***************************************************************************
 * <pre>考勤流水</pre>
 *
 ***************************************************************************/
@Controller
@Scope("prototype")
public class AttTransactionAction extends ExportCrudAction<AttTransaction, IAttTransactionBiz> {
	
	/**
	 * 部门查询service
	 */
	@Autowired
	private IPersDepartmentBiz persDepartmentBiz;

	@Override
	public String getAll() {
		// The permission filter applies only when the user is not a superuser, the id is not -1,
		// the request names no entity.deptId, and the user has departments.
		AuthUser authUser = AuthPermUtil.getCurrentUser();
		/*================返回用户数据权限==================*/
		if (!authUser.getIsSuperuser()
				&& authUser.getId().intValue() != -1 
				&& null == request.getParameter("entity.deptId")
				&& Validator.isNotNull(authUser.getDeptSet())) {
			pager.putConnectHql(AttAuthUtils.fileterAuth(authUser.getId(), "e.deptId"));
		}
		/*=============根据部门的树结构去查询该部门下的子部门流水=============*/
		if (null != entity.getDeptId()) {
			// Builds an IN list from the chosen department and its descendants. The chosen id
			// always opens the list, whatever its status, and getAllChildDepts adds the rest.
			PersDepartment dept = persDepartmentBiz.get(entity.getDeptId());
			StringBuffer deptIds = new StringBuffer("(" + dept.getId());
			deptIds = getAllChildDepts(deptIds, dept);
			deptIds.append(")");
			pager.putConnectHql(" and e.deptId in " + deptIds.toString());
			entity.setDeptId(null);
		}
		
		// Sorts by attDatetime descending only when the request gave no order.
		if ("".equals(pager.getOrderBy())) {
			pager.setOrderBy("attDatetime");
			pager.setOrderType("desc");
			
		}
		
		return super.getAll();
	}
	
	/** 将数据导出 */
	@LogProp
	public String export() throws Exception {
		String queryConditions = request.getParameter("queryConditions");
		return super.exportNew(getDataSource(biz.getExportHql(queryConditions)),  biz.getFieldConstraintMap(), null, null);
	}
	
	/**
	 * 根据人员userPin获取部门名
	 */
	public void getDeptNameByPin() {
		String personPin = request.getParameter("personPin");
		printWriter(biz.getDeptNameByPin(personPin));
	}
	
	/**
	 * 根据人员userPin获取人员姓名
	 */
	public void getPersonNameByPin() {
		String personPin = request.getParameter("personPin");
		printWriter(biz.getPersonNameByPin(personPin));
	}
	
	/**返回考勤照片路径*/
	public void getPhoto() throws IOException {
		String personPin = request.getParameter("personPin");
		String attDatetime = request.getParameter("attDatetime");
		String deviceSn = request.getParameter("deviceSn");
		
		// Dashes, colons and spaces are stripped from attDatetime, so "yyyy-MM-dd HH:mm:ss"
		// becomes 14 digits. The path becomes att/photo/<deviceSn>/<digits>-<pin>.jpg.
		String urlTemp = "att/photo/" + deviceSn + "/"  +attDatetime.replace("-","").replace(":","").replace(" ","")
				+"-"+personPin+".jpg";

		AttGridUtils.renderJson(urlTemp);
	}
	
	public String getByAcc() {
		Date currentDate = new Date();
	    // Gives the latest instant at or before now that falls on 16:00 UTC, which is midnight at
	    // UTC+8. For example, at 20:00 UTC the remainder is 4h, which lands on 16:00 that day. At
	    // 10:00 UTC the remainder is 18h, which lands on 16:00 the day before.
	    Long todayDate  = currentDate.getTime() - (currentDate.getTime()-16 * 60 * 60 * 1000)%(24 * 60 * 60 * 1000); 
		request.setAttribute("startDatetime",new Date(todayDate));
		// The end is 24 hours minus one minute after the start, which is 23:59 of the same day.
		request.setAttribute("endDatetime",new Date(todayDate + 24 * 60 * 60 * 1000-1*60*1000));
		return "importAcc";
	}
	
	public String getByPark() {
		Date currentDate = new Date();
	    // Same day range as getByAcc, used for the parking import view.
	    Long todayDate  = currentDate.getTime() - (currentDate.getTime()-16 * 60 * 60 * 1000)%(24 * 60 * 60 * 1000); 
		request.setAttribute("startDatetime",new Date(todayDate));
		request.setAttribute("endDatetime",new Date(todayDate + 24 * 60 * 60 * 1000-1*60*1000));
		return "importPark";
	}
	
	public String importAccRecord() throws Exception {
		String beginTime = request.getParameter("startDatetime");
		String endTime = request.getParameter("endDatetime");
		// attPointId is split on commas and passed to the biz with the raw start and end strings.
		String[] attPointArr = request.getParameter("attPointId").split(",");
		biz.importAccRecord(beginTime,endTime , attPointArr);
		
		retStr = "ok";
		writerRetResult(retStr, msgStr);
		return null;
	}
	
	public String importParkRecord() throws Exception {
		String beginTime = request.getParameter("startDatetime");
		String endTime = request.getParameter("endDatetime");
		String[] attPointArr = request.getParameter("attPointId").split(",");
		biz.importParkRecord(beginTime,endTime , attPointArr);
		retStr = "ok";
		writerRetResult(retStr, msgStr);
		return null;
	}

	
	/**
	 * 根据许可和系统模块判断页面是否显示门禁导入数据按钮
	 * @param headData
	 * @return
	 */
	public boolean isAccShow(Element headData) {
		// The access import button shows only when the "acc" system module exists and the license
		// returns info for the door module.
		ModuleBean accPermitModule = LicenseCheckUtil.getModuleInfo(LicenseCheckUtil.LicenseModule.ACCESSCONTROLDOOR);
		boolean accModule=AuthOperateUtil.isExistInSystemModule("acc");
		return (accModule && accPermitModule != null);
	}
	
	/**
	 * 根据许可和系统模块判断页面是否显示停车场导入数据按钮
	 * @param headData
	 * @return
	 */
	public boolean isParkShow(Element headData) {
		// Same rule as the access button, using the "park" module and the parking camera license.
		ModuleBean parkPermitModule = LicenseCheckUtil.getModuleInfo(LicenseCheckUtil.LicenseModule.PARKINGLPRCAMERA);
		boolean parkModule=AuthOperateUtil.isExistInSystemModule("park");
		return (parkModule && parkPermitModule != null);
	}
	
	/**
	 * 递归通过部门树形递归子部门id
	 */
	private StringBuffer getAllChildDepts(StringBuffer deptIds, PersDepartment dept) {
		// Appends the id of each department with status 0, then recurses into every child whatever
		// that child's status. Active descendants under an inactive department are therefore still
		// included. The same buffer is changed in place and returned.
		if (dept.getStatus() == 0 ) {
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
