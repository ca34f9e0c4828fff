/*
 * Builds the monthly attendance statistics report in three forms: one paged grid written to the
 * HTTP response, a complete unpaged list parsed from a query string, or a twelve-value JSON
 * summary for the current user. Every path first reduces its inputs to three filters: a department
 * id list (the chosen department plus its descendants with status 0), a pin, and the first and
 * last day of one month. These filters go to the record DAO, and buildResultList maps the DAO's
 * raw Object[] rows into report beans.
 */
package com.zk.att.page;

import com.zk.att.bean.AttMonthStatisticalReport;
import com.zk.att.dao.IAttRecordDao;
import com.zk.att.util.AttDateUtils;
import com.zk.att.util.AttRuleUtils;
import com.zk.auth.page.AuthPageUtil;
import com.zk.auth.util.AuthPermUtil;
import com.zk.common.bean.PagerBean;
import com.zk.common.exception.ZKBusinessException;
import com.zk.common.util.PageUtil;
import com.zk.pers.biz.IPersDepartmentBiz;
import com.zk.pers.entity.PersDepartment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AttMonthStatisticalReportGetAll { 
	/**
	 * Static, so one list is shared by every instance and thread; only putResultList writes it.
	 */
	private static List<AttMonthStatisticalReport> resultList;
	
	@Autowired
	private IAttRecordDao attRecordDao;
	@Autowired 
	private IPersDepartmentBiz persDepartmentBiz;
	
	
	/**
	 * Fills the pager for one page in this order: optional auth filter, request parameters,
	 * department subtree, pin, month range, total count, page count and page rows; it then writes
	 * the pager to the response. Any exception, including a malformed deptId or searchDate, is
	 * rethrown wrapped in ZKBusinessException.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void responsePageData(HttpServletRequest request, HttpServletResponse response, PagerBean pager, Object object, 
			String packageName) {
		try{ 
			// The permission clause, built for the alias "e", is attached only when the request
			// has no type parameter and the pager has auth filtering turned on.
			if(StringUtils.isBlank(request.getParameter("type")) && pager.getIsAuthFilter()){
				pager.putConnectHql(getAuthConnectHql(object.getClass())); //应用权限。
			}
			
			PageUtil.putRequestParamToPager(request, pager);
			
		
			// Stays null when no deptId is sent, so the DAO gets no department restriction rather
			// than an empty list.
			List<Integer> deptIdList = null;
	        if (StringUtils.isNotBlank(request.getParameter("deptId")))
	        {
	        	deptIdList = new ArrayList<Integer>();
	            Integer deptId = Integer.valueOf(request.getParameter("deptId")); 
	            PersDepartment dept = persDepartmentBiz.get(deptId);         
	            deptIdList = getAllChildDepts(deptIdList, dept);        
	        }  
	        
	        // When the current user's id is -1, the pin filter is forced to that user's username
	        // and the pin request parameter is ignored.
	        String pin = (AuthPermUtil.getCurrentUser().getId() == -1) ? AuthPermUtil.getCurrentUser().getUsername() : request.getParameter("pin");
	        String searchDate = request.getParameter("searchDate");
	        
        	// searchDate must be two numeric parts joined by "-", year first and month second;
        	// anything else throws and is wrapped below.
        	Date startDate = AttDateUtils.getFirstDayOfMonth(Integer.parseInt(searchDate.split("-")[0]), Integer.parseInt(searchDate.split("-")[1]));
        	Date endDate = AttDateUtils.getLastDayOfMonth(Integer.parseInt(searchDate.split("-")[0]), Integer.parseInt(searchDate.split("-")[1]));
        	
        	pager.setTotalCount(attRecordDao.countAttMonthStatisticalReport(deptIdList, pin, startDate, endDate));
        	// Ceiling division, assuming a positive page size: 25 rows with pageSize 10 gives (25
        	// - 1 + 10) / 10 = 3 pages, and 0 rows gives 9 / 10 = 0.
        	pager.setPageCount((pager.getTotalCount() - 1 + pager.getPageSize()) / pager.getPageSize());
        	
        	List<AttMonthStatisticalReport> reportList = buildResultList(deptIdList, pin, startDate, endDate, pager.getPosStart(), pager.getPageSize());
        	
    		pager.setList(reportList);
    		new AuthPageUtil().putPagerDataToResponse(request, response, pager, packageName); 
            
		}catch(Exception e){
			throw new ZKBusinessException(e);
		}
	}
	
	/**
	 * Walks the department tree depth-first, parent before children, appending the ids of
	 * departments whose status is 0 to the given list and returning that same list. A department
	 * with any other status is left out, but its children are still visited, so an active child
	 * under an inactive parent is included. Requires getChildDeptList to be non-null.
	 */
	private List<Integer> getAllChildDepts(List<Integer> deptIdList, PersDepartment dept) {
        if (dept.getStatus() == 0) {
            deptIdList.add(dept.getId());
        }
        List<PersDepartment> childDepts = dept.getChildDeptList();
        if (childDepts.size() > 0) {           
            for (PersDepartment persDepartment : childDepts) {
                getAllChildDepts(deptIdList, persDepartment);
            }
        }
        return deptIdList;
 
    }
	
	/**
	 * Delegates to AuthPermUtil with alias "e", which must match the entity alias used in the
	 * pager's query; protected so a subclass can change the filter.
	 */
	protected String getAuthConnectHql(Class<?> objectClass) {		
		return AuthPermUtil.getFilterHqlByUser(objectClass, "e");
	}
	
	/**
	 * Parses a "key=value&key=value" string for deptId, pin and searchDate and returns every
	 * matching row without paging, or null when no searchDate is present. Keys are matched by
	 * prefix in that order, and a later duplicate key overwrites an earlier one. A condition
	 * with no value after "=" is skipped.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List<AttMonthStatisticalReport> listAttMonthStatisticalReport(String queryConditions) {
		String[] conditionArray = queryConditions.split("&");
		List deptIdList = null;
		String pin = null;
		String searchDate = null;
		Date startDate, endDate;
		List<AttMonthStatisticalReport> reportList = null;
		for(String condition : conditionArray) {
			if (condition.split("=").length < 2) {
				continue;
			}
			if(condition.startsWith("deptId")) {
				deptIdList = new ArrayList<Integer>();
	            Integer deptId = Integer.valueOf(condition.split("=")[1]); 
	            PersDepartment dept = persDepartmentBiz.get(deptId);         
	            deptIdList = getAllChildDepts(deptIdList, dept); 
			} else if(condition.startsWith("pin")) {
				pin = condition.split("=")[1];
			} else if(condition.startsWith("searchDate")) {
				searchDate = condition.split("=")[1];
			}
		}
		//结果集封装			
        if(searchDate != null) {
        	startDate = AttDateUtils.getFirstDayOfMonth(Integer.parseInt(searchDate.split("-")[0]), Integer.parseInt(searchDate.split("-")[1]));
        	endDate = AttDateUtils.getLastDayOfMonth(Integer.parseInt(searchDate.split("-")[0]), Integer.parseInt(searchDate.split("-")[1]));
        	
        	// Passing a null start and the total row count as the size asks the DAO for all
        	// matching rows in one list.
        	reportList = buildResultList(deptIdList, pin, startDate, endDate, null, attRecordDao.countAttMonthStatisticalReport(deptIdList, pin, startDate, endDate));
		}
		
		return reportList;
	}
	
	/**
	 * Returns the current user's totals for the requested month as twelve values, always keyed to
	 * the username rather than a request pin.
	 */
	public JSONObject getMonthStatisticalReportJson(HttpServletRequest request) {
		JSONObject resultJson = new JSONObject();
		JSONArray nameArray = new JSONArray();
		JSONArray valueArray = new JSONArray();
	
		
		String pin = AuthPermUtil.getCurrentUser().getUsername();
        String searchDate = request.getParameter("searchDate");
        
    	Date startDate = AttDateUtils.getFirstDayOfMonth(Integer.parseInt(searchDate.split("-")[0]), Integer.parseInt(searchDate.split("-")[1]));
    	Date endDate = AttDateUtils.getLastDayOfMonth(Integer.parseInt(searchDate.split("-")[0]), Integer.parseInt(searchDate.split("-")[1]));
    	
    	List<Object[]> objectArrayList = attRecordDao.listAttMonthStatisticalReport(null, pin, startDate, endDate, null, null);

    	// Only the first row is read; its columns are emitted in this fixed order: 5, 6, 7, 14,
    	// 16, 9, 10, 11, 8, 17, 18, 19, each passed through convertHour with null read as 0.
    	if(objectArrayList.size() > 0) {
    		Object[] objectArray = objectArrayList.get(0);
			valueArray.add(AttRuleUtils.convertHour(Integer.valueOf(objectArray[5] == null ? "0" : objectArray[5].toString()))); //应出勤时长
			valueArray.add(AttRuleUtils.convertHour(Integer.valueOf(objectArray[6] == null ? "0" : objectArray[6].toString()))); //实际出勤时长
			valueArray.add(AttRuleUtils.convertHour(Integer.valueOf(objectArray[7] == null ? "0" : objectArray[7].toString()))); //有效出勤时长
			valueArray.add(AttRuleUtils.convertHour(Integer.valueOf(objectArray[14] == null ? "0" : objectArray[14].toString()))); //长迟到
			valueArray.add(AttRuleUtils.convertHour(Integer.valueOf(objectArray[16] == null ? "0" : objectArray[16].toString()))); //长早退
			valueArray.add(AttRuleUtils.convertHour(Integer.valueOf(objectArray[9] == null ? "0" : objectArray[9].toString()))); //平时加班
			valueArray.add(AttRuleUtils.convertHour(Integer.valueOf(objectArray[10] == null ? "0" : objectArray[10].toString()))); //休息加班
			valueArray.add(AttRuleUtils.convertHour(Integer.valueOf(objectArray[11] == null ? "0" : objectArray[11].toString()))); //节假加班
			valueArray.add(AttRuleUtils.convertHour(Integer.valueOf(objectArray[8] == null ? "0" : objectArray[8].toString()))); //旷工
			valueArray.add(AttRuleUtils.convertHour(Integer.valueOf(objectArray[17] == null ? "0" : objectArray[17].toString()))); //请假
			valueArray.add(AttRuleUtils.convertHour(Integer.valueOf(objectArray[18] == null ? "0" : objectArray[18].toString()))); //出差
			valueArray.add(AttRuleUtils.convertHour(Integer.valueOf(objectArray[19] == null ? "0" : objectArray[19].toString()))); //外出
		} else {
			// Pads with twelve zeros so valueData has the same length and positions whether or not
			// a row exists.
			for(int i=0;i<12;i++) {
				valueArray.add(0);
			}
		}

		resultJson.put("nameData", nameArray);
		resultJson.put("valueData", valueArray);
		resultJson.put("result", "success");
		return resultJson;
	}
	
	
	/**
	 * Replaces the static resultList with a freshly built list; because the field is static, the
	 * result is visible to every instance.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void putResultList(List deptIdList, String pin, Date startDate, Date endDate, Integer posStart, Integer pageSize) {
		resultList = buildResultList(deptIdList, pin, startDate, endDate, posStart, pageSize);
	}
	
	/**
	 * Maps each DAO row into a report bean, and rows must have at least 27 columns. Columns 0 to 4
	 * are department and person text, defaulting to "". Columns 5 to 12 and 17 to 19 are integers
	 * converted by convertHour, and columns 13 to 16 are counts and minutes kept as strings; both
	 * default to "0". Columns 20 to 26 go to convertDay as raw objects.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private List<AttMonthStatisticalReport> buildResultList(List deptIdList, String pin, Date startDate, Date endDate, Integer posStart, Integer pageSize) {
		// Ids are 1-based within this returned list and not offset by posStart, so a second page
		// also starts at 1.
		int idx=1;
		AttMonthStatisticalReport amsr = null;
		// pageSize is unboxed for the initial capacity, so a null pageSize throws
		// NullPointerException here.
		List<AttMonthStatisticalReport> reportList = new ArrayList<AttMonthStatisticalReport>(pageSize);
		List<Object[]> objectArrayList = new ArrayList(pageSize);
		objectArrayList = attRecordDao.listAttMonthStatisticalReport(deptIdList, pin, startDate, endDate, posStart, pageSize);
		
		for(Object[] objectArray : objectArrayList) {
			amsr = new AttMonthStatisticalReport();
			amsr.setId(idx);
			amsr.setDeptNo(objectArray[0] == null ? "" : objectArray[0].toString()); //部门编号
			amsr.setDeptName(objectArray[1] == null ? "" : objectArray[1].toString());//部门名称
			amsr.setPersonPin(objectArray[2] == null ? "" : objectArray[2].toString());//人员编号
			amsr.setPersonName(objectArray[3] == null ? "" : objectArray[3].toString());//姓名
			amsr.setPersonLastName(objectArray[4] == null ? "" : objectArray[4].toString());//姓氏
			amsr.setShouldHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[5] == null ? "0" : objectArray[5].toString())));//应出勤时长
			amsr.setActualHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[6] == null ? "0" : objectArray[6].toString())));//实际出勤时长
			amsr.setValidHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[7] == null ? "0" : objectArray[7].toString())));//有效出勤时长
			amsr.setAbsentHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[8] == null ? "0" : objectArray[8].toString())));//旷工时长
			amsr.setOvertimeUsualHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[9] == null ? "0" : objectArray[9].toString())));//平时加班
			amsr.setOvertimeRestHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[10] == null ? "0" : objectArray[10].toString())));//休息加班
			amsr.setOvertimeHolidayHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[11] == null ? "0" : objectArray[11].toString())));//节假加班
			amsr.setOvertimeHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[12] == null ? "0" : objectArray[12].toString())));//加班时长
			amsr.setLateCount(objectArray[13] == null ? "0" :  objectArray[13].toString());//迟到次数
			amsr.setLateMinute(objectArray[14] == null ? "0" :  objectArray[14].toString());//迟到分钟
			amsr.setEarlyCount(objectArray[15] == null ? "0" : objectArray[15].toString());//早退次数
			amsr.setEarlyMinute(objectArray[16] == null ? "0" : objectArray[16].toString());//早退分钟
			amsr.setLeaveHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[17] == null ? "0" : objectArray[17].toString()))); //请假
			amsr.setTripHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[18] == null ? "0" : objectArray[18].toString()))); //出差
			amsr.setOutHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[19] == null ? "0" : objectArray[19].toString()))); //外出
			amsr.setShouldDay(AttRuleUtils.convertDay(objectArray[20]));  //应出勤天数
			amsr.setActualDay(AttRuleUtils.convertDay(objectArray[21]));  //实际出勤天数
			amsr.setValidDay(AttRuleUtils.convertDay(objectArray[22]));  //有效出勤天数
			amsr.setAbsentDay(AttRuleUtils.convertDay(objectArray[23]));  //旷工天数
			amsr.setLeaveDay(AttRuleUtils.convertDay(objectArray[24]));  //请假天数
			amsr.setTripDay(AttRuleUtils.convertDay(objectArray[25]));  //出差天数
			amsr.setOutDay(AttRuleUtils.convertDay(objectArray[26]));  //外出天数
			reportList.add(amsr);
			idx++;
		}
		return reportList;
	}
}
