/*
 * Records leave requests and manages the apply and approve rows tied to them. saveLeave picks one
 * of two paths from the current user. The self-service path stores one leave, looks up a matching
 * approval flow, and opens an apply record plus one approve record per approver. The administrator
 * path stores one already-finished leave per selected person. Every leave gets exactly one
 * AttApply, keyed by an approve number of the form pin + "-L" + timestamp. deletLeave removes
 * those dependants before the leaves, and the remaining methods serve export settings, image
 * lookup, id resolution and overlap counting.
 */
package com.zk.att.biz.impl;

import com.zk.att.biz.IAttApplyBiz;
import com.zk.att.biz.IAttApproveBiz;
import com.zk.att.biz.IAttFlowBiz;
import com.zk.att.biz.IAttLeaveBiz;
import com.zk.att.biz.IAttLeaveImageBiz;
import com.zk.att.biz.IAttPersonBiz;
import com.zk.att.dao.IAttLeaveDao;
import com.zk.att.entity.AttApply;
import com.zk.att.entity.AttApprove;
import com.zk.att.entity.AttFlow;
import com.zk.att.entity.AttLeave;
import com.zk.att.entity.AttLeaveImage;
import com.zk.att.entity.AttLeaveType;
import com.zk.att.entity.AttPerson;
import com.zk.att.enums.AttFlowStatusEnum;
import com.zk.att.enums.AttFlowValidFlagEnum;
import com.zk.att.util.AttApproveUtils;
import com.zk.att.util.AttAuthUtils;
import com.zk.att.util.AttCollectionUtils;
import com.zk.att.util.AttDateUtils;
import com.zk.att.util.AttExportHqlUtil;
import com.zk.att.util.AttReadFileUtils;
import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthPermUtil;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.util.SQLUtil;
import com.zk.common.util.Validator;
import com.zk.pers.entity.PersDepartment;
import com.zk.pers.entity.PersPerson;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 请假
 * 
 */
@Service
public class AttLeaveBiz extends BaseBiz<AttLeave, IAttLeaveDao> implements
		IAttLeaveBiz {

	@Autowired
	private IAttPersonBiz attPersonBiz;
	@Autowired
	private IAttLeaveImageBiz attLeaveImageBiz;
	@Autowired
	private IAttFlowBiz attFlowBiz;
	@Autowired
	private IAttApproveBiz attApproveBiz;
	/**
	 * AttApply rows written here are later read back by deletLeave, getLeaveId and countSameTime,
	 * so each saved leave keeps a single apply record.
	 */
	@Autowired
	private IAttApplyBiz attApplyBiz;

	@Override
	public void saveLeave(AttLeave entity,String leaveTypeId,String personIds,String deptIds,File image) {

		AuthUser authUser = AuthPermUtil.getCurrentUser();
		// A current user id of -1 sends the request down the self-service approval path, using the
		// username as the pin. Any other id is handled as an administrator entry for the chosen
		// people or departments.
		if (authUser.getId().intValue() == -1) {
			saveApprove(entity,  authUser,leaveTypeId,personIds, deptIds, image);
		} else {
			saveLeaveByAdmin(entity,leaveTypeId, personIds,deptIds,image);
		}
	}

	/**
	 * 以普通用户角色进入录入请假功能（管理请假过程）
	 * 
	 * @param entity
	 */
	private void saveApprove(AttLeave entity, AuthUser authUser,String leaveTypeId,String personIds,String deptIds,File image) {

		// The login name doubles as the person pin, and findUniqueBy expects exactly one
		// attendance person with that pin.
		String pin = authUser.getUsername();
		AttLeave attLeave = new AttLeave();
		// 得到内容表中的申请人
		AttPerson applyAttPerson = (AttPerson) attPersonBiz.findUniqueBy(
				"person.pin", pin);
		PersPerson applyPersPerson = applyAttPerson.getPerson();
		// 得到部门信息
		PersDepartment persDept = applyPersPerson.getDept();
		// The returned leave is the merged copy, and it is this instance that the apply and
		// approve rows below reference.
		attLeave = saveLeaveByUser(entity, attLeave, applyPersPerson, persDept, leaveTypeId, image);
		// 查询流程
		Date startDateTime = AttDateUtils.getMinOfDay(entity.getStartDatetime());
		Date endDateTime = AttDateUtils.getMaxOfDay(entity.getEndDatetime());

		String flowRule = AttApproveUtils.getFlowRule(startDateTime,endDateTime,pin);

		String[] propertyNames = new String[]{"flowType","validFlag","flowRule"};
		Object[] values = new Object[]{"1",AttFlowValidFlagEnum.Valid.getValue(),flowRule};
		// Flow type "1", the valid flag and the derived rule select candidate flows. Only the
		// first match is used, and attFlow stays null when none match.
		List<AttFlow> attFlowList = attFlowBiz.findBy(propertyNames, values);

		AttFlow attFlow = null;
		if( attFlowList.size() > 0){
			attFlow = attFlowList.get(0);
		}

		// 获得审批人集合
		List<AttPerson> attAppovePersonList = AttApproveUtils.getAttAppovePersonList(attFlow,applyPersPerson);

		List<AttApprove> AttApproveList = new ArrayList<AttApprove>();
		AttApprove attApproveNext = null;
		Date date = new Date();
		// All rows of this request share one approve number; for example, pin "1001" gives
		// "1001-L" followed by the current time formatted with sdfDatetimeyMdHmsNo.
		String approveNo = new StringBuffer().append(pin).append("-L").append(AttDateUtils.sdfDatetimeyMdHmsNo.format(date)).toString();

		// With approvers, the apply starts in StartFlow status and every approver gets an
		// AttApprove row. With no approvers, only an apply in Except status is stored, so the
		// request never enters approval.
		if (attAppovePersonList.size() > 0 ) {

			AttApply attApply = new AttApply(attLeave, applyAttPerson, attFlow, date, approveNo, AttFlowStatusEnum.StartFlow.getValue(),"1");
			attApplyBiz.save(attApply);

			for (AttPerson approveAttPerson : attAppovePersonList) {
				attApproveNext = new AttApprove(attLeave, applyAttPerson, attFlow, date, approveNo, approveAttPerson,"1");
				AttApproveList.add(attApproveNext);
			}
			attApproveBiz.save(AttApproveList);
		} else {
			AttApply attApply = new AttApply(attLeave, applyAttPerson, attFlow, date, approveNo,AttFlowStatusEnum.Except.getValue(),"1");
			attApplyBiz.save(attApply);
		}
	}
	
	/**
	 * 以普通用户角色进入录入请假功能时的保存处理
	 * @param entity
	 * @param attLeave
	 * @param applyPersPerson
	 * @param persDept
	 * @return
	 */
	private AttLeave saveLeaveByUser(AttLeave entity, AttLeave attLeave, PersPerson applyPersPerson, PersDepartment persDept, String leaveTypeId, File image){
		// The image, if any, is stored first so its generated id can be put on the leave.
		String leaveImage = null;
		AttLeaveImage attLeaveImage = null;
		if(null != image){
			//把图片转为字符串
			leaveImage = AttReadFileUtils.getImageStrByFile(image);
			attLeaveImage = new AttLeaveImage();
			attLeaveImage.setLeaveImage(leaveImage);//把图片的字符串放到attLeaveImage对象中
			attLeaveImage = (AttLeaveImage)attLeaveImageBiz.merge(attLeaveImage);
		}
		Date currentDate = new Date();
		// The attLeave argument is replaced by a fresh object here, so the caller's value only
		// survives when applyPersPerson is null.
		if (null != applyPersPerson) {
			attLeave = new AttLeave();
			if (null != persDept) {
				attLeave.setDeptId(persDept.getId());			
				attLeave.setDeptNo(persDept.getCode());			
				attLeave.setDeptName(persDept.getName());
			}
			attLeave.setPersonId(applyPersPerson.getId());
			attLeave.setPersonPin(applyPersPerson.getPin());
			attLeave.setPersonName(applyPersPerson.getName());
			attLeave.setPersonLastName(applyPersPerson.getLastName());
		}
		if(null != attLeaveImage){
			attLeave.setLeaveImageId(attLeaveImage.getId());;
		}
		// leaveTypeId must be a decimal integer string; Integer.valueOf throws
		// NumberFormatException otherwise.
		attLeave.setAttLeaveType(new AttLeaveType(Integer.valueOf(leaveTypeId)));			
		attLeave.setStartDatetime(entity.getStartDatetime());
		attLeave.setEndDatetime(entity.getEndDatetime());
		attLeave.setRemark(entity.getRemark());			
		attLeave.setOperateDatetime(currentDate);
		return (AttLeave) dao.merge(attLeave);
	}

	/**
	 * 以管理员角色进入录入请假功能时的保存处理
	 */
	private void saveLeaveByAdmin(AttLeave entity,String leaveTypeId,String personIds,String deptIds,File image) {
		List<AttPerson> attPersonList = null;
		// Person ids take priority. Only when personIds is blank are all attendance people of the
		// comma-separated department ids loaded.
		if(StringUtils.isBlank(personIds)){
			attPersonList = attPersonBiz.listAttPerson("d.id",AttCollectionUtils.strArrayToIntArray(deptIds.split(",")));
		}else{
			attPersonList = attPersonBiz.listPerson(personIds.split(","));
		}
		if(Validator.isNotNull(attPersonList)){
			AttLeave attLeave = null;
			PersPerson persPerson = null;
			PersDepartment persDept = null;
			String leaveImage = null;
			AttLeaveImage attLeaveImage = null;
			
			// One image record is stored, and its id is shared by every leave created in this
			// batch.
			if(null != image){
				//把图片转为字符串
				leaveImage = AttReadFileUtils.getImageStrByFile(image);
				attLeaveImage = new AttLeaveImage();
				attLeaveImage.setLeaveImage(leaveImage);//把图片的字符串放到attLeaveImage对象中
				attLeaveImage = (AttLeaveImage)attLeaveImageBiz.merge(attLeaveImage);
			}
			Date currentDate = new Date();
			// The timestamp is formatted once, so every approve number in the batch has the same
			// suffix and differs only by pin.
			String dateStr = AttDateUtils.sdfDatetimeyMdHmsNo.format(currentDate);
			List<AttLeave> attLeaveList = new ArrayList<AttLeave>(attPersonList.size());
			for (AttPerson attPerson : attPersonList) {
				persPerson = attPerson.getPerson();
				if (null != persPerson) {
					attLeave = new AttLeave();
					persDept = persPerson.getDept();
					if (null != persDept) {
						attLeave.setDeptId(persDept.getId());;			
						attLeave.setDeptNo(persDept.getCode());;			
						attLeave.setDeptName(persDept.getName());
					}
					attLeave.setPersonId(persPerson.getId());
					attLeave.setPersonPin(persPerson.getPin());
					attLeave.setPersonName(persPerson.getName());
					attLeave.setPersonLastName(persPerson.getLastName());
				} else {
					continue;
				}
				if(null != attLeaveImage){
					attLeave.setLeaveImageId(attLeaveImage.getId());
				}
				attLeave.setAttLeaveType(new AttLeaveType(Integer.valueOf(leaveTypeId)));			
				attLeave.setStartDatetime(entity.getStartDatetime());
				attLeave.setEndDatetime(entity.getEndDatetime());
				attLeave.setRemark(entity.getRemark());			
				attLeave.setOperateDatetime(currentDate);
				String approveNo = new StringBuffer().append(persPerson.getPin()).append("-L").append(dateStr).toString();
				// Administrator entries skip approval: the apply has no flow and is saved directly
				// in Over status.
				AttApply attApply = new AttApply(attLeave, attPerson, null, currentDate, approveNo, AttFlowStatusEnum.Over.getValue(),"1");
				attApplyBiz.save(attApply);
				attLeaveList.add(attLeave);
			}
			// The leaves are saved together after the loop, once all of their apply rows have been
			// saved.
			save(attLeaveList);
		}
	}

	@Override
	public void deletLeave(Integer[] idsArr) {
		// Apply and approve rows that reference each leave are deleted first, then the leaves
		// themselves by id. Removing the leaves first would leave those rows pointing at missing
		// leaves.
		List<AttLeave> attLeaveList = this.dao.findIn("id", idsArr);
		for (AttLeave attLeave : attLeaveList) {
			AttApply attApply = (AttApply) attApplyBiz.findUniqueBy("attLeave", attLeave);
			if(null != attApply){
				attApplyBiz.delete(attApply);
			}
			List<AttApprove> attApproveList = attApproveBiz.findBy("attLeave", attLeave);
			if(attApproveList.size() > 0){
				attApproveBiz.delete(attApproveList);
			}
		}
		this.deleteByIds(idsArr);		
	}

	@Override
	public String getExportHql(String queryConditions) {
		String hql = SQLUtil.getHQL("att.leaveAction.getLeaveByParam");
		AuthUser authUser = AuthPermUtil.getCurrentUser();
		// A -1 user only exports their own leaves, with the pin embedded as an HQL literal and
		// each single quote doubled. Other non-superusers are limited by the department filter
		// from AttAuthUtils, and superusers get no filter.
		if (authUser.getId().intValue() == -1) {
			hql = hql + " and e.personPin = '" + StringUtils.replace(authUser.getUsername(), "'", "''") + "'";
		} else if (!authUser.getIsSuperuser() && authUser.getId().intValue() != -1) {
			hql = hql + AttAuthUtils.fileterAuth(authUser.getId(), "e.deptId");
		}
		List<String> params = new ArrayList<String>();
		hql = AttExportHqlUtil.getPeriodHql(queryConditions, hql);
		// The appended ", id asc" assumes the query already ends in an order by clause. It adds id
		// as a secondary sort key unless the text "order by id" is already present.
		if (!hql.contains("order by id")) {
			hql += " ,id asc";
		}
		return hql;
	}

	@Override
	public Map<String, List<String>> getConverContentMap() {
		return null;
	}

	@Override
	public Map<String, String> getFieldConstraintMap() {

		Map<String, String> fieldConstraintMap = new HashMap<String, String>();
		// Marks the three date-time fields with the "dateLong" constraint that the export reads
		// from this map.
		fieldConstraintMap.put("startDatetime","dateLong");
		fieldConstraintMap.put("endDatetime","dateLong");
		fieldConstraintMap.put("operateDatetime","dateLong");
		return fieldConstraintMap;
	}

	@Override
	public int countAttLeave(List<String> pinList, Date startDatetime,
			Date endDatetime) {
		return dao.countAttLeave(pinList,startDatetime,endDatetime);
	}

	@Override
	public List<AttLeave> listAttLeave(List<String> pinList, Date startDatetime,
			Date endDatetime) {
		return dao.listAttLeave(pinList,startDatetime,endDatetime);
	}

	@Override
	public Boolean isExistFkData(Integer[] idsArr) {
		return dao.isExistFkData(idsArr);
	}

	@Override
	public String getImageById(Integer imageId) {
		AttLeaveImage attLeaveImage = (AttLeaveImage)attLeaveImageBiz.get(imageId);
		// Returns the image string that saveLeaveByUser or saveLeaveByAdmin stored from the
		// uploaded file.
		return attLeaveImage.getLeaveImage();
	}

	@Override
	public JSONObject getApproveInfo(HttpServletRequest request) {

		return AttApproveUtils.getApproveInfo(request,"1");
	}

	@Override
	public Integer getLeaveId(Integer applyId, Integer applyOrApprove) {
		// 1 means applyId is an AttApply id; any other value looks it up as an AttApprove id. Both
		// branches resolve to the id of the leave that record references.
		if(applyOrApprove == 1){
			return ((AttApply)attApplyBiz.get(applyId)).getAttLeave().getId();
		}else{
			return ((AttApprove)attApproveBiz.get(applyId)).getAttLeave().getId();
		}
	}

	@Override
	public int countSameTime(String pin, Date startDateTime, Date endDateTime) {
		Long startDateTimeLong = startDateTime.getTime();
		Long endDateTimeLong = endDateTime.getTime();
		// Only type "1" applies of this pin are checked, whatever their status, and all bounds are
		// inclusive.
		List<AttApply> applyList = attApplyBiz.listAttApplyByTypeAndPin("1", pin);
		AttLeave attLeave = null;
		Long startDateTimeLongTemp = null;
		Long endDateTimeLongTemp = null;
		int countLeave = 0;
		// 统计与给定时间段有重叠的请假申请
		for(AttApply attApply : applyList){
			attLeave = attApply.getAttLeave();
			startDateTimeLongTemp = attLeave.getStartDatetime().getTime();
			endDateTimeLongTemp = attLeave.getEndDatetime().getTime();
			// A leave is counted when the new end falls inside it, the new start falls inside it,
			// or the new span covers it. For an existing 09:00–12:00 leave, 11:00–14:00 matches
			// the second test and 08:00–13:00 only the third. For 12:00–15:00 the first test
			// fails, and the second matches because 12:00 equals the existing end.
			if((endDateTimeLong >= startDateTimeLongTemp && endDateTimeLong <= endDateTimeLongTemp)){
				countLeave ++;
			}else if(startDateTimeLong>=startDateTimeLongTemp && startDateTimeLong <= endDateTimeLongTemp){
				countLeave ++;
			}else if(startDateTimeLong <= startDateTimeLongTemp && endDateTimeLong >= endDateTimeLongTemp){
				countLeave ++;
			}
		}
		return countLeave;
	}
}
