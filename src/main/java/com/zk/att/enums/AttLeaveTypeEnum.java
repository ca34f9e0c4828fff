/*
 * Defines the nine leave types, each with a number from L1 to L9, a localized name and a
 * one-letter symbol such as "T" for LeaveThing.
 */
package com.zk.att.enums;

import com.zk.common.util.PageUtil;

public enum AttLeaveTypeEnum {

    /**
     * Each name comes from PageUtil.i18n while the enum class initializes, so the returned text is
     * stored once and getLeaveTypeName never resolves it again later.
     */
    LeaveThing("L1",PageUtil.i18n("${att_leaveType_leaveThing}"),"T"),
    LeaveMarriage("L2",PageUtil.i18n("${att_leaveType_leaveMarriage}"),"W"),
    LeaveBirth("L3",PageUtil.i18n("${att_leaveType_leaveBirth}"),"B"),
    LeaveSick("L4",PageUtil.i18n("${att_leaveType_leaveSick}"),"D"),
    LeaveAnnual("L5",PageUtil.i18n("${att_leaveType_leaveAnnual}"),"Y"),
    LeaveFuneral("L6",PageUtil.i18n("${att_leaveType_leaveFuneral}"),"P"),
    LeaveHome("L7",PageUtil.i18n("${att_leaveType_leaveHome}"),"F"),
    LeaveNursing("L8",PageUtil.i18n("${att_leaveType_leaveNursing}"),"N"),
    LeaveCustom("L9",PageUtil.i18n("${att_leaveType_leaveCustom}"),"C");

    //请假类型编号
    private String leaveTypeNo;
    //请假类型名字
    private String leaveTypeName;
    //请假类型符号
    private String leaveTypeSymbol;

    AttLeaveTypeEnum(String leaveTypeNo, String leaveTypeName, String leaveTypeSymbol){
        this.leaveTypeNo = leaveTypeNo;
        this.leaveTypeName = leaveTypeName;
        this.leaveTypeSymbol = leaveTypeSymbol;
    }

    /**
     * Numbers follow declaration order from L1 to L9, and LeaveCustom is the last one.
     */
    public String getLeaveTypeNo() {
        return leaveTypeNo;
    }

    public String getLeaveTypeName() {
        return leaveTypeName;
    }

    public String getLeaveTypeSymbol() {
        return leaveTypeSymbol;
    }
}
