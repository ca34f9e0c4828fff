/* Stand-in for the platform's departed-person entity (com.zk.pers.entity, table pers_leaveperson):
 * a flat record of a person who has left, with the department copied as id, code and name. */
package com.zk.pers.entity;

import java.io.Serializable;
import java.util.Date;

/** 离职人员 */
public class PersLeavePerson implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private String pin;
    private String name;
    private String lastName;
    private Integer deptId;
    private String deptCode;
    private String deptName;
    private Integer attGroupId;
    private Date hireDate;
    private Date leaveDate;
    private Boolean isAttendance;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Integer getDeptId() {
        return deptId;
    }

    public void setDeptId(Integer deptId) {
        this.deptId = deptId;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public Integer getAttGroupId() {
        return attGroupId;
    }

    public void setAttGroupId(Integer attGroupId) {
        this.attGroupId = attGroupId;
    }

    public Date getHireDate() {
        return hireDate;
    }

    public void setHireDate(Date hireDate) {
        this.hireDate = hireDate;
    }

    public Date getLeaveDate() {
        return leaveDate;
    }

    public void setLeaveDate(Date leaveDate) {
        this.leaveDate = leaveDate;
    }

    public Boolean getIsAttendance() {
        return isAttendance;
    }

    public void setIsAttendance(Boolean isAttendance) {
        this.isAttendance = isAttendance;
    }
}
