/*
 * Holds one group schedule: a date range, four Short setting codes, the AttGroup it applies to,
 * and the set of AttShift objects it uses. It has the same fields as AttDeptSch except that the
 * schedule targets an AttGroup instead of a department, and it contains only plain bean accessors
 * with no checks.
 */
package com.zk.att.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class AttGroupSch implements Serializable {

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
     * Holds the AttGroup object itself rather than its id.
     */
    private AttGroup attGroup;
    
    /**
     * Starts as an empty HashSet. The getter returns the live set, so adding to it changes this
     * schedule directly, and membership depends on AttShift's equals and hashCode.
     */
    private Set<AttShift> attShiftSet = new HashSet<>();
    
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

    public AttGroup getAttGroup() {
        return attGroup;
    }
    
    public void setAttGroup(AttGroup attGroup) {
        this.attGroup = attGroup;
    }

    public Set<AttShift> getAttShiftSet() {
        return attShiftSet;
    }

    public void setAttShiftSet(Set<AttShift> attShiftSet) {
        this.attShiftSet = attShiftSet;
    }

}
