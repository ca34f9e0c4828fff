/*
 * Copies attendance punch records into the attendance transaction table and answers queries over
 * that table. The copying comes from the access and parking modules, and from pushed or
 * face-recognition events. The two import methods read a page at a time from other service beans,
 * which they call by bean name through InvokeUtil, after deleting rows already stored for the same
 * device and time range. Attendance points, read by deviceModule "0" (access) or "1" (parking),
 * map each selected point id to the device fields the import needs. Query, count and delete
 * methods pass straight to the DAO, and initAttAtrMap groups punch times per key for day
 * calculations.
 */
package com.zk.att.biz.impl;

import com.google.common.base.Joiner;
import com.zk.att.biz.IAttDayDetailReportBiz;
import com.zk.att.biz.IAttPersonBiz;
import com.zk.att.biz.IAttPointBiz;
import com.zk.att.biz.IAttTransactionBiz;
import com.zk.att.dao.IAttTransactionDao;
import com.zk.att.entity.AttPerson;
import com.zk.att.entity.AttPoint;
import com.zk.att.entity.AttTransaction;
import com.zk.att.util.AttAuthUtils;
import com.zk.att.util.AttDateUtils;
import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthPermUtil;
import com.zk.base.util.InvokeUtil;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.util.ExportUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.SQLUtil;
import com.zk.common.util.Validator;
import com.zk.pers.biz.IPersDepartmentBiz;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.pers.entity.PersDepartment;
import com.zk.pers.entity.PersPerson;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AttTransactionBiz extends BaseBiz<AttTransaction, IAttTransactionDao> implements IAttTransactionBiz {

	/**
	 * Used only by dataPush, which logs and swallows every failure.
	 */
	private Logger logger = Logger.getLogger(getClass());

	@Autowired
	private IPersPersonBiz persPersonBiz;
	@Autowired
	private IAttPointBiz attPointBiz;
	@Autowired
	private IAttPersonBiz attPersonBiz;

	@Autowired
	private IPersDepartmentBiz persDepartmentBiz;
	
	/**
	 * Used only to expand a department filter into the department and its children for exports.
	 */
	@Autowired
	private IAttDayDetailReportBiz attDayDetailReportBiz;


	
	@SuppressWarnings("unused")
	@Override
	public String getExportHql(String queryConditions) {
		
		String hql = SQLUtil.getHQL("att.transactionAction.getTransactionByParam");
		List<String> params = new ArrayList<String>();

		// The leading "&" in the check means a deptId given as the first condition, with no
		// ampersand before it, is left to packageHQL unchanged.
		if(queryConditions.contains("&entity.deptId")){
			String[] conditionArray = queryConditions.split("&");
			for(String condition:conditionArray){
				if(condition.startsWith("entity.deptId")){
					List<Integer> deptIdList = new ArrayList<Integer>();
					// Takes the text after the first "=" as an integer, so a blank or non-numeric
					// value throws NumberFormatException.
					Integer deptId = Integer.valueOf(condition.split("=")[1]);
					PersDepartment dept = persDepartmentBiz.get(deptId);
					// deptIdList starts empty, and the list passed in here is the one joined into
					// the IN clause.
					attDayDetailReportBiz.getAllChildDepts(deptIdList, dept);
					hql += " and e.deptId in (" + Joiner.on(",").join(deptIdList) + ")";
					//把deptId=XXX的条件去掉
					queryConditions = queryConditions.replace("&"+condition,"");
				}
			}
		}
		AuthUser authUser = AuthPermUtil.getCurrentUser();
		// Superusers and the user with id -1 see all departments, and every other user gets the
		// department restriction on e.deptId.
		if(!authUser.getIsSuperuser() && authUser.getId() != -1){
			hql += AttAuthUtils.fileterAuth(authUser.getId(),"e.deptId");
		}
		hql = ExportUtil.packageHQL(queryConditions, params, hql);
		return hql;
	}

	@Override
	public Map<String, String> getFieldConstraintMap() {
		// Marks attDatetime with the "dateLong" constraint key. No other field has a constraint.
		Map<String, String> fieldConstraintMap = new HashMap<>();
		fieldConstraintMap.put("attDatetime", "dateLong");
		return fieldConstraintMap;
	}

	@Override
	public Map<String, List<String>> getConverContentMap() {
		return null;
	}


	@Override
	public Map<Integer, String> getImportHeader() {
		// Import columns are numbered from 1, and each header is an i18n key followed by a red
		// asterisk marking the column as required.
		Map<Integer, String> headerMap = new HashMap<>();
		headerMap.put(1, "${att_aril_property_no}" + "<span style='color:red'>*</span>");
		headerMap.put(2, "${att_aril_property_name}" + "<span style='color:red'>*</span>");
		headerMap.put(3, "${att_aril_property_symbol}" + "<span style='color:red'>*</span>");
		headerMap.put(4, "${att_aril_property_isDeductWorkLong}" + "<span style='color:red'>*</span>");
		return headerMap;
	}

	@Override
	public void deleteAccRecord(String beginTime, String endTime, String devSn, Short doorNo) {
		dao.deleteAccRecord(beginTime, endTime, devSn, doorNo);
	}

	@Override
	public int countAttTransaction(List<String> pinList, Date startDatetime, Date endDatetime) {
		return dao.countAttTransaction(pinList, startDatetime, endDatetime);
	}

	@Override
	public List<Object[]> listAttTransaction(List<String> pinList, Date startDatetime, Date endDatetime) {
		return dao.listAttTransaction(pinList, startDatetime, endDatetime);
	}

	@Override
	public int countDateData(String date) {
		return dao.countDateData(date);
	}

	@Override
	public int countTimeSlotData(String date, String startTime, String endTime) {
		return dao.countTimeSlotData(date, startTime, endTime);

	}

	@Override
	public int countAttDanceNnumber(String date) {
		return dao.countAttDanceNnumber(date);
	}
	@Override
	public int countAttTransaction(List deptIdList, String pin, Date startDate, Date endDate) {
		return dao.countAttTransaction(deptIdList, pin, startDate, endDate);
	}

	@Override
	public int countAttTransactionOfCardTime(String pin, String name, String lastName, String deptNo, String deptName, String cardDate) {
		return dao.countAttTransactionOfCardTime(pin, name, lastName, deptNo, deptName, cardDate);
	}

	@Override
	public List<Object> listAttTransactionOfCardTime(String pin, String name, String lastName, String deptNo, String deptName, String cardDate) {
		return dao.listAttTransactionOfCardTime(pin, name, lastName, deptNo, deptName, cardDate);
	}

	@Override
	public List<Object[]> listAttTransaction(String pin, Date startDate, Date endDate) {
		return dao.listAttTransaction(pin, startDate, endDate);
	}
	@Override
	public List<Object[]> listAttTransaction(List deptIdList, String pin, Date startDate, Date endDate,
										   Integer posStart, Integer pageSize) {
		return dao.listAttTransaction(deptIdList, pin, startDate, endDate, posStart, pageSize);
	}

	@Override
	public Integer countAttTransaction(Date startTime, Date endTime) {
		return dao.countAttTransaction(startTime, endTime);
	}

	@Override
	public List<AttTransaction> listAttTransaction(Date startTime, Date endTime) {
		return dao.listAttTransaction(startTime, endTime);
	}

	@Override
	public String getDeptNameByPin(String personPin) {
		// Returns an empty string when no attendance person has this pin. Otherwise it follows
		// person then department, so both must be set on a found record.
		AttPerson attPerson = attPersonBiz.findUniqueBy("person.pin", personPin);
		if (null == attPerson) {
			return "";
		} else {
			return attPerson.getPerson().getDept().getName();
		}
	}

	@Override
	public String getPersonNameByPin(String personPin) {
		AttPerson attPerson = attPersonBiz.findUniqueBy("person.pin", personPin);
		if (null == attPerson) {
			return "";
		} else {
			return attPerson.getPerson().getName();
		}
	}

	@Override
	public void importAccRecord(String beginTime, String endTime, String[] attPointArr) {
		Date start = AttDateUtils.parse(AttDateUtils.sdfDatetimeyMdHms, beginTime);
		Date end = AttDateUtils.parse(AttDateUtils.sdfDatetimeyMdHms, endTime);
		// Point id to {deviceSn, doorNo} for the access module.
		Map<String, String[]> attPointMap = initAttPointData("0");
		// Department name to {id, code} for departments with status 0, used when a punch's pin has
		// no person record.
		Map<String, String[]> perDepartmentMap = initDepartemData();
		String[] perDepartmentArray = null;
		int page = 0, pageSize = 888;
		int count = 0;
		List<JSONObject> accRecordList = null;
		List<AttTransaction> attTransactionList = null;
		AttTransaction attTransaction = null;
		// Keys of pin plus formatted datetime, held for the whole call, so a punch repeated on
		// another page or another point is stored only once.
		ArrayList<String> tempList = new ArrayList<String>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (String attPointId : attPointArr) {
			Object countObject = getAccRecordCount(attPointMap.get(attPointId)[0], Short.parseShort(attPointMap.get(attPointId)[1]), start, end);
			count = Integer.parseInt(String.valueOf(countObject));
			// Ceiling division followed by page++ makes the loop bound one past the last page. For
			// example, count 1000 gives page 2, then 3, and the loop runs i = 1 and 2. Count 0
			// gives page 1, so no page is read.
			if (count % pageSize == 0) {
				page = count / pageSize;
			} else {
				page = count / pageSize + 1;
			}
			page++;
			// Existing rows are only deleted when the source has records, so an empty source range
			// leaves earlier imports in place.
			if (count > 0) {
				deleteAccRecord(beginTime, endTime, attPointMap.get(attPointId)[0], Short.parseShort(attPointMap.get(attPointId)[1]));
			}
			for (int i = 1; i < page; i++) {
				if (i == page - 1 && i != 1) {
					accRecordList = new ArrayList<JSONObject>(count % pageSize);
					attTransactionList = new ArrayList<AttTransaction>(count % pageSize);
				} else if(count < pageSize) {
					accRecordList = new ArrayList<JSONObject>(count);
					attTransactionList = new ArrayList<AttTransaction>(count);
				} else {
					accRecordList = new ArrayList<JSONObject>(pageSize);
					attTransactionList = new ArrayList<AttTransaction>(pageSize);
				}
				// Pages are 1-based. The returned list replaces the one created just above.
				accRecordList = getAccRecordAction(attPointMap.get(attPointId)[0], Short.parseShort(attPointMap.get(attPointId)[1]), start, end, i, pageSize);
				// Per-page set of "pin=eventTime". It skips repeats inside one page before any
				// person lookup is done.
				Map<String, JSONObject> entryMap = new HashMap<String, JSONObject>(count*3/4);
				for (JSONObject accRecord : accRecordList) {
					try {
						String pin = accRecord.getString("pin");
						String eventTime = accRecord.get("eventTime").toString();
						// Records with an empty pin are dropped entirely.
						if(Validator.isNotNull(pin) && !entryMap.containsKey(pin+"="+eventTime)){
							PersPerson person = persPersonBiz.getPersonByPin(pin);
							entryMap.put(pin+"="+eventTime, null);
							Date d = AttDateUtils.parse(AttDateUtils.sdfDatetimeyMdHms, accRecord.get("eventTime").toString());
							attTransaction = new AttTransaction();
							attTransaction.setPersonPin(pin);
							attTransaction.setPersonName(accRecord.getString("name"));
							String lastName = accRecord.getString("lastName");
							if (Validator.isNull(lastName) || "null".equals(lastName)) {
								lastName = "";
							}
							attTransaction.setPersonLastName(lastName);
							attTransaction.setAttDatetime(d);
							// Assumes eventTime is "yyyy-MM-dd HH:mm:ss...". Characters 11 to 18
							// give the time and 0 to 9 the date, and a shorter string throws
							// StringIndexOutOfBoundsException, which the JSONException catch does
							// not handle.
							attTransaction.setAttTime(eventTime.substring(11, 19));
							attTransaction.setAttDate(eventTime.substring(0, 10));
							attTransaction.setDeviceSn(accRecord.getString("devSn"));
							String areaName = accRecord.getString("areaName");
							// A known person supplies the current department. Otherwise the
							// record's own deptName is matched by exact name against active
							// departments, leaving deptId and deptNo unset when nothing matches.
							if (Validator.isNotNull(person)) {
								attTransaction.setDeptName(person.getDept().getName());
								attTransaction.setDeptId(person.getDept().getId());
								attTransaction.setDeptNo(person.getDept().getCode());
							} else {
								attTransaction.setDeptName(accRecord.getString("deptName"));
								if (Validator.isNotNull(perDepartmentMap.get(accRecord.getString("deptName")))) {
									perDepartmentArray = perDepartmentMap.get(accRecord.getString("deptName"));
									attTransaction.setDeptId(Integer.parseInt(perDepartmentArray[0]));
									attTransaction.setDeptNo(perDepartmentArray[1]);
								}
							}
							attTransaction.setAreaName(areaName);
							attTransaction.setAttState("1");
							attTransaction.setMark(PageUtil.i18n("${att_statistical_acc}"));
							// The point's serial replaces the devSn taken from the record, so
							// stored rows carry the point's device and door.
							attTransaction.setDeviceSn(attPointMap.get(attPointId)[0]);
							attTransaction.setDoorNo(Short.parseShort(attPointMap.get(attPointId)[1]));
							attTransaction.setDeviceId(Integer.parseInt(accRecord.getString("devId")));
							String s =attTransaction.getPersonPin()+"_"+sdf.format(d);
							if (!tempList.contains(s)){
							attTransactionList.add(attTransaction);
							tempList.add(s);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Saves one batch per page, so earlier pages stay stored if a later page fails.
				dao.addBatchTransaction(attTransactionList);
			}
		}
	}

	@Override
	public void importParkRecord(String beginTime, String endTime, String[] attPointArr) {
		Date start = AttDateUtils.parse(AttDateUtils.sdfDatetimeyMdHms, beginTime);
		Date end = AttDateUtils.parse(AttDateUtils.sdfDatetimeyMdHms, endTime);
		// Point id to {deviceId, status, areaName, areaId}.
		Map<String, String[]> attPointMap = initAttPointData("1");
		int page = 0, pageSize = 3000, count = 0;
		Integer status;
		List<JSONObject> parkRecordList = null;
		List<AttTransaction> attTransactionList = null;
		AttTransaction attTransaction = null;
		ArrayList<String> tempList = new ArrayList<String>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (String attPointId : attPointArr) {
			status = Integer.parseInt(attPointMap.get(attPointId)[1]);
			count = Integer.parseInt(getParkRecordCount(Integer.parseInt(attPointMap.get(attPointId)[0]), start, end, status).toString());
			// Ceiling division without the increment, so the loop runs i = 1 to page inclusive.
			// For example, count 3001 gives page 2 and reads pages 1 and 2.
			if (count % pageSize == 0) {
				page = count / pageSize;
			} else {
				page = count / pageSize + 1;
			}
			if (count > 0) {
				// Deletes stored rows for this device id and range before re-reading, so the same
				// range can be imported again.
				deleteParkRecord(start, end, Integer.parseInt(attPointMap.get(attPointId)[0]));
			}
			for (int i = 1; i < page + 1; i++) {
				if (i == page - 1 && i != 1) {
					parkRecordList = new ArrayList<JSONObject>(count % pageSize);
					attTransactionList = new ArrayList<AttTransaction>(count % pageSize);
				} else if(count < pageSize) {
					parkRecordList = new ArrayList<JSONObject>(count);
					attTransactionList = new ArrayList<AttTransaction>(count);
				} else {
					parkRecordList = new ArrayList<JSONObject>(pageSize);
					attTransactionList = new ArrayList<AttTransaction>(pageSize);
				}
				parkRecordList = getParkRecord(Integer.parseInt(attPointMap.get(attPointId)[0]), start, end, i, pageSize, status);
				for (JSONObject parkRecord : parkRecordList) {
					try {
						Date d = AttDateUtils.parse(AttDateUtils.sdfDatetimeyMdHms, parkRecord.get("parkTime").toString());
						String eventTime = parkRecord.get("parkTime").toString();
						// Looks the person up by numeric id. When none is found, pin, names and
						// department become empty strings and deptId is null.
						PersPerson persPerson = persPersonBiz.get(Integer.parseInt(parkRecord.get("personId").toString()));
						attTransaction = new AttTransaction();
						attTransaction.setDeptId(null == persPerson ? null : persPerson.getDept().getId());
						attTransaction.setDeptNo(null == persPerson ? "" : persPerson.getDept().getCode());
						attTransaction.setDeptName(null == persPerson ? "" : persPerson.getDept().getName());
						attTransaction.setPersonPin(null == persPerson ? "" : persPerson.getPin());
						attTransaction.setPersonName(null == persPerson ? "" : persPerson.getName());
						attTransaction.setPersonLastName(null == persPerson ? "" : persPerson.getLastName());
						attTransaction.setAttDatetime(d);
						attTransaction.setAttTime(eventTime.substring(11, 19));
						attTransaction.setAttDate(eventTime.substring(0, 10));
						attTransaction.setAreaId(Integer.parseInt(attPointMap.get(attPointId)[3]));
						attTransaction.setAreaName(attPointMap.get(attPointId)[2]);
						attTransaction.setAttState("1");
						attTransaction.setMark(PageUtil.i18n("${att_statistical_park}"));
						attTransaction.setDeviceId(Integer.parseInt(attPointMap.get(attPointId)[0]));
						// Shares the same pin-plus-datetime dedupe as the access import across
						// every point and page of this call. Rows with no person all use an empty
						// pin and so collide when their times match.
						String s =attTransaction.getPersonPin()+"_"+sdf.format(d);
						if (!tempList.contains(s)){
						attTransactionList.add(attTransaction);
						tempList.add(s);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				dao.addBatchTransaction(attTransactionList);
			}
		}
	}

	private void deleteParkRecord(Date startDate, Date endDate, int deviceId) {
		dao.deleteParkRecord(startDate, endDate, deviceId);
	}

	private List<JSONObject> getAccRecordAction(String devsn, Short doorNo, Date start, Date end, Integer page, Integer pageSize) {
		// The class array must match the target method's parameter types exactly, since the call
		// is resolved by bean name and method name. For the same reason, start and end are passed
		// as Timestamp.
		Class<?>[] paramClassArray = { Timestamp.class, Timestamp.class, String.class, Short.class, Integer.class, Integer.class };
		Object[] paramObjectArray = { new Timestamp(start.getTime()), new Timestamp(end.getTime()), devsn, doorNo, page, pageSize };
		@SuppressWarnings("unchecked")
		List<JSONObject> list = (List<JSONObject>) InvokeUtil.invokeObjMethod("accTransactionBiz", "getTransactionJsonList", paramClassArray, paramObjectArray, true);
		return list;
	}

	private Object getAccRecordCount(String devsn, Short doorNo, Date start, Date end) {
		Class<?>[] paramClassArray = { Timestamp.class, Timestamp.class, String.class, Short.class };
		Object[] paramObjectArray = { new Timestamp(start.getTime()), new Timestamp(end.getTime()), devsn, doorNo };
		Object count = InvokeUtil.invokeObjMethod("accTransactionBiz", "getTransactionCount", paramClassArray, paramObjectArray, true);
		return count;
	}

	private List<JSONObject> getParkRecord(int deviceId, Date start, Date end, int page, int pageSize, int status) {
		Class<?>[] paramClassArray = { Timestamp.class, Timestamp.class, Integer.class, Integer.class, Integer.class };
		Object[] paramObjectArray = { new Timestamp(start.getTime()), new Timestamp(end.getTime()), deviceId, page, pageSize };
		List<JSONObject> list = new ArrayList<JSONObject>(pageSize);
		// Status 1 or 3 reads entry records and any other value reads exit records.
		if (1 == status || 3 == status) {
			@SuppressWarnings("unchecked")
			List<JSONObject> list1 = (List<JSONObject>) InvokeUtil.invokeObjMethod("parkRecordinBiz", "getRecordinJsonList", paramClassArray, paramObjectArray, true);
			list = list1;
		} else {
			@SuppressWarnings("unchecked")
			List<JSONObject> list1 = (List<JSONObject>) InvokeUtil.invokeObjMethod("parkRecordoutBiz", "getRecordoutJsonList", paramClassArray, paramObjectArray, true);
			list = list1;
		}

		return list;
	}

	private Object getParkRecordCount(int deviceId, Date start, Date end, int status) {
		Class<?>[] paramClassArray = { Timestamp.class, Timestamp.class, Integer.class };
		Object[] paramObjectArray = { new Timestamp(start.getTime()), new Timestamp(end.getTime()), deviceId };
		Object count = null;
		// Status 2 or 4 counts exit records and any other value counts entry records.
		if (2 == status || 4 == status) {
			count = InvokeUtil.invokeObjMethod("parkRecordoutBiz", "getRecordoutCount", paramClassArray, paramObjectArray, true);
		} else {
			count = InvokeUtil.invokeObjMethod("parkRecordinBiz", "getRecordinCount", paramClassArray, paramObjectArray, true);
		}
		return count;
	}

	/**
	 * Keys each point by its id as a string so it matches the strings in attPointArr. The array
	 * layout depends on deviceModule, and parking points need deviceId, status, areaName and
	 * areaId all set or toString throws.
	 */
	private Map<String, String[]> initAttPointData(String deviceModule) {
		Map<String, String[]> attPointMap = new HashMap<String, String[]>();
		List<AttPoint> attPointList = attPointBiz.findBy("deviceModule", deviceModule);
		String[] attPointArry = null;
		if ("1".equals(deviceModule)) {
			for (AttPoint attPoint : attPointList) {
				attPointArry = new String[4];
				attPointArry[0] = attPoint.getDeviceId().toString();
				attPointArry[1] = attPoint.getStatus().toString();
				attPointArry[2] = attPoint.getAreaName().toString();
				attPointArry[3] = attPoint.getAreaId().toString();
				attPointMap.put(attPoint.getId().toString(), attPointArry);
				attPointArry = null;
			}
		} else {
			for (AttPoint attPoint : attPointList) {
				attPointArry = new String[2];
				attPointArry[0] = attPoint.getDeviceSn();
				attPointArry[1] = String.valueOf(attPoint.getDoorNo());
				attPointMap.put(attPoint.getId().toString(), attPointArry);
				attPointArry = null;
			}
		}
		return attPointMap;
	}

	private Map<String, String[]> initDepartemData() {
		Map<String, String[]> persDepartmentMap = new HashMap<String, String[]>();
		// Departments with the same name overwrite one another, so the last one listed wins.
		List<PersDepartment> persDepartmentList = persDepartmentBiz.findBy("status", (short) 0);
		String[] persDepartmentArray = null;
		for (PersDepartment persDepartment : persDepartmentList) {
			persDepartmentArray = new String[2];
			persDepartmentArray[0] = persDepartment.getId().toString();
			persDepartmentArray[1] = persDepartment.getCode().toString();
			persDepartmentMap.put(persDepartment.getName().toString(), persDepartmentArray);
		}
		return persDepartmentMap;
	}

	
	
	/**
	 * Stores one pushed punch. Required keys are relevantId, pin, time and module, plus doorNo for
	 * access. Every exception, including a missing key or bad format, is logged here and never
	 * reaches the caller despite the throws clause.
	 */
	public void dataPush(Map<String, String> map) throws Exception{
		try {
		Integer deviceId = Integer.parseInt(map.get("relevantId").toString());	
		String pin = map.get("pin");
		String time = map.get("time");
		// Timestamp.valueOf needs "yyyy-[m]m-[d]d hh:mm:ss[.f...]" and throws
		// IllegalArgumentException otherwise. Taking the first 8 characters of the time part drops
		// fractional seconds.
		Date attDatetime = Timestamp.valueOf(time);
		String attDate = time.split(" ")[0];
		String attTime = time.split(" ")[1].substring(0, 8);
		
		String devSn;
		if(StringUtils.isNoneBlank(map.get("devSn"))){
			 devSn = map.get("devSn");
		}else{
			 devSn = "";
		}
	
		String module = map.get("module");
		String devModule;
		// Any module other than "acc" is treated as parking.
		if (module.equals("acc")) {
			devModule = "0";
			module = PageUtil.i18n("${att_statistical_acc}");
		}else{
			devModule = "1";
			module = PageUtil.i18n("${att_statistical_park}");
		}
		
		
		Map<String, Object> parmMap = new HashMap<String, Object>();
		parmMap.put("deviceModule", devModule);
		// Parking points are matched by device id, and access points by serial and door number.
		if (devModule.equals("1")) {
			parmMap.put("deviceId", deviceId);
		} else {
			parmMap.put("deviceSn", map.get("devSn"));
			parmMap.put("doorNo", Short.parseShort(map.get("doorNo")));
		}
		List<AttPoint> attPoint = attPointBiz.find(parmMap);
		// Punches from devices that are not attendance points are ignored.
		if(attPoint.size()!=0){
			String areaName = map.get("areaName");
			// Falls back to the first matching point's area when the push carries none.
			if(StringUtils.isEmpty(areaName)){
				areaName=attPoint.get(0).getAreaName();
			}
			AttTransaction attTransaction = null;
			// Skips the punch when a row with the same pin and exact datetime already exists, so
			// the same push can be received twice safely.
			if (null == dao.findUniqueByProperties(new String[] {"personPin","attDatetime" }, new Object[] { pin,attDatetime })) {
				attTransaction = new AttTransaction();
				// 读人事
				PersPerson persPerson = persPersonBiz.findUniqueBy("pin", pin);
				if (persPerson != null) {// 如果人事库有
					attTransaction.setDeptId(persPerson.getDept().getId());
					attTransaction.setDeptNo(persPerson.getDept().getCode());
					attTransaction.setDeptName(persPerson.getDept().getName());
					attTransaction.setPersonName(persPerson.getName());
					String lastName = persPerson.getLastName();
					if (Validator.isNull(lastName) || "null".equals(lastName)) {
						lastName = "";
					}
					attTransaction.setPersonLastName(lastName);
				} else {
					attTransaction.setDeptNo("");
					attTransaction.setDeptName("");
					attTransaction.setPersonName("");
					attTransaction.setPersonLastName("");
				}

				attTransaction.setDeviceSn(devSn);
				attTransaction.setPersonPin(pin);
				attTransaction.setAttDatetime(attDatetime);
				attTransaction.setAttDate(attDate);
				attTransaction.setAttTime(attTime);
				attTransaction.setMark(module);
				attTransaction.setAreaName(areaName);
				attTransaction.setDeviceId(deviceId);
				// Door number is set only for access punches, and parking rows leave it unset.
				if(devModule.equals("0")){
					attTransaction.setDoorNo(Short.parseShort(map.get("doorNo")));
				}
				dao.save(attTransaction);
			}
		}
		} catch (Exception e) {
			logger.error("datapush error",e);
		}
	}

	@Override
	public void initAttAtrMap(List<String> subPinList, Date startDate, Date endDate, Map<String, List<String>> attTransactionMap, Map<String, Map<String, String>> attExceptionDataMap) throws Exception {
		Map<String, String> signMap = attExceptionDataMap.get("signMap");
		List<Object[]> attTransactionList = new ArrayList<Object[]>(countAttTransaction(subPinList, startDate, endDate));
		attTransactionList = listAttTransaction(subPinList, startDate, endDate);
		// Each signMap key must contain "=", and its value is a JSON array of time strings. Each
		// string is cut to its first 5 characters and added as an extra row.
		for (Map.Entry<String, String> entry : signMap.entrySet()) {
			JSONArray jsonArray = JSONArray.fromObject(entry.getValue());
			for (int i = 0; i < jsonArray.size(); i++) {
				attTransactionList.add(new Object[] { entry.getKey().split("=")[0], entry.getKey().split("=")[1], jsonArray.getString(i).subSequence(0, 5) });
			}
		}
		for (Object[] atr : attTransactionList) {
			String key = atr[0].toString() + "=" + atr[1];
			List<String> attTimeList = attTransactionMap.get(key);
			if (attTimeList == null) {
				attTimeList = new ArrayList<String>();
			}
			try {
				// Keeps hours and minutes only. A time shorter than 5 characters is printed and
				// skipped, but the list is still stored.
				attTimeList.add(atr[2].toString().substring(0, 5));
			}catch (Exception e) {
				System.out.println(atr[2].toString());
			}
			// Sorting after every add keeps each list ascending, and zero-padded "HH:mm" strings
			// sort in time order.
			Collections.sort(attTimeList);
			attTransactionMap.put(key, attTimeList);
		}
		
	}

	/**
	 * Adds a face-recognition punch unless one already exists for this pin and datetime. The
	 * datetime must be in Timestamp.valueOf format. Unlike dataPush, no device, area or door is
	 * set, and the last name is stored as given.
	 */
	public void addAttTransaction(String pin,String attDatetime){
		List<AttTransaction> attTransactions = dao.findBy(new String[]{"personPin" ,"attDatetime", } , new Object[]{pin, Timestamp.valueOf(attDatetime)});
		if (Validator.isNull(attTransactions)){
			Date time = Timestamp.valueOf(attDatetime);
			String attDate = attDatetime.split(" ")[0];
			String attTime = attDatetime.split(" ")[1].substring(0, 8);
			AttTransaction attTransaction = new AttTransaction();
			PersPerson persPerson = persPersonBiz.findUniqueBy("pin", pin);
			if (persPerson != null) {// 如果人事库有
				attTransaction.setDeptId(persPerson.getDept().getId());
				attTransaction.setDeptNo(persPerson.getDept().getCode());
				attTransaction.setDeptName(persPerson.getDept().getName());
				attTransaction.setPersonName(persPerson.getName());
				attTransaction.setPersonLastName(persPerson.getLastName());
			} else {
				attTransaction.setDeptNo("");
				attTransaction.setDeptName("");
				attTransaction.setPersonName("");
				attTransaction.setPersonLastName("");
			}
			attTransaction.setPersonPin(pin);
			attTransaction.setAttDatetime(time);
			attTransaction.setAttDate(attDate);
			attTransaction.setAttTime(attTime);
			attTransaction.setMark(PageUtil.i18n("${att_statistical_faceRecognition}"));
			dao.save(attTransaction);
			
		}
	}
	

}
