/*
 * Holds one department schedule: a date range, four Short setting codes, the PersDepartment it
 * applies to, and the set of AttShift objects it uses. There is no logic; every field is read and
 * written through plain bean accessors, and nothing checks that the dates or codes agree.
 */
package com.zk.att.entity;

import com.zk.pers.entity.PersDepartment;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class AttDeptSch implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    /**
     * Date objects are stored by reference as given, and nothing checks that startDate comes
     * before endDate.
     */
    private Date startDate;
    private Date endDate;
    private Short scheduleType;
    private Short attendanceMode;
    private Short overtimeMode;
    private Short overtimeRemark;
    
    /**
     * Holds the PersDepartment object itself, not an id, so the getter returns that same shared
     * object.
     */
    private PersDepartment attDept;
    
    /**
     * Starts as an empty HashSet, so getAttShiftSet returns null only after setAttShiftSet(null).
     * The getter returns the live set, so adding to it changes this schedule directly, and
     * membership depends on AttShift's equals and hashCode.
     */
    private Set<AttShift> attShiftSet = new HashSet<AttShift>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Short getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(Short scheduleType) {
        this.scheduleType = scheduleType;
    }

    public Short getAttendanceMode() {
        return attendanceMode;
    }

    public void setAttendanceMode(Short attendanceMode) {
        this.attendanceMode = attendanceMode;
    }

    public Short getOvertimeMode() {
        return overtimeMode;
    }

    public void setOvertimeMode(Short overtimeMode) {
        this.overtimeMode = overtimeMode;
    }

    public Short getOvertimeRemark() {
        return overtimeRemark;
    }

    public void setOvertimeRemark(Short overtimeRemark) {
        this.overtimeRemark = overtimeRemark;
    }

    public PersDepartment getAttDept() {
        return attDept;
    }

    public void setAttDept(PersDepartment attDept) {
        this.attDept = attDept;
    }

    public Set<AttShift> getAttShiftSet() {
        return attShiftSet;
    }
    
    public void setAttShiftSet(Set<AttShift> attShiftSet) {
        this.attShiftSet = attShiftSet;
    }
    
}
