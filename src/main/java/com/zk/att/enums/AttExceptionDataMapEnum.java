/*
 * Holds a single constant whose fields are the fixed string keys pin, leaveType, overtimeSign,
 * startDateTime and endDateTime used for attendance exception data, and each getter just returns
 * one of those keys.
 */
package com.zk.att.enums;

//考勤数据算法相关的key

public enum AttExceptionDataMapEnum {

    AttExceptionDataMapValue("pin","leaveType","overtimeSign","startDateTime","endDateTime");

    //人员的pin
    private String pin;
    //请假类型
    private String leaveType;
    //加班标志
    private String overtimeSign;
    //开始时间
    private String startDateTime;
    //结束时间
    private String endDateTime;

    /**
     * Each field stores its own parameter name as a string, so getPin() returns "pin"; the enum
     * holds no other state.
     */
    AttExceptionDataMapEnum(String pin, String leaveType, String overtimeSign,
                            String startDateTime, String endDateTime){
        this.pin = pin;
        this.leaveType = leaveType;
        this.overtimeSign = overtimeSign;
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
    }

    public String getPin(){
        return pin;
    }

    public String getLeaveType(){
        return leaveType;
    }

    public String getOvertimeSign(){
        return overtimeSign;
    }

    public String getStartDateTime(){
        return startDateTime;
    }

    public String getEndDateTime(){
        return endDateTime;
    }
}
