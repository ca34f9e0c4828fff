/*
 * Builds the yearly attendance statistics report, either as one paged grid written to the HTTP
 * response or as a complete unpaged list parsed from a query string. Both paths reduce their
 * inputs to a department subtree id list, a pin, and the first and last day of one year, then
 * query the record DAO. buildResultList maps the DAO's raw Object[] rows into report beans, using
 * the same column layout as the monthly report.
 */
package com.zk.att.page;

import com.zk.att.bean.AttYearStatisticalReport;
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

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AttYearStatisticalReportGetAll {
	/**
	 * Static field shared by all instances and threads; written only by putResultList.
	 */
	private static List<AttYearStatisticalReport> resultList;
	
	@Autowired
	private IAttRecordDao attRecordDao;
	@Autowired 
	private IPersDepartmentBiz persDepartmentBiz;
	
	
	/**
	 * Same flow as the monthly page: auth clause, request parameters, department subtree, pin,
	 * year range, total and page count, then the page rows written through AuthPageUtil. Every
	 * exception is rethrown as ZKBusinessException.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void responsePageData(HttpServletRequest request, HttpServletResponse response, PagerBean pager, Object object, 
			String packageName) {
		try{ 
			if(StringUtils.isBlank(request.getParameter("type")) && pager.getIsAuthFilter()){
				pager.putConnectHql(getAuthConnectHql(object.getClass())); //应用权限。
			}
			
			PageUtil.putRequestParamToPager(request, pager);
			
		
			List<Integer> deptIdList = null;
	        // Without deptId the list stays null, meaning no department restriction.
	        if (StringUtils.isNotBlank(request.getParameter("deptId")))
	        {
	        	deptIdList = new ArrayList<Integer>();
	            Integer deptId = Integer.valueOf(request.getParameter("deptId")); 
	            PersDepartment dept = persDepartmentBiz.get(deptId);         
	            deptIdList = getAllChildDepts(deptIdList, dept);        
	        }  
	        
	        // As in the monthly report, a user whose id is -1 sees only their own pin; for others
	        // the pin comes from the request, and null is passed on when none is sent.
	        String pin = (AuthPermUtil.getCurrentUser().getId() == -1) ? AuthPermUtil.getCurrentUser().getUsername() : request.getParameter("pin");
	        String searchDate = request.getParameter("searchDate");
    		
        	// searchDate must be a bare integer year here; a year-month value fails parseInt and
        	// is wrapped below.
        	Date startDate = AttDateUtils.getFirstDayOfYear(Integer.parseInt(searchDate));
        	Date endDate = AttDateUtils.getLastDayOfYear(Integer.parseInt(searchDate));
        	
        	pager.setTotalCount(attRecordDao.countAttYearStatisticalReport(deptIdList, pin, startDate, endDate));
        	// Ceiling division, assuming a positive page size: 41 rows with pageSize 20 gives (41
        	// - 1 + 20) / 20 = 3 pages.
        	pager.setPageCount((pager.getTotalCount() - 1 + pager.getPageSize()) / pager.getPageSize());
        	
        	List<AttYearStatisticalReport> reportList = buildResultList(deptIdList, pin, startDate, endDate, pager.getPosStart(), pager.getPageSize());
        	
    		pager.setList(reportList);
    		new AuthPageUtil().putPagerDataToResponse(request, response, pager, packageName); 
            
		}catch(Exception e){
			throw new ZKBusinessException(e);
		}
	}
	
	/**
	 * Collects department ids with status 0 depth-first, parent before children. Inactive
	 * departments are skipped, but their subtrees are still searched. Appends into and returns the
	 * caller's list.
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
	 * Alias "e" must match the alias of the pager query that the clause is joined to.
	 */
	protected String getAuthConnectHql(Class<?> objectClass) {		
		return AuthPermUtil.getFilterHqlByUser(objectClass, "e");
	}
	
	/**
	 * Parses "key=value&..." for deptId, pin and searchDate (prefix matching, later duplicates
	 * win) and returns all matching rows for that year, or null when searchDate is absent. A
	 * condition with nothing after "=" throws.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List<AttYearStatisticalReport> listAttYearStatisticalReport(String queryConditions) {
		String[] conditionArray = queryConditions.split("&");
		List deptIdList = null;
		String pin = null;
		String searchDate = null;
		Date startDate, endDate;
		List<AttYearStatisticalReport> reportList = null;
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
        	startDate = AttDateUtils.getFirstDayOfYear(Integer.parseInt(searchDate));
        	endDate = AttDateUtils.getLastDayOfYear(Integer.parseInt(searchDate));
        	
        	// A null start plus the total count as the size requests every matching row in one
        	// list.
        	reportList = buildResultList(deptIdList, pin, startDate, endDate, null, attRecordDao.countAttYearStatisticalReport(deptIdList, pin, startDate, endDate));
		}
		
		return reportList;
	}
	
	
	/**
	 * Public here, so outside callers can overwrite the static resultList shared by every
	 * instance.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void putResultList(List deptIdList, String pin, Date startDate, Date endDate, Integer posStart, Integer pageSize) {
		resultList = buildResultList(deptIdList, pin, startDate, endDate, posStart, pageSize);
	}
	
	/**
	 * Turns each DAO row of at least 27 columns into a bean. Text columns 0 to 4 default to "",
	 * and hour columns 5 to 12 and 17 to 19 go through convertHour. Count and minute columns 13 to
	 * 16 stay strings defaulting to "0", and day columns 20 to 26 go to convertDay unchanged.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private List<AttYearStatisticalReport> buildResultList(List deptIdList, String pin, Date startDate, Date endDate, Integer posStart, Integer pageSize) {
		// Numbering restarts at 1 on each call, independent of posStart.
		int idx=1;
		AttYearStatisticalReport aysr = null;
		// A null pageSize throws NullPointerException when it is unboxed for the capacity.
		List<AttYearStatisticalReport> reportList = new ArrayList<AttYearStatisticalReport>(pageSize);
		List<Object[]> objectArrayList = new ArrayList(pageSize);
		objectArrayList = attRecordDao.listAttYearStatisticalReport(deptIdList, pin, startDate, endDate, posStart, pageSize);
		
		for(Object[] objectArray : objectArrayList) {
			aysr = new AttYearStatisticalReport();
			aysr.setId(idx);
			aysr.setDeptNo(objectArray[0] == null ? "" : objectArray[0].toString()); //部门编号
			aysr.setDeptName(objectArray[1] == null ? "" : objectArray[1].toString());//部门名称
			aysr.setPersonPin(objectArray[2] == null ? "" : objectArray[2].toString());//人员编号
			aysr.setPersonName(objectArray[3] == null ? "" : objectArray[3].toString());//姓名
			aysr.setPersonLastName(objectArray[4] == null ? "" : objectArray[4].toString());//姓氏
			aysr.setShouldHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[5] == null ? "0" : objectArray[5].toString())));//应出勤时长
			aysr.setActualHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[6] == null ? "0" : objectArray[6].toString())));//实际出勤时长
			aysr.setValidHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[7] == null ? "0" : objectArray[7].toString())));//有效出勤时长
			aysr.setAbsentHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[8] == null ? "0" : objectArray[8].toString())));//旷工时长
			aysr.setOvertimeUsualHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[9] == null ? "0" : objectArray[9].toString())));//平时加班
			aysr.setOvertimeRestHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[10] == null ? "0" : objectArray[10].toString())));//休息加班
			aysr.setOvertimeHolidayHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[11] == null ? "0" : objectArray[11].toString())));//节假加班
			aysr.setOvertimeHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[12] == null ? "0" : objectArray[12].toString())));//加班时长
			aysr.setLateCount(objectArray[13] == null ? "0" :  objectArray[13].toString());//迟到次数
			aysr.setLateMinute(objectArray[14] == null ? "0" :  objectArray[14].toString());//迟到分钟
			aysr.setEarlyCount(objectArray[15] == null ? "0" : objectArray[15].toString());//早退次数
			aysr.setEarlyMinute(objectArray[16] == null ? "0" : objectArray[16].toString());//早退分钟
			aysr.setLeaveHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[17] == null ? "0" : objectArray[17].toString()))); //请假
			aysr.setTripHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[18] == null ? "0" : objectArray[18].toString()))); //出差
			aysr.setOutHour(AttRuleUtils.convertHour(Integer.valueOf(objectArray[19] == null ? "0" : objectArray[19].toString()))); //外出
			aysr.setShouldDay(AttRuleUtils.convertDay(objectArray[20]));  //应出勤天数
			aysr.setActualDay(AttRuleUtils.convertDay(objectArray[21]));  //实际出勤天数
			aysr.setValidDay(AttRuleUtils.convertDay(objectArray[22]));  //有效出勤天数
			aysr.setAbsentDay(AttRuleUtils.convertDay(objectArray[23]));  //旷工天数
			aysr.setLeaveDay(AttRuleUtils.convertDay(objectArray[24]));  //请假天数
			aysr.setTripDay(AttRuleUtils.convertDay(objectArray[25]));  //出差天数
			aysr.setOutDay(AttRuleUtils.convertDay(objectArray[26]));  //外出天数
			reportList.add(aysr);
			idx++;
		}
		return reportList;
	}
}
