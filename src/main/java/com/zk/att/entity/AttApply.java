/*
 * One application of a person for an attendance record (sign, leave, trip, out, overtime, adjust
 * or class swap), as the applicant sees it while it goes through approval. It holds the apply
 * number and type code, the one record it is about in the typed field that matches applyType, the
 * flow it follows (null for entries made by an administrator and for migrated ones), a flat
 * snapshot of the applicant's department and person, who created it, the flow status string and
 * two timestamps. The seven-argument constructor builds a new application from the record and the
 * applicant's AttPerson: it routes the record to its field through a switch on the type code,
 * copies the applicant's department and person, and sets both timestamps to the given date.
 * createPerson is not set by it. Nothing keeps the fields consistent with each other afterwards.
 */
package com.zk.att.entity;

import com.zk.pers.entity.PersDepartment;
import com.zk.pers.entity.PersPerson;

import java.io.Serializable;
import java.util.Date;

/**
 * 考勤申请
 */
public class AttApply implements Serializable {

	private static final long serialVersionUID = 1L;

	//主键ID
	private Integer id;
	//申请编号
	private String applyNo;
	//申请类型：0补签，1请假，2出差，3外出，4加班，5调休补班，6调班
	private String applyType;
	//补签
	private AttSign attSign;
	//请假
	private AttLeave attLeave;
	//出差
	private AttTrip attTrip;
	//外出
	private AttOut attOut;
	//加班
	private AttOvertime attOvertime;
	//调休补班
	private AttAdjust attAdjust;
	//调班
	private AttClass attClass;
	//审批流程
	private AttFlow attFlow;
	//申请人部门ID
	private Integer deptId;
	//申请人部门编号
	private String deptNo;
	//申请人部门名称
	private String deptName;
	//申请人ID
	private Integer personId;
	//申请人编号
	private String personPin;
	//申请人姓名
	private String personName;
	//申请人姓氏
	private String personLastName;
	//创建人
	private String createPerson;
	//流程状态
	private String flowStatus;
	//创建时间
	private Date createDatetime;
	//更新时间
	private Date updateDatetime;

	public AttApply() {
	}

	/**
	 * applyAttPerson must return a non-null PersPerson from getPerson(), and applyType must be
	 * non-null, or a NullPointerException is thrown. record must be an instance of the class that
	 * applyType selects ("0" AttSign, "1" AttLeave, "2" AttTrip, "3" AttOut, "4" AttOvertime,
	 * "5" AttAdjust, "6" AttClass), or the cast throws ClassCastException. Any other code leaves
	 * all seven record fields null.
	 */
	public AttApply(Object record, AttPerson applyAttPerson, AttFlow attFlow, Date date, String applyNo,
			String flowStatus, String applyType) {
		this.applyType = applyType;
		this.applyNo = applyNo;
		this.attFlow = attFlow;
		this.flowStatus = flowStatus;

		PersPerson person = applyAttPerson.getPerson();
		PersDepartment dept = person.getDept();
		// A person without a department is allowed; the department fields are simply left null.
		if (null != dept) {
			deptId = dept.getId();
			deptNo = dept.getCode();
			deptName = dept.getName();
		}
		personId = person.getId();
		personPin = person.getPin();
		personName = person.getName();
		personLastName = person.getLastName();

		switch (applyType) {
			case "0":
				attSign = (AttSign) record;
				break;
			case "1":
				attLeave = (AttLeave) record;
				break;
			case "2":
				attTrip = (AttTrip) record;
				break;
			case "3":
				attOut = (AttOut) record;
				break;
			case "4":
				attOvertime = (AttOvertime) record;
				break;
			case "5":
				attAdjust = (AttAdjust) record;
				break;
			case "6":
				attClass = (AttClass) record;
				break;
			default:
				break;
		}
		createDatetime = date;
		updateDatetime = date;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getApplyNo() {
		return applyNo;
	}

	public void setApplyNo(String applyNo) {
		this.applyNo = applyNo;
	}

	public String getApplyType() {
		return applyType;
	}

	public void setApplyType(String applyType) {
		this.applyType = applyType;
	}

	public AttSign getAttSign() {
		return attSign;
	}

	public void setAttSign(AttSign attSign) {
		this.attSign = attSign;
	}

	public AttLeave getAttLeave() {
		return attLeave;
	}

	public void setAttLeave(AttLeave attLeave) {
		this.attLeave = attLeave;
	}

	public AttTrip getAttTrip() {
		return attTrip;
	}

	public void setAttTrip(AttTrip attTrip) {
		this.attTrip = attTrip;
	}

	public AttOut getAttOut() {
		return attOut;
	}

	public void setAttOut(AttOut attOut) {
		this.attOut = attOut;
	}

	public AttOvertime getAttOvertime() {
		return attOvertime;
	}

	public void setAttOvertime(AttOvertime attOvertime) {
		this.attOvertime = attOvertime;
	}

	public AttAdjust getAttAdjust() {
		return attAdjust;
	}

	public void setAttAdjust(AttAdjust attAdjust) {
		this.attAdjust = attAdjust;
	}

	public AttClass getAttClass() {
		return attClass;
	}

	public void setAttClass(AttClass attClass) {
		this.attClass = attClass;
	}

	public AttFlow getAttFlow() {
		return attFlow;
	}

	public void setAttFlow(AttFlow attFlow) {
		this.attFlow = attFlow;
	}

	public Integer getDeptId() {
		return deptId;
	}

	public void setDeptId(Integer deptId) {
		this.deptId = deptId;
	}

	public String getDeptNo() {
		return deptNo;
	}

	public void setDeptNo(String deptNo) {
		this.deptNo = deptNo;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public Integer getPersonId() {
		return personId;
	}

	public void setPersonId(Integer personId) {
		this.personId = personId;
	}

	public String getPersonPin() {
		return personPin;
	}

	public void setPersonPin(String personPin) {
		this.personPin = personPin;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getPersonLastName() {
		return personLastName;
	}

	public void setPersonLastName(String personLastName) {
		this.personLastName = personLastName;
	}

	public String getCreatePerson() {
		return createPerson;
	}

	public void setCreatePerson(String createPerson) {
		this.createPerson = createPerson;
	}

	public String getFlowStatus() {
		return flowStatus;
	}

	public void setFlowStatus(String flowStatus) {
		this.flowStatus = flowStatus;
	}

	public Date getCreateDatetime() {
		return createDatetime;
	}

	public void setCreateDatetime(Date createDatetime) {
		this.createDatetime = createDatetime;
	}

	public Date getUpdateDatetime() {
		return updateDatetime;
	}

	public void setUpdateDatetime(Date updateDatetime) {
		this.updateDatetime = updateDatetime;
	}
}
