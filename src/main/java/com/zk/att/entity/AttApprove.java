/*
 * Represents one approval request. It holds a flat snapshot of the applicant's and the approver's
 * department and person details, the flow it follows, status strings, timestamps, and one
 * attendance record stored in the typed field that matches approveType. The seven-argument
 * constructor builds a new request from two AttPerson objects. It presets the status values from
 * AttApproveStatusEnum and AttFlowStatusEnum and routes the record object to its field through a
 * switch on the type code. Everything else is plain bean access, so a request made with the
 * no-argument constructor is filled only through setters, and nothing keeps the fields consistent
 * with each other.
 */
package com.zk.att.entity;

import com.zk.att.enums.AttApproveStatusEnum;
import com.zk.att.enums.AttFlowStatusEnum;
import com.zk.pers.entity.PersDepartment;

import java.io.Serializable;
import java.util.Date;

public class AttApprove implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Neither constructor sets it, so it stays null until setId is called.
     */
    private Integer id;
    /**
     * The applicant fields are copied at construction, so later setter calls on the PersPerson or
     * PersDepartment do not change them. The three department fields stay null when the applicant
     * has no department.
     */
    private Integer applyDeptId;
    private String applyDeptNo;
    private String applyDeptName;
    private Integer applyPersonId;
    private String applyPersonPin;
    private String applyPersonName;
    private String applyPersonLastName;
    /**
     * The department used by the department-permission filter (e.deptId): the applicant's
     * department, the same value as applyDeptId. The mapping reads it from the apply_dept_id column.
     */
    private Integer deptId;

    private AttFlow attFlow;
    /**
     * The parameterized constructor always sets this to "1"; any other value comes only through
     * setApproveSortNo.
     */
    private String approveSortNo;
    /**
     * Taken unchanged from the constructor's applyNoDate argument.
     */
    private String approveNo;
    /**
     * A type code held as a String; the constructor recognises "0" to "6" and uses it to choose
     * which of the seven record fields below receives the record object.
     */
    private String approveType;
    /**
     * The constructor sets at most one of these seven fields, the one matching approveType: "0"
     * attSign, "1" attLeave, "2" attTrip, "3" attOut, "4" attOvertime, "5" attAdjust, "6"
     * attClass. The rest stay null, although the setters can fill more than one.
     */
    private AttSign attSign;
    private AttLeave attLeave;
    private AttTrip attTrip;
    private AttOut attOut;
    private AttOvertime attOvertime;
    private AttAdjust attAdjust;
    private AttClass attClass;
    /**
     * This String is kept apart from the typed record fields. The constructor's Object parameter
     * of the same name is never stored here, so only setAttException writes it.
     */
    private String attException;

    /**
     * The approver snapshot follows the same rules as the applicant fields: values are copied at
     * construction, and the department fields stay null when the approver has no department.
     */
    private Integer approveDeptId;
    private String approveDeptNo;
    private String approveDeptName;
    private Integer approvePersonId;
    private String approvePersonPin;
    private String approvePersonName;
    private String approvePersonLastName;

    /**
     * The constructor sets both fields from the same date argument, so a new request starts with
     * equal create and update times.
     */
    private Date createDatetime;
    private Date updateDatetime;
    /**
     * These hold the String values of the enums, not the enum constants, so compare them with the
     * results of AttApproveStatusEnum and AttFlowStatusEnum getValue().
     */
    private String approveStatus;
    private String flowStatus;
    
    /**
     * Leaves every field null, including the status strings and the sort number that the other
     * constructor presets.
     */
    public AttApprove() {
        
    }
    
    /**
     * applyAttPerson and approveAttPerson must each return a non-null PersPerson from getPerson(),
     * and approveType must be non-null; otherwise a NullPointerException is thrown. attException
     * must be an instance of the class that approveType selects, or the cast throws
     * ClassCastException. For example, approveType "1" with an AttTrip object fails at the
     * AttLeave cast.
     */
    public AttApprove(Object attException,
            AttPerson applyAttPerson, AttFlow attFlow,
            Date date, String applyNoDate,
            AttPerson approveAttPerson, String approveType) {
        this.approveType = approveType;
        approveSortNo = "1";
        // A new request always starts at the WaitApprove value, and its flow at Flowing.
        approveStatus = AttApproveStatusEnum.WaitApprove.getValue();
        flowStatus = AttFlowStatusEnum.Flowing.getValue();
        approveNo = applyNoDate;
        
        PersDepartment applyDept = applyAttPerson.getPerson().getDept();
        // A person without a department is allowed; the department fields are simply left null.
        if (null != applyDept) {
            applyDeptId = applyDept.getId();
            deptId = applyDept.getId();
            applyDeptName = applyDept.getName();
            applyDeptNo = applyDept.getCode();
        }
        applyPersonId = applyAttPerson.getPerson().getId();
        applyPersonPin = applyAttPerson.getPerson().getPin();
        applyPersonName = applyAttPerson.getPerson().getName();
        applyPersonLastName = applyAttPerson.getPerson().getLastName();

        PersDepartment approveDept = approveAttPerson.getPerson().getDept();
        if (null != approveDept) {
            approveDeptId = approveDept.getId();
            approveDeptName = approveDept.getName();
            approveDeptNo = approveDept.getCode();
        }
        approvePersonId = approveAttPerson.getPerson().getId();
        approvePersonPin = approveAttPerson.getPerson().getPin();
        approvePersonName = approveAttPerson.getPerson().getName();
        approvePersonLastName = approveAttPerson.getPerson().getLastName();

        // attach the exception record to the field matching the approve type
        switch (approveType) {
            // Each cast is checked at run time. A null attException passes any cast and just
            // leaves the chosen field null.
            case "0":
                attSign = (AttSign) attException;
                break;
            case "1":
                attLeave = (AttLeave) attException;
                break;
            case "2":
                attTrip = (AttTrip) attException;
                break;
            case "3":
                attOut = (AttOut) attException;
                break;
            case "4":
                attOvertime = (AttOvertime) attException;
                break;
            case "5":
                attAdjust = (AttAdjust) attException;
                break;
            case "6":
                attClass = (AttClass) attException;
                break;
            // Any code outside "0" to "6" is accepted silently and leaves all seven record fields
            // null.
            default:
                break;
        }
        this.attFlow = attFlow;
        createDatetime = date;
        updateDatetime = date;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public AttFlow getAttFlow() {
        return attFlow;
    }

    public void setAttFlow(AttFlow attFlow) {
        this.attFlow = attFlow;
    }

    public String getApproveSortNo() {
        return approveSortNo;
    }

    public void setApproveSortNo(String approveSortNo) {
        this.approveSortNo = approveSortNo;
    }

    public String getApproveNo() {
        return approveNo;
    }

    public void setApproveNo(String approveNo) {
        this.approveNo = approveNo;
    }

    public String getApproveType() {
        return approveType;
    }

    /**
     * Changing the type afterwards does not move the record object between the typed fields; this
     * only replaces the code.
     */
    public void setApproveType(String approveType) {
        this.approveType = approveType;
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

    public String getAttException() {
        return attException;
    }

    /**
     * Independent of the typed record fields; setting it neither clears nor fills any of them.
     */
    public void setAttException(String attException) {
        this.attException = attException;
    }

    public String getApproveStatus() {
        return approveStatus;
    }

    /**
     * No transition check is made: any String is accepted, whether or not it matches an enum
     * value.
     */
    public void setApproveStatus(String approveStatus) {
        this.approveStatus = approveStatus;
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

    public Integer getApplyDeptId() {
        return applyDeptId;
    }

    public void setApplyDeptId(Integer applyDeptId) {
        this.applyDeptId = applyDeptId;
    }

    public Integer getDeptId() {
        return deptId;
    }

    public void setDeptId(Integer deptId) {
        this.deptId = deptId;
    }

    public String getApplyDeptNo() {
        return applyDeptNo;
    }

    public void setApplyDeptNo(String applyDeptNo) {
        this.applyDeptNo = applyDeptNo;
    }

    public String getApplyDeptName() {
        return applyDeptName;
    }

    public void setApplyDeptName(String applyDeptName) {
        this.applyDeptName = applyDeptName;
    }

    public Integer getApplyPersonId() {
        return applyPersonId;
    }

    public void setApplyPersonId(Integer applyPersonId) {
        this.applyPersonId = applyPersonId;
    }

    public String getApplyPersonPin() {
        return applyPersonPin;
    }

    public void setApplyPersonPin(String applyPersonPin) {
        this.applyPersonPin = applyPersonPin;
    }

    public String getApplyPersonName() {
        return applyPersonName;
    }

    public void setApplyPersonName(String applyPersonName) {
        this.applyPersonName = applyPersonName;
    }

    public String getApplyPersonLastName() {
        return applyPersonLastName;
    }

    public void setApplyPersonLastName(String applyPersonLastName) {
        this.applyPersonLastName = applyPersonLastName;
    }

    public Integer getApproveDeptId() {
        return approveDeptId;
    }

    public void setApproveDeptId(Integer approveDeptId) {
        this.approveDeptId = approveDeptId;
    }

    public String getApproveDeptNo() {
        return approveDeptNo;
    }

    public void setApproveDeptNo(String approveDeptNo) {
        this.approveDeptNo = approveDeptNo;
    }

    public String getApproveDeptName() {
        return approveDeptName;
    }

    public void setApproveDeptName(String approveDeptName) {
        this.approveDeptName = approveDeptName;
    }

    public Integer getApprovePersonId() {
        return approvePersonId;
    }

    public void setApprovePersonId(Integer approvePersonId) {
        this.approvePersonId = approvePersonId;
    }

    public String getApprovePersonPin() {
        return approvePersonPin;
    }

    public void setApprovePersonPin(String approvePersonPin) {
        this.approvePersonPin = approvePersonPin;
    }

    public String getApprovePersonName() {
        return approvePersonName;
    }

    public void setApprovePersonName(String approvePersonName) {
        this.approvePersonName = approvePersonName;
    }

    public String getApprovePersonLastName() {
        return approvePersonLastName;
    }

    public void setApprovePersonLastName(String approvePersonLastName) {
        this.approvePersonLastName = approvePersonLastName;
    }

}
