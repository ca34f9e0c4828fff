/*
 * Holds the attendance-side record for one PersPerson. It keeps the person, an optional AttGroup,
 * an attendance flag, a device-authority value, a leave date, a category, biometric templates, and
 * sets of area links, person schedules and temporary schedules. The PersPerson constructor copies
 * the person's id and applies defaults, while the id-only constructor leaves the person null.
 * AttApprove reads getPerson() from these objects, so an AttPerson made from an id alone cannot be
 * passed there.
 */
package com.zk.att.entity;

import com.zk.bll.bean.BioTemplateBean;
import com.zk.pers.entity.PersPerson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.persistence.Transient;

/**
 * 考勤人员
 */
public class AttPerson implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private PersPerson person;
    private AttGroup attGroup;

    /**
     * 是否考勤
     */
    private Boolean isAttendance;

    /**
     * A primitive short, so it is 0 by default and can never be null, unlike the wrapper fields
     * around it.
     */
    private short perDevAuth;    
    private Date leaveDate;
    private Short category;
    
    /**
     * Starts as an empty ArrayList, but the three Sets below start null, so callers must check for
     * null before iterating them.
     */
    private List<BioTemplateBean> bioTemplateList = new ArrayList<BioTemplateBean>();
    
    private Set<AttAreaPerson> attAreaPersonSet;
    private Set<AttPersonSch> attPersonSchSet;
    private Set<AttTempSch> attTempSchSet;

    public AttPerson() {

    }

    /**
     * The person must be non-null, and the AttPerson id is set equal to the PersPerson id.
     * isAttendance becomes true, perDevAuth becomes 0 and the group stays null, while the Sets,
     * leaveDate and category are left unset.
     */
    public AttPerson(PersPerson person) {
        id = person.getId();
        this.person = person;
        attGroup = null;
        isAttendance = true; // 是否考勤，默认为是
        perDevAuth = 0;
    }

    /**
     * Only the id is set; person and isAttendance stay null.
     */
    public AttPerson(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public PersPerson getPerson() {
        return person;
    }

    public void setPerson(PersPerson person) {
        this.person = person;
    }

    public Boolean getIsAttendance() {
        return isAttendance;
    }

    public void setIsAttendance(Boolean isAttendance) {
        this.isAttendance = isAttendance;
    }

    public short getPerDevAuth() {
        return perDevAuth;
    }

    public void setPerDevAuth(short perDevAuth) {
        this.perDevAuth = perDevAuth;
    }

    /**
     * javax.persistence.Transient marks leaveDate as not persisted for property-based JPA mapping.
     * The value is still held in memory and written by setLeaveDate.
     */
    @Transient
    public Date getLeaveDate() {
        return leaveDate;
    }

    public void setLeaveDate(Date leaveDate) {
        this.leaveDate = leaveDate;
    }

    public AttGroup getAttGroup() {
        return attGroup;
    }
    
    public void setAttGroup(AttGroup attGroup) {
        this.attGroup = attGroup;
    }

    public List<BioTemplateBean> getBioTemplateList() {
        return bioTemplateList;
    }
    
    public void setBioTemplateList(List<BioTemplateBean> bioTemplateList) {
        this.bioTemplateList = bioTemplateList;
    }

    public Set<AttAreaPerson> getAttAreaPersonSet() {
        return attAreaPersonSet;
    }

    public void setAttAreaPersonSet(Set<AttAreaPerson> attAreaPersonSet) {
        this.attAreaPersonSet = attAreaPersonSet;
    }

    public Set<AttPersonSch> getAttPersonSchSet() {
        return attPersonSchSet;
    }

    public void setAttPersonSchSet(Set<AttPersonSch> attPersonSchSet) {
        this.attPersonSchSet = attPersonSchSet;
    }

    public Set<AttTempSch> getAttTempSchSet() {
        return attTempSchSet;
    }

    public void setAttTempSchSet(Set<AttTempSch> attTempSchSet) {
        this.attTempSchSet = attTempSchSet;
    }

    public Short getCategory() {
        return category;
    }

    public void setCategory(Short category) {
        this.category = category;
    }

}
