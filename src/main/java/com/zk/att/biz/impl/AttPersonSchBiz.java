/*
 * Builds a person's attendance schedule day by day and keeps that person's stored schedule periods
 * up to date. The read methods first load maps keyed by day-start milliseconds for the whole
 * range: temporary, department, group and, in the JSON variant, common schedules. They then walk
 * the range one day at a time, picking each day's entry by a priority order and then applying the
 * person's temporary schedule. coverAttPersonSch reconciles a new period with the person's
 * existing periods by trimming, splitting, deleting or updating them. Each change goes straight to
 * the DAO, or into a caller-supplied list when one is given. Exception markers for leave, trips,
 * holidays and shift changes come from a separate per-day walk.
 */
package com.zk.att.biz.impl;

import com.zk.att.biz.IAttBaseDataBiz;
import com.zk.att.biz.IAttCommonSchBiz;
import com.zk.att.biz.IAttDeptSchBiz;
import com.zk.att.biz.IAttExceptionDataBiz;
import com.zk.att.biz.IAttGroupSchBiz;
import com.zk.att.biz.IAttPersonBiz;
import com.zk.att.biz.IAttPersonSchBiz;
import com.zk.att.biz.IAttShiftBiz;
import com.zk.att.biz.IAttTempSchBiz;
import com.zk.att.biz.IAttTimeSlotBiz;
import com.zk.att.dao.IAttPersonSchDao;
import com.zk.att.entity.AttPerson;
import com.zk.att.entity.AttPersonSch;
import com.zk.att.entity.AttShift;
import com.zk.att.entity.AttTempSch;
import com.zk.att.entity.AttTimeSlot;
import com.zk.att.enums.AttPersonSchDataMapEnum;
import com.zk.att.util.AttDateUtils;
import com.zk.att.util.AttShiftSchUtils;
import com.zk.auth.util.AuthPermUtil;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.util.PageUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.util.Validator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AttPersonSchBiz extends BaseBiz<AttPersonSch, IAttPersonSchDao> implements IAttPersonSchBiz{

	@Autowired
	private IAttTimeSlotBiz attTimeSlotBiz;
	@Autowired
	private IAttShiftBiz attShiftBiz;
	@Autowired
	private IAttPersonBiz attPersonBiz;
	@Autowired
	private IAttGroupSchBiz attGroupSchBiz;
	@Autowired
	private IAttDeptSchBiz attDeptSchBiz;
	@Autowired
	private IAttTempSchBiz attTempSchBiz;
	@Autowired
	private IAttCommonSchBiz attCommonSchBiz;
	@Autowired
	private IAttBaseDataBiz attBaseDataBiz;
	@Autowired
	private IAttExceptionDataBiz attExceptionDataBiz;
	
	@Override
	public Boolean isAttShiftExistFkData(Integer[] idsArr) {
		return dao.isAttShiftExistFkData(idsArr);
	}

	/**
	 * Returns the person's stored periods; coverAttPersonSch starts from this same list.
	 */
	@Override
	public List<AttPersonSch> listAttPersonSch(Integer attPersonId) {
		return dao.listAttPersonSch(attPersonId);
	}

	/**
	 * An attPersonId of -1 resolves the person from the logged-in user's username, matched against
	 * person.pin. An otherFour of 0 ranks group over department over common; any other value ranks
	 * department over group over common.
	 */
	@Override
	public JSONObject getAttPersonSchJson(Integer attPersonId,Integer otherFour,Date startDate,Date endDate) {
		AttPerson attPerson=null;
		if(attPersonId==-1){
			attPerson = attPersonBiz.findUniqueBy("person.pin", AuthPermUtil.getCurrentUser().getUsername());
		}else{
			attPerson=attPersonBiz.get(attPersonId);
		}
		
		// -1 means no group or department. While attGroupId stays -1 the group map stays empty, so
		// every day falls through to department or common data.
		int attGroupId=-1;
		int attDeptId=-1;
		if(Validator.isNotNull(attPerson)){
			if(Validator.isNotNull(attPerson.getAttGroup())){
				attGroupId=attPerson.getAttGroup().getId();
			}
			// Unlike the group, the department is read without a null check on the linked person
			// or department.
			attDeptId=attPerson.getPerson().getDept().getId();
		}
		
		JSONObject attDateJson = null;
		JSONObject attPersonSchJson=new JSONObject();
		JSONArray attDateArray = new JSONArray();
		
		List<AttTempSch> attTempSchList=Validator.isNotNull(attPerson)?attTempSchBiz.listAttPersonTempSch(attPerson.getId(),startDate,endDate):new ArrayList<AttTempSch>();
		
		Map<Integer,AttTimeSlot> attTimeSlotMap=attTimeSlotBiz.initAttTimeSlotMap();
		// Filled in place by initAttShiftSchDataMap for every shift over the range; getTempSchMap
		// reads it together with the time slot map to expand temporary shifts.
		Map<Integer, Map<Long, List<Integer>>> attShiftSchDataMap=new HashMap<Integer, Map<Long, List<Integer>>>();
		//初始化所有班次排班数据
		AttShiftSchUtils.initAttShiftSchDataMap(startDate.getTime(),endDate.getTime(), attShiftSchDataMap,attShiftBiz.getAll());
		
		//2.初始化通用排班map
		Map<Long, JSONObject> initCommonSchMap = attCommonSchBiz.getCommonSchMap(startDate,endDate);
		
		//3.初始化部门排班map
		Map<Long, JSONObject> initDeptSchMap = attDeptSchBiz.getAttDeptSchMapForPerson(attDeptId,startDate,endDate);
		Map<Long, JSONObject> initGroupSchMap = new HashMap<Long, JSONObject>();
		
		//4.初始化人员临时排班map
		Map<Long, JSONObject> initPersonSchMap=attCommonSchBiz.getTempSchMap(attTempSchList, "1", startDate, endDate, attTimeSlotMap, attShiftSchDataMap);
				
		if(attGroupId != -1)
		{
			//5.初始化组排班map
			initGroupSchMap = attGroupSchBiz.getAttGroupSchMapForPerson(attGroupId,startDate,endDate);
		}
		
		Long startDateLong=startDate.getTime();
		Long endDateLong=endDate.getTime();
		
		// The cursor starts at startDate and advances in whole days while it is not past endDate,
		// so both ends are included: a three-day range yields three array slots.
		Long attDateLong=startDateLong;
		while (attDateLong<=endDateLong) {
			
			//按传入的排班优先级取数据 0:组>部门>全局 其他:部门>组>全局，临时排班合并到结果中
			if(otherFour==0)
			{
				// Example with otherFour 0: a day present in both the group and department maps
				// takes the group entry. A day in neither takes the common entry, which may be
				// null, and that null is still appended, keeping one slot per day.
				attDateJson =initGroupSchMap.containsKey(attDateLong)?initGroupSchMap.get(attDateLong):(initDeptSchMap.containsKey(attDateLong)?initDeptSchMap.get(attDateLong):initCommonSchMap.get(attDateLong));
				
				// The chosen JSON object is modified in place, so the entry held in the group,
				// department or common map also ends up carrying the merged temporary shifts and
				// summed times.
				if(initPersonSchMap.containsKey(attDateLong))
				{
					attDateJson = mergeTempSchJosn(attDateJson,initPersonSchMap,attDateLong);
				}
			}
			else
			{
				attDateJson = initDeptSchMap.containsKey(attDateLong)?initDeptSchMap.get(attDateLong):(initGroupSchMap.containsKey(attDateLong)?initGroupSchMap.get(attDateLong):initCommonSchMap.get(attDateLong));
				
				if(initPersonSchMap.containsKey(attDateLong))
				{
					attDateJson = mergeTempSchJosn(attDateJson,initPersonSchMap,attDateLong);
				}
			}
			
			attDateArray.add(attDateJson);
			// 24*60*60*1000L is 86,400,000 ms, one day; the L suffix keeps the product in long
			// arithmetic.
			attDateLong = attDateLong+(24*60*60*1000L);
		}
		
		//加载考勤异常
		JSONArray exceptionArray=Validator.isNotNull(attPerson)?this.getExceptionData(attPerson.getPerson().getId().toString(),attPerson.getPerson().getPin(),startDate,endDate):new JSONArray();
		
		// The response holds the per-day array under attPersonSchJson, the exception markers under
		// exceptionArray, and result=success.
		attPersonSchJson.put("attPersonSchJson", attDateArray);
		attPersonSchJson.put("exceptionArray", exceptionArray);
		attPersonSchJson.put("result", "success");
				
		return attPersonSchJson;
	}
	
	/**
	 * @param pin
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	@Override
	public Map<String,JSONObject> getAttPersonSch(String pin,Date startDate,Date endDate) {
		// Returns one entry per scheduled day keyed by pin plus "=" plus the formatted day, or null
		// when no attendance person has this pin. Unlike getAttPersonSchJson there is no
		// common-schedule fallback, and a temporary schedule replaces the chosen entry instead of
		// being merged into it.
		Map<String,JSONObject> resultMap=new HashMap<String, JSONObject>();
		AttPerson attPerson=attPersonBiz.findUniqueBy("person.pin", pin);
		int attGroupId=-1;
		int attDeptId=-1;
		if(Validator.isNotNull(attPerson)){
			if(Validator.isNotNull(attPerson.getAttGroup())){
				attGroupId=attPerson.getAttGroup().getId();
			}
			attDeptId=attPerson.getPerson().getDept().getId();
			
			// Priority comes from configuration: "0" puts group first; any other value, including
			// a missing property, puts department first.
			String baseRuleFindSchSort=PropertiesUtil.getProperties().getProperty("att.baseRule.findSchSort");
			String timeSlots="";
			String attDate="";
			int attShiftSize=0;
			
			JSONObject attDateJson = null;
			JSONObject attShiftJson=null;
			
			JSONArray attShiftArray = new JSONArray();
			
			List<AttTempSch> attTempSchList=attTempSchBiz.listAttPersonTempSch(attPerson.getId(),startDate,endDate);
			
			Map<Integer,AttTimeSlot> attTimeSlotMap=attTimeSlotBiz.initAttTimeSlotMap();
			Map<Integer, Map<Long, List<Integer>>> attShiftSchDataMap=new HashMap<Integer, Map<Long, List<Integer>>>();
			//初始化所有班次排班数据
			AttShiftSchUtils.initAttShiftSchDataMap(startDate.getTime(),endDate.getTime(), attShiftSchDataMap,attShiftBiz.getAll());
			
			//3.初始化部门排班map
			Map<Long, JSONObject> initDeptSchMap = attDeptSchBiz.getAttDeptSchMapForPerson(attDeptId,startDate,endDate);
			Map<Long, JSONObject> initGroupSchMap = new HashMap<Long, JSONObject>();
			
			//4.初始化人员临时排班map
			Map<Long, JSONObject> initPersonSchMap=attCommonSchBiz.getTempSchMap(attTempSchList, "1", startDate, endDate, attTimeSlotMap, attShiftSchDataMap);
			
			if(attGroupId != -1){
				//5.初始化组排班map
				initGroupSchMap = attGroupSchBiz.getAttGroupSchMapForPerson(attGroupId,startDate,endDate);
			}
			
			Long startDateLong=startDate.getTime();
			Long endDateLong=endDate.getTime();
			
			Long attDateLong=startDateLong;
			while (attDateLong<=endDateLong) {
				
				// Formatted with the same AttDateUtils.sdfDateyMd used for the exception keys in
				// getExceptionData. The resets below give each day a clean start.
				attDate=AttDateUtils.sdfDateyMd.format(attDateLong);
				timeSlots="";
				attDateJson = null;
				attShiftSize=0;
				
				//1:部门>组>全局						 0:组>部门>全局
				if("0".equals(baseRuleFindSchSort)){
					//组排班优先
					if(initGroupSchMap.containsKey(attDateLong)){
						attDateJson =initGroupSchMap.get(attDateLong);
					}else if(initDeptSchMap.containsKey(attDateLong)){
						attDateJson = initDeptSchMap.get(attDateLong);
					}
					
					//存在临时排班时以临时排班为准
					if(initPersonSchMap.containsKey(attDateLong)){
						attDateJson = initPersonSchMap.get(attDateLong);
					}
				}else{
					//部门排班优先
					if(initDeptSchMap.containsKey(attDateLong)){
						attDateJson = initDeptSchMap.get(attDateLong);
					}else if(initGroupSchMap.containsKey(attDateLong)){
						attDateJson =initGroupSchMap.get(attDateLong);
					}
					
					//存在临时排班时以临时排班为准
					if(initPersonSchMap.containsKey(attDateLong)){
						attDateJson = initPersonSchMap.get(attDateLong);
					}
				}
				
				if(Validator.isNotNull(attDateJson)){
					//判断班次不为空
					attShiftArray = attDateJson.getJSONArray("attShiftArray");
					attShiftSize=attShiftArray.size();
					if(attShiftSize>0){
						Iterator<?> attShiftIterator = attShiftArray.iterator();
						
						while (attShiftIterator.hasNext()) {
							attShiftJson = (JSONObject) attShiftIterator.next();
							
							timeSlots=attShiftJson.getString("times");
							if(Integer.valueOf(timeSlots)>0){
								break;
							}
						}
					}
					// Key layout is identical to the exception keys built in getExceptionData, so
					// both can be looked up with one pin=day string.
					resultMap.put(pin+"="+attDate, attDateJson);
				}
				
				// This int product is 86,400,000, well inside int range, and it is added to the
				// Long cursor.
				attDateLong += (24*60*60*1000);
			}
		}else{
			// An unknown pin yields null rather than an empty map.
			return null;
		}
		
		return resultMap;
	}
	@Override
	public int countAttPersonSch(Date start, Date end) {
		return dao.countAttPersonSch(start,end);
	}
	
	
	@Override
	public List<AttPersonSch> listAttPersonSch(Date startTime, Date endTime) {
		return dao.listAttPersonSch(startTime, endTime);
	}

	/**
	 * Turns shift ids into AttShift entities through the shift service; saveAttPersonSch and the
	 * exact-match update use the same call.
	 */
	@Override
	public Set<AttShift> listAttShiftSet(List<Integer> attShiftIdList) {
		return attShiftBiz.listAttShiftSet(attShiftIdList);
	}

	/**
	 * 覆盖原有的排班数据
	 */
	@Override
	public void coverAttPersonSch(AttPersonSch editAttPersonSch,
			List<AttPersonSch> saveAttPersonSchList,List<AttPersonSch> mergeAttPersonSchList,List<AttPersonSch> deleteAttPersonSchList) {
		// outTotal counts existing periods with no overlap. innerTotal starts at the period count
		// and drops by one for each period deleted as fully covered. The closing check uses both
		// to decide whether the new period still needs saving.
		int outTotal=0;
		int innerTotal=0;
		// Turns false once a period straddling the new start has saved the new period, so a period
		// straddling the new end does not save it a second time.
		boolean isRightInner=true;
		// Goes false whenever any branch saves the new period, which blocks the fallback save at
		// the end.
		boolean isNoRepeatInsert=true;//是否是没有重复插入
		Integer attPersonId=editAttPersonSch.getAttPerson().getId();
		//待插入的排班数据
		Long insertStartDateLong=editAttPersonSch.getStartDate().getTime();
		Long insertEndDateLong=editAttPersonSch.getEndDate().getTime();
		// Layout expected by saveAttPersonSch: index 0 holds the schedule type and the rest are
		// shift ids. The existing period's list is built the same way, so split pieces keep their
		// original type and shifts.
		List<Integer> insertPropertyList=new ArrayList<Integer>();//排班属性值
		insertPropertyList.add(Integer.valueOf(editAttPersonSch.getScheduleType().toString()));
		for(AttShift attShift:editAttPersonSch.getAttShiftSet()){
			insertPropertyList.add(attShift.getId());
		}
		//已经存在的排班数据
		Long attPersonSchStartDateLong=0L;
		Long attPersonSchEndDateLong=0L;
		List<Integer> attPersonSchPropertyList=null;
		// All comparisons below use exact millisecond values, so two dates count as equal only
		// when they also share the same time of day.
		List<AttPersonSch> attPersonSchList=dao.listAttPersonSch(attPersonId);
		innerTotal=attPersonSchList.size();
		for(AttPersonSch attPersonSch:attPersonSchList){
			attPersonSchStartDateLong=attPersonSch.getStartDate().getTime();
			attPersonSchEndDateLong=attPersonSch.getEndDate().getTime();
			
			attPersonSchPropertyList=new ArrayList<Integer>();//排班属性值
			attPersonSchPropertyList.add(Integer.valueOf(attPersonSch.getScheduleType().toString()));
			for(AttShift attShift:attPersonSch.getAttShiftSet()){
				attPersonSchPropertyList.add(attShift.getId());
			}
			
			//1.两个周期完全没交集的情况下
			if(attPersonSchEndDateLong<insertStartDateLong || attPersonSchStartDateLong>insertEndDateLong){
				// Example: existing days 1–5 against new days 10–20 do not overlap and are
				// skipped. If every period is like this, or the person has none, outTotal equals
				// the list size and the new period is saved at the end.
				outTotal+=1;
				continue;
			}
			//2.原有周期的结束时间等于新周期的开始时间，或开始时间等于新周期的结束时间时，切割原有周期
			if(attPersonSchEndDateLong.equals(insertStartDateLong) && insertStartDateLong.equals(insertEndDateLong)==false){
				attPersonSch.setEndDate(new Date(insertStartDateLong-(24*60*60*1000)));
				if(null==mergeAttPersonSchList){
					dao.merge(attPersonSch);//修改一个周期
				}else{
					mergeAttPersonSchList.add(attPersonSch);
				}
				//保存新加入的排班周期
				if(isNoRepeatInsert){
					saveAttPersonSch(editAttPersonSch.getAttPerson(),insertStartDateLong,insertEndDateLong,insertPropertyList,saveAttPersonSchList);//保存一个周期
					isNoRepeatInsert=false;
				}
			}
			if(attPersonSchStartDateLong.equals(insertEndDateLong) && insertStartDateLong.equals(insertEndDateLong)==false){
				attPersonSch.setStartDate(new Date(insertEndDateLong+(24*60*60*1000)));
				if(null==mergeAttPersonSchList){
					dao.merge(attPersonSch);//修改一个周期
				}else{
					mergeAttPersonSchList.add(attPersonSch);
				}
				//保存新加入的排班周期
				if(isNoRepeatInsert){
					saveAttPersonSch(editAttPersonSch.getAttPerson(),insertStartDateLong,insertEndDateLong,insertPropertyList,saveAttPersonSchList);//保存一个周期
					isNoRepeatInsert=false;
				}
			}
			/*周期对比*/
			//3.有交集的情况下
			//3.1、如果原有周期的开始时间大于新周期开始时间而且原有周期的结束时间小于新周期的结束时间，
			//	或者原有周期的开始时间大于新周期的开始时间而且原有周期的结束时间等于新周期的结束时间，
			//	或者原有周期的开始时间等于新周期的开始时间而且原有周期的结束时间小于新周期的结束时间，
			//	则表示原有的周期被全部包含了，那么需要删除此条数据，然后再插入一条新加入的排班周期
			if(
				((attPersonSchStartDateLong>insertStartDateLong) && (attPersonSchEndDateLong<insertEndDateLong || attPersonSchEndDateLong.equals(insertEndDateLong)))
				||
				((attPersonSchStartDateLong>insertStartDateLong || attPersonSchStartDateLong.equals(insertStartDateLong)) && attPersonSchEndDateLong<insertEndDateLong)
			  ){
				// Example: existing 12–18 or 10–18 inside new 10–20 is deleted, and the loop moves
				// on. The drop in innerTotal lets the final check save the new period.
				if(null==deleteAttPersonSchList){
					dao.delete(attPersonSch);
				}else{
					deleteAttPersonSchList.add(attPersonSch);
				}
				innerTotal=innerTotal-1;
				continue;
			}
			
			//3.2、如果原有周期和新加入的周期的开始时间和结束时间一致
			// 则直接更新此条数据
			if(attPersonSchStartDateLong.equals(insertStartDateLong) && attPersonSchEndDateLong.equals(insertEndDateLong)){
				// An exact match replaces the period's type and shifts in place and stops the
				// loop, so no new record is created.
				attPersonSch.setScheduleType(Short.valueOf(insertPropertyList.get(0).toString()));
				attPersonSch.setAttShiftSet(attShiftBiz.listAttShiftSet(insertPropertyList.subList(1, insertPropertyList.size())));
				if(null==mergeAttPersonSchList){
					dao.merge(attPersonSch);//修改一个周期
				}else{
					mergeAttPersonSchList.add(attPersonSch);
				}
				break;
			}
			
			if(attPersonSchStartDateLong < insertStartDateLong && attPersonSchEndDateLong > insertEndDateLong){
				//3.3、如果新加入的周期是原有周期的子集，则把原有周期切割为前后两段，中间插入新加入的周期，并删除原有数据
				saveAttPersonSch(attPersonSch.getAttPerson(),attPersonSchStartDateLong,insertStartDateLong-(24*60*60*1000),attPersonSchPropertyList,saveAttPersonSchList);
				// Example: existing 1–31 with new 10–15 saves three periods: 1–9 with the original
				// type and shifts, 10–15 as new, and 16–31 with the original. The original row is
				// then deleted and the loop stops.
				saveAttPersonSch(attPersonSch.getAttPerson(),insertStartDateLong,insertEndDateLong,insertPropertyList,saveAttPersonSchList);//保存新加入的排班周期
				isNoRepeatInsert=false;
				//保存原有周期的后一段
				saveAttPersonSch(attPersonSch.getAttPerson(),insertEndDateLong+(24*60*60*1000),attPersonSchEndDateLong,attPersonSchPropertyList,saveAttPersonSchList);
				if(null==deleteAttPersonSchList){
					dao.delete(attPersonSch);
				}else{
					deleteAttPersonSchList.add(attPersonSch);
				}
				break;
			}
			if(attPersonSchStartDateLong >= insertStartDateLong && attPersonSchEndDateLong <= insertEndDateLong){
				//3.5、原有周期是新加入的周期的子集时不做处理
				continue;
			}
			
			//原有周期的开始时间早于新周期的开始时间，而且原有周期的结束时间等于新周期的结束时间
			if(attPersonSchStartDateLong < insertStartDateLong && attPersonSchEndDateLong.equals(insertEndDateLong)){
				// Example: existing 1–20 with new 10–20 trims the existing period to 1–9 and saves
				// 10–20.
				attPersonSch.setEndDate(new Date(insertStartDateLong-(24*60*60*1000)));//修改一个周期
				if(null==mergeAttPersonSchList){
					dao.merge(attPersonSch);//修改一个周期
				}else{
					mergeAttPersonSchList.add(attPersonSch);
				}
				//保存新加入的排班周期
				saveAttPersonSch(attPersonSch.getAttPerson(),insertStartDateLong,insertEndDateLong,insertPropertyList,saveAttPersonSchList);//保存一个周期
				isNoRepeatInsert=false;
			}
			
			//原有周期的开始时间等于新周期的开始时间,而且原有周期的结束时间大于新周期的结束时间
			if(attPersonSchStartDateLong.equals(insertStartDateLong) && attPersonSchEndDateLong>insertEndDateLong){
				// Example: existing 10–31 with new 10–20 moves the existing start to day 21 and
				// saves 10–20.
				attPersonSch.setStartDate(new Date(insertEndDateLong+(24*60*60*1000)));//修改一个周期
				if(null==mergeAttPersonSchList){
					dao.merge(attPersonSch);//修改一个周期
				}else{
					mergeAttPersonSchList.add(attPersonSch);
				}
				//保存新加入的排班周期
				saveAttPersonSch(attPersonSch.getAttPerson(),insertStartDateLong,insertEndDateLong,insertPropertyList,saveAttPersonSchList);//保存一个周期
				isNoRepeatInsert=false;
			}
			
			//原有周期的开始时间早于新周期的开始时间，并且原有周期的结束时间在新周期的开始和结束中间
			if(attPersonSchStartDateLong < insertStartDateLong && insertStartDateLong < attPersonSchEndDateLong && attPersonSchEndDateLong < insertEndDateLong){
				// Example: existing 1–15 with new 10–20 trims the existing period to 1–9 and saves
				// 10–20, and clears the flag checked by the end-straddling branch.
				isRightInner=false;
				
				attPersonSch.setEndDate(new Date(insertStartDateLong-(24*60*60*1000)));//修改一个周期
				if(null==mergeAttPersonSchList){
					dao.merge(attPersonSch);//修改一个周期
				}else{
					mergeAttPersonSchList.add(attPersonSch);
				}
				//保存新加入的排班周期
				if(isNoRepeatInsert){
					saveAttPersonSch(attPersonSch.getAttPerson(),insertStartDateLong,insertEndDateLong,insertPropertyList,saveAttPersonSchList);//保存一个周期
					isNoRepeatInsert=false;
				}
			}
			
			//原有周期的开始时间在新周期的开始和结束中间，而且原有周期的结束时间晚于新周期的结束时间
			if(attPersonSchEndDateLong > insertEndDateLong && insertStartDateLong<attPersonSchStartDateLong && attPersonSchStartDateLong<insertEndDateLong){
				// Example: existing 15–31 with new 10–20 moves the existing start to day 21. The
				// new period is saved here only if no start-straddling period has already saved
				// it.
				attPersonSch.setStartDate(new Date(insertEndDateLong+(24*60*60*1000)));//修改一个周期
				if(null==mergeAttPersonSchList){
					dao.merge(attPersonSch);//修改一个周期
				}else{
					mergeAttPersonSchList.add(attPersonSch);
				}
				//新周期尚未保存时保存新加入的排班周期
				if(isRightInner && isNoRepeatInsert){
					saveAttPersonSch(attPersonSch.getAttPerson(),insertStartDateLong,insertEndDateLong,insertPropertyList,saveAttPersonSchList);
					isNoRepeatInsert=false;
				}
				
			}
		}
		
		//没有任何交集或者部分交集的情况下插入数据
		if(outTotal==attPersonSchList.size() || innerTotal<attPersonSchList.size()){
			if(isNoRepeatInsert){
				saveAttPersonSch(editAttPersonSch.getAttPerson(),insertStartDateLong,insertEndDateLong,insertPropertyList,saveAttPersonSchList);//保存一个周期
			}
		}
	}
	
	/**
	 * 获取异常数据
	 * @param userId
	 * @param pin
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	private JSONArray getExceptionData(String userId,String pin,Date startDate,Date endDate){
		// Both init calls fill their maps in place: first the base data for this one person,
		// including holidays, then the exception maps for the pin. Exception maps are keyed
		// pin=day; the holiday map is keyed by the day string alone.
		Map<String,Object> attBaseDataMap = new HashMap<String, Object>();
		List<String> filterPinList =  new ArrayList<String>(1);
		attBaseDataBiz.initAttBaseDataMap(1,userId,null, startDate, endDate, filterPinList, attBaseDataMap);
		Map<String, Map<String,String>> attExceptionDataMap=new HashMap<String, Map<String,String>>();
		attExceptionDataBiz.initAttExceptionDataMap(pin,startDate,endDate,attExceptionDataMap,attBaseDataMap);
		
		Map<String, String> attHolidayDataMap = (Map<String, String>) attBaseDataMap.get("attHolidayData");
		Map<String, String> attLeaveDataMap = attExceptionDataMap.get("attLeaveData");//请假
		Map<String, String> attTripDataMap = attExceptionDataMap.get("attTripData");//出差
		Map<String, String> attOutDataMap = attExceptionDataMap.get("attOutData");//外出信息(公出)
		Map<String, String> attAjustDataMap = attExceptionDataMap.get("attAdjustData");//调休补班
		Map<String, String> attClassSameDataMap = attExceptionDataMap.get("attClassSameDateData");//调班单（同期调班）
		Map<String, String> attClassDiffDataMap = attExceptionDataMap.get("attClassDiffDateData");//调班单（异期调班）
		Map<String, String> attClassPersonDataMap = attExceptionDataMap.get("attClassPersonData");//调班单（人员调班）
		
		Map<String, String> attTakeOffMap=new HashMap<String, String>();//调休
		Map<String, String> attTakeClassMap=new HashMap<String, String>();//补班
		// Adjustment records are split by the schedule-type field of their first JSON element:
		// "-20" goes to take-off, and any other value goes to make-up shift.
		for(Map.Entry<String, String> attAjustDataEntry : attAjustDataMap.entrySet()){
			JSONArray attAjustDataArray=JSONArray.fromObject(attAjustDataEntry.getValue());
			JSONObject attAjustDataJson=attAjustDataArray.getJSONObject(0);
			
			//调休
			if("-20".equals(attAjustDataJson.getString(AttPersonSchDataMapEnum.AttBasicDataMapValue.getAttExceptionSchType()))){
				attTakeOffMap.put(attAjustDataEntry.getKey(), attAjustDataEntry.getValue());
			}else{
				attTakeClassMap.put(attAjustDataEntry.getKey(), attAjustDataEntry.getValue());
			}
		}
		
		long startDateLong=startDate.getTime();
		long endDateLong=endDate.getTime();
		String exceptionKey="";
		String dateStr="";
		JSONObject attDateJson = null;
		JSONArray attDateArray=new JSONArray();
		// Each later check overwrites the symbol and value, so precedence rises in this order:
		// leave, trip, out, take-off, make-up, shift change, holiday. A day with both leave and a
		// holiday is shown as a holiday.
		while (startDateLong<=endDateLong) {
			dateStr = AttDateUtils.sdfDateyMd.format(startDateLong);
			exceptionKey=String.format("%s=%s", pin,dateStr);
			attDateJson = new JSONObject();
			if(attLeaveDataMap.containsKey(exceptionKey)){
				attDateJson.put("date",dateStr);
				attDateJson.put("exceptionSymbol",PageUtil.i18n("${att_schedule_leave}"));
				attDateJson.put("exceptionValue",PageUtil.i18n("${att_common_leave}"));
			}
			if(attTripDataMap.containsKey(exceptionKey)){
				attDateJson.put("date",dateStr);
				attDateJson.put("exceptionSymbol",PageUtil.i18n("${att_schedule_trip}"));
				attDateJson.put("exceptionValue",PageUtil.i18n("${att_common_trip}"));
			}
			if(attOutDataMap.containsKey(exceptionKey)){
				attDateJson.put("date",dateStr);
				attDateJson.put("exceptionSymbol",PageUtil.i18n("${att_schedule_out}"));
				attDateJson.put("exceptionValue",PageUtil.i18n("${att_common_out}"));
			}
			if(attTakeOffMap.containsKey(exceptionKey)){
				attDateJson.put("date",dateStr);
				attDateJson.put("exceptionSymbol",PageUtil.i18n("${att_schedule_off}"));
				attDateJson.put("exceptionValue",PageUtil.i18n("${att_schedule_offDetail}"));
			}
			if(attTakeClassMap.containsKey(exceptionKey)){
				attDateJson.put("date",dateStr);
				attDateJson.put("exceptionSymbol",PageUtil.i18n("${att_schedule_makeUpClass}"));
				attDateJson.put("exceptionValue",PageUtil.i18n("${att_schedule_makeUpClassDetail}"));
			}
			if(attClassSameDataMap.containsKey(exceptionKey) || attClassDiffDataMap.containsKey(exceptionKey) || attClassPersonDataMap.containsKey(exceptionKey)){
				attDateJson.put("date",dateStr);
				attDateJson.put("exceptionSymbol",PageUtil.i18n("${att_schedule_class}"));
				attDateJson.put("exceptionValue",PageUtil.i18n("${att_schedule_classDetail}"));
			}
			if(attHolidayDataMap.containsKey(dateStr)){
				attDateJson.put("date",dateStr);
				attDateJson.put("exceptionSymbol",PageUtil.i18n("${att_schedule_holiday}"));
				attDateJson.put("exceptionValue",PageUtil.i18n("${att_schedule_holidayDetail}"));
			}
			// A day with no exception leaves the object empty and is dropped, so the array holds
			// only days with markers.
			if(attDateJson.has("date")){
				attDateArray.add(attDateJson);
			}
			startDateLong+=(24*60*60*1000);
		}
		
		return attDateArray;
	}
	
	/**
	 * 保存排班数据
	 * @param attPerson
	 * @param startDateLong
	 * @param endDateLong
	 * @param propertyList 第一个元素为排班类型，其余为班次id
	 * @param saveAttPersonSchList
	 */
	private void saveAttPersonSch(AttPerson attPerson,Long startDateLong,Long endDateLong,List<Integer> propertyList,List<AttPersonSch> saveAttPersonSchList){
		// Builds a new period from a property list whose index 0 is the schedule type and whose
		// remaining entries are shift ids.
		AttPersonSch attPersonSch=new AttPersonSch();
		attPersonSch.setAttPerson(attPerson);
		attPersonSch.setScheduleType(Short.valueOf(propertyList.get(0).toString()));
		attPersonSch.setStartDate(new Date(startDateLong));
		attPersonSch.setEndDate(new Date(endDateLong));
		// subList(1, size) skips the type. A list holding only the type gives an empty id list.
		attPersonSch.setAttShiftSet(attShiftBiz.listAttShiftSet(propertyList.subList(1, propertyList.size())));
		// With a null list the period is saved immediately through the DAO; otherwise it is only
		// appended, and the caller owns persisting it.
		if(null==saveAttPersonSchList){
			dao.save(attPersonSch);//保存一个周期
		}else{
			saveAttPersonSchList.add(attPersonSch);
		}
	}
	
	/**
	 * 合并临时排班
	 * @param attDateJson
	 * @param initPersonSchMap
	 * @param attDateLong
	 * @return
	 */
	private JSONObject mergeTempSchJosn(JSONObject attDateJson,Map<Long, JSONObject> initPersonSchMap,Long attDateLong)
	{
			// Mutates and returns the passed day object rather than a copy; with no day object,
			// the temporary day object is returned instead.
			JSONObject attTempDateJson = initPersonSchMap.get(attDateLong);
			if(null==attDateJson){
				attTempDateJson.put("tempSymbol", "1");//标记为临时排班
				return attTempDateJson;
			}
			// mergeJSONArray receives the temporary shift array first and the regular day's array
			// second.
			JSONArray attShiftArray = attCommonSchBiz.mergeJSONArray((JSONArray)attTempDateJson.get("attShiftArray"), (JSONArray)attDateJson.get("attShiftArray"));
			
			// Example: a regular day with times 2 plus a temporary schedule with times 1 gives 3.
			// The casts require both values to be Integer.
			attDateJson.put("times", ((Integer)attDateJson.get("times")).intValue()+((Integer)attTempDateJson.get("times")).intValue());
			attDateJson.put("attShiftArray", attShiftArray);
			// tempSymbol "1" flags the day as carrying temporary shifts.
			attDateJson.put("tempSymbol", "1");//标记为临时排班
			
		return attDateJson;
	}
}
