/*
 * Serves the daily card-swipe detail report, with one row per person and day giving the swipe
 * count, the earliest and latest times, the department and the names. responsePageData answers a
 * paged grid request built from request parameters. listAttDayCardDetailReport parses an
 * '&'-joined query string and returns every row with all its swipe times joined. Both fill the
 * shared static resultList through putResultList while holding a class-level lock. A department
 * filter expands to that department and all its descendants whose status is 0.
 */
package com.zk.att.page;

import com.zk.att.bean.AttDayCardDetailReport;
import com.zk.att.biz.IAttTransactionBiz;
import com.zk.att.util.AttDateUtils;
import com.zk.auth.page.AuthPageUtil;
import com.zk.auth.util.AuthPermUtil;
import com.zk.common.bean.PagerBean;
import com.zk.common.exception.ZKBusinessException;
import com.zk.common.util.PageUtil;
import com.zk.pers.biz.IPersDepartmentBiz;
import com.zk.pers.entity.PersDepartment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @ClassName: AttDayCardDetailReportGetAll
 * @Description: 获取考勤日刷卡明细表源数据到内存。
 */

@Service
public class AttDayCardDetailReportGetAll {
	/**
	 * Shared by all requests; it is only written inside the class lock.
	 */
	private static List<AttDayCardDetailReport> resultList;

	@Autowired
	private IAttTransactionBiz attTransactionBiz;
	
	@Autowired
	private IPersDepartmentBiz persDepartmentBiz;

	@SuppressWarnings("unchecked")
	public void responsePageData (HttpServletRequest request, HttpServletResponse response, PagerBean pager, Object object, String packageName) {
		try {
			// When there is no type parameter and the pager asks for auth filtering, the current
			// user's HQL filter is appended.
			if(request.getParameter("type") == null && pager.getIsAuthFilter()) {
				pager.putConnectHql(getAuthConnectHql(object.getClass()));
			}
			PageUtil.putRequestParamToPager(request, pager);
			List<Integer> deptIdList = null;
			if(StringUtils.isNotBlank(request.getParameter("deptId"))) {
				deptIdList = new ArrayList<>();
				Integer deptId = Integer.valueOf(request.getParameter("deptId"));
				PersDepartment dept = (PersDepartment) persDepartmentBiz.get(deptId);
				deptIdList = getAllChildDepts(deptIdList, dept);
			}
			// A user with id -1 sees only rows whose pin equals their username; every other user
			// filters by the pin parameter.
			String pin = (AuthPermUtil.getCurrentUser().getId() == -1) ? AuthPermUtil.getCurrentUser().getUsername() : request.getParameter("pin");
			// beginTime and endTime are required. A missing or unparsable value ends up wrapped in
			// ZKBusinessException.
			Date startDate = AttDateUtils.sdfDatetimeyMdHms.parse(request.getParameter("beginTime").toString());
			Date endDate = AttDateUtils.sdfDatetimeyMdHms.parse(request.getParameter("endTime").toString());
			pager.setTotalCount(attTransactionBiz.countAttTransaction(deptIdList, pin, startDate, endDate));
			// This is ceiling division: 25 rows at page size 10 give (25-1+10)/10 = 3 pages, and 0
			// rows give 0.
			pager.setPageCount((pager.getTotalCount() - 1 + pager.getPageSize()) / pager.getPageSize());
			// putResultList assigns a new list on every call, so the reference handed to the pager
			// stays intact after another request refills resultList.
			synchronized (AttDayCardDetailReportGetAll.class) {
				putResultList(deptIdList, pin, startDate, endDate, pager.getPosStart(), pager.getPageSize());
				pager.setList(resultList);
			}
			new AuthPageUtil().putPagerDataToResponse(request, response, pager, packageName);
		} catch (Exception e) {
			throw new ZKBusinessException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private List<Integer> getAllChildDepts(List<Integer> deptIdList, PersDepartment dept) {
		if(dept.getStatus()==0) {
			deptIdList.add(dept.getId());
		}
		List<PersDepartment> childDepts = dept.getChildDeptList();
		if(childDepts.size()>0) {
			for(PersDepartment persDepartment : childDepts) {
				getAllChildDepts(deptIdList, persDepartment);
			}
		}
		return deptIdList;
	}
	
	protected String getAuthConnectHql(Class<?> objectClass) {
		// "e" is the entity alias that the appended filter refers to.
		return AuthPermUtil.getFilterHqlByUser(objectClass, "e");
	}

	/**
	* @Title: getCardTimeText
	* @Description: 根据索引获取所有刷卡时间。
	* @return 以";"分隔的刷卡时间
	*/
	public String getCardTimeText(Object personPin, Object personName, Object personLastName, Object deptNo, Object deptName, Object cardDate) {
		//获取刷卡时间的个数
		int aorNumber = attTransactionBiz.countAttTransactionOfCardTime(personPin.toString(), personName.toString(), personLastName.toString(), deptNo.toString(), deptName.toString(), cardDate.toString());
		List<Object> attTimeList = null;
		attTimeList = new ArrayList<>(aorNumber);
		// Joins one person-day's swipe times with ';', so [t1, t2] gives "t1;t2" and an empty
		// result gives an empty string.
		attTimeList = attTransactionBiz.listAttTransactionOfCardTime(personPin.toString(), personName.toString(), personLastName.toString(), deptNo.toString(), deptName.toString(), cardDate.toString());
		return StringUtils.join(attTimeList, ";");
	}

	/**
	* @Title: listAttDayCardDetailReport
	* @Description: 根据"&"分隔的查询条件获取全部日刷卡明细。
	* @param queryConditions
	* @return
	* List<AttDayCardDetailReport>
	*/
	@SuppressWarnings("unchecked")
	public List<AttDayCardDetailReport> listAttDayCardDetailReport(String queryConditions) {
		// The whole method, including the return, holds the lock, so the returned list belongs to
		// this call.
		synchronized (AttDayCardDetailReportGetAll.class) {
			try {
				List deptIdList = null;
				String pin = null;
				Date startDate = null;
				Date endDate = null;
				// Keys are matched by prefix and decoded only by turning %20 into a space. For
				// example, "deptId=5&pin=1001" gives the dept-5 subtree and pin 1001, and any
				// condition not given stays null.
				String[] conditionArray = queryConditions.split("&");
				for(String condition: conditionArray) {
					if (condition.split("=").length < 2) {
						continue;
					}
					if(condition.startsWith("deptId")) {
						deptIdList = new ArrayList<>();
						Integer deptId = Integer.valueOf(condition.split("=")[1]);
						PersDepartment dept = (PersDepartment) persDepartmentBiz.get(deptId);
						deptIdList = getAllChildDepts(deptIdList, dept);
					} else if(condition.startsWith("pin")) {
						pin = condition.split("=")[1];
					} else if(condition.startsWith("beginTime")) {
						startDate = AttDateUtils.sdfDatetimeyMdHms.parse(condition.split("=")[1].replace("%20", " "));
					} else if(condition.startsWith("endTime")) {
						endDate = AttDateUtils.sdfDatetimeyMdHms.parse(condition.split("=")[1].replace("%20", " "));
					}
				}
				// A null posStart with the total count as the page size fetches every row and
				// fills in the card times.
				putResultList(deptIdList, pin, startDate, endDate, null, attTransactionBiz.countAttTransaction(deptIdList, pin, startDate, endDate));
			} catch (Exception e) {
				// On failure the exception is wrapped in ZKBusinessException and rethrown.
				throw new ZKBusinessException(e);
			}
			return resultList;
		}
	}
	
	@SuppressWarnings({ "unused", "unchecked" })
	private Map<String, String> getCardTimeMap(List deptIdList, String pin, Date startDate, Date endDate) {
		String personPin = null;
		String personName = null;
		String attDate = null;
		String attTime = null;
		String mapKey = null;
		String mapValue = null;
		int aorNumber = attTransactionBiz.countAttTransaction(deptIdList, pin, startDate, endDate);
		// The capacity is count*4/3 so that all entries fit under the default 0.75 load factor
		// without a rehash.
		Map<String, String> cardTimeMap = new HashMap<>(aorNumber * 4 / 3);
		List<Object[]> aorList = new ArrayList<>(aorNumber);
		aorList = attTransactionBiz.listAttTransaction(pin, startDate, endDate);
		for (Object[] objectArray : aorList) {
			personPin = objectArray[0].toString();
			personName = (objectArray[1] == null) ? "" : objectArray[1].toString();
			attDate = objectArray[2].toString();
			attTime = objectArray[3].toString() + ";";

			//同一mapKey的多条刷卡时间合并成为一个字符串
			mapKey = personPin + personName + attDate;
			mapValue = cardTimeMap.get(mapKey);
			if (null == mapValue) {
				cardTimeMap.put(mapKey, attTime);
			} else {
				cardTimeMap.put(mapKey, mapValue+attTime);
			}
		}
		return cardTimeMap;
	}
	
	/**
	* @Title: putResultList
	* @Description: 查询日刷卡明细并存入resultList；posStart为null时同时填充刷卡时间。
	*/
	@SuppressWarnings({ "unchecked", "unused" })
	private void putResultList(List deptIdList, String pin, Date startDate, Date endDate, Integer posStart, Integer pageSize) {
		// Columns are 0 pin, 1 date, 2 count, 3 earliest, 4 latest, 5 dept no, 6 dept name, 7 name
		// and 8 last name. Nulls in columns 5 to 8 become "". Ids run from 1 within each call, so
		// the rows of page two are also numbered from 1.
		int idx = 1;
		String personPin = null;
		String personName = null;
		String attDate = null;
		AttDayCardDetailReport attDayCardDetailReport = null;
		resultList = new ArrayList<>(pageSize);
		List<Object[]> objectArrayList = new ArrayList<>(pageSize);
		objectArrayList = attTransactionBiz.listAttTransaction(deptIdList, pin, startDate, endDate, posStart, pageSize);
		// Export mode: the lookup key repeats getCardTimeMap's pin+name+date, with a null name as
		// "" on both sides so that the keys match.
		if(null == posStart) {
			Map<String, String> cardTimeMap = getCardTimeMap(deptIdList, pin, startDate, endDate);
			for (Object[] objectArray : objectArrayList) {
				attDayCardDetailReport = new AttDayCardDetailReport();
				attDayCardDetailReport.setId(idx);
				personPin = objectArray[0].toString();
				attDayCardDetailReport.setPersonPin(personPin);
				attDate = objectArray[1].toString();
				attDayCardDetailReport.setCardDate(attDate);
				attDayCardDetailReport.setCardNumber(Integer.valueOf(objectArray[2].toString()));
				attDayCardDetailReport.setEarliestTime(objectArray[3].toString());
				attDayCardDetailReport.setLatestTime(objectArray[4].toString());
				personName = (objectArray[7] == null) ? "" : objectArray[7].toString();
				attDayCardDetailReport.setCardTime(cardTimeMap.get(personPin + personName + attDate));
				attDayCardDetailReport.setDeptNo((objectArray[5] == null) ? "" : objectArray[5].toString());
				attDayCardDetailReport.setDeptName((objectArray[6] == null) ? "" : objectArray[6].toString());
				attDayCardDetailReport.setPersonName(personName);
				attDayCardDetailReport.setPersonLastName((objectArray[8] == null) ? "" : objectArray[8].toString());
				resultList.add(attDayCardDetailReport);
				idx++;
			}
		} else {
			for (Object[] objectArray : objectArrayList) {
				attDayCardDetailReport = new AttDayCardDetailReport();
				attDayCardDetailReport.setId(idx);
				personPin = objectArray[0].toString();
				attDayCardDetailReport.setPersonPin(personPin);
				attDayCardDetailReport.setCardDate(objectArray[1].toString());
				attDayCardDetailReport.setCardNumber(Integer.valueOf(objectArray[2].toString()));
				attDayCardDetailReport.setEarliestTime(objectArray[3].toString());
				attDayCardDetailReport.setLatestTime(objectArray[4].toString());
				attDayCardDetailReport.setDeptNo((objectArray[5] == null) ? "" : objectArray[5].toString());
				attDayCardDetailReport.setDeptName((objectArray[6] == null) ? "" : objectArray[6].toString());
				personName = (objectArray[7] == null) ? "" : objectArray[7].toString();
				attDayCardDetailReport.setPersonName(personName);
				attDayCardDetailReport.setPersonLastName((objectArray[8] == null) ? "" : objectArray[8].toString());
				resultList.add(attDayCardDetailReport);
				idx++;
			}
		}
	}
}
