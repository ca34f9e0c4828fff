/*
 * Supplies the string keys for per-person schedule data in the attendance calculation, with one
 * constant per category: basic schedule info, late, early, absent, leave, trip, out and overtime.
 * Every field holds a key name, not a value, and each constant fills only the fields its
 * constructor sets, so the rest stay null. The shared count and minute getters therefore return a
 * category-specific key depending on the constant; for example, AttLateDataMapValue.getMinute()
 * gives "lateMinute".
 */
package com.zk.att.enums;

//考勤数据算法相关的key

public enum AttPersonSchDataMapEnum {

    //考勤基础信息
    AttBasicDataMapValue("exceptionSchType","attendanceMode","overtimeMode","overtimeRemark",
            "attShiftId","attTimeSlotArray","isInterDay","attTimeSlotId","toWorkTime","offWorkTime","elasticWorkTimeArray"),

    //迟到统计相关
    AttLateDataMapValue("lateCount","lateMinute","lateCountTotal","lateMinuteTotal"),

    //早退统计相关
    AttEarlyDataMapValue("earlyCount","earlyMinute","earlyCountTotal","earlyMinuteTotal"),

    //缺勤统计相关
    AttAbsentDataMapValue("absentCount","absentMinute","absentCountTotal","absentMinuteTotal"),

    //假勤统计相关
    AttLeaveDataMapValue("leaveCount","leaveMinute","leaveCountTotal","leaveMinuteTotal","deductWorkLong"),

    //出差统计相关
    AttTripDataMapValue("tripCount","tripMinute","tripCountTotal","tripMinuteTotal"),

    //外出统计相关
    AttOutDataMapValue("outCount","outMinute","outCountTotal","outMinuteTotal"),

    //加班统计相关
    AttOvertimeDataMapValue("overtimeCount","overtimeMinute","overtimeUsualMinute","overtimeRestMinute","overtimeHolidayMinute","overtimeSign");

    /***********************************考勤基础信息相关字段***********************************/
    //特殊班种
    private String attExceptionSchType;
    //考勤模式
    private String attendanceMode;
    //加班模式
    private String overtimeMode;
    //加班备注
    private String overtimeRemark;
    //班次id
    private String attShiftId;
    //排班时间段列表
    private String attTimeSlotArray;
    //是否隔天
    private String isInterDay;
    //实际时间段id
    private String attTimeSlotId;
    //上班时间
    private String toWorkTime;
    //下班时间
    private String offWorkTime;
    //弹性时间段列表
    private String elasticWorkTimeArray;

    /**********************************迟到早退统计相关**********************************/
    //统计值
    private String count;
    //分钟
    private String minute;
    //统计总数
    private String countTotal;
    //分钟总数
    private String minuteTotal;


    /**********************************假勤统计相关**********************************/

    //假勤扣上班时长
    private String deductWorkLong;


    /**********************************加班统计相关**********************************/

    //加班标志
    private String overtimeSign;
    //工作日时长
    private String usualMinute;
    //休息日时长
    private String restMinute;
    //节假日时长
    private String holidayMinute;


    /**
     * The eleven-argument form is used only by AttBasicDataMapValue, and its arguments map by
     * position, so the first key "exceptionSchType" lands in attExceptionSchType while count,
     * minute and the other statistic fields stay null for this constant.
     */
    AttPersonSchDataMapEnum(String attExceptionSchType,String attendanceMode,String overtimeMode,String overtimeRemark,
                            String attShiftId,String attTimeSlotArray,String isInterDay,String attTimeSlotId,String toWorkTime,
                            String offWorkTime,String elasticWorkTimeArray){
        this.attExceptionSchType = attExceptionSchType;
        this.attendanceMode = attendanceMode;
        this.overtimeMode = overtimeMode;
        this.overtimeRemark = overtimeRemark;
        this.attShiftId = attShiftId;
        this.attTimeSlotArray = attTimeSlotArray;
        this.isInterDay = isInterDay;
        this.attTimeSlotId = attTimeSlotId;
        this.toWorkTime = toWorkTime;
        this.offWorkTime = offWorkTime;
        this.elasticWorkTimeArray = elasticWorkTimeArray;
    }

    /**
     * The four-argument form is shared by the late, early, absent, trip and out constants;
     * deductWorkLong, the overtime fields and all basic-info fields stay null, and
     * AttTripDataMapValue.getCountTotal(), for example, returns "tripCountTotal".
     */
    AttPersonSchDataMapEnum(String count,String minute,String countTotal,String minuteTotal){
        this.count = count;
        this.minute = minute;
        this.countTotal = countTotal;
        this.minuteTotal = minuteTotal;
    }

    /**
     * The five-argument form is used only by AttLeaveDataMapValue and differs from the
     * four-argument one only by also setting deductWorkLong; a new constant with five keys would
     * bind here through overload resolution.
     */
    AttPersonSchDataMapEnum(String count,String minute,String countTotal,String minuteTotal,String deductWorkLong){
        this.count = count;
        this.minute = minute;
        this.countTotal = countTotal;
        this.minuteTotal = minuteTotal;
        this.deductWorkLong = deductWorkLong;
    }

    /**
     * The six-argument form is used only by AttOvertimeDataMapValue, and its third to fifth
     * arguments go to usualMinute, restMinute and holidayMinute rather than to the total fields,
     * so getCountTotal() and getMinuteTotal() return null for overtime.
     */
    AttPersonSchDataMapEnum(String count, String minute, String usualMinute, String restMinute, String holidayMinute,
                            String overtimeSign){
        this.count = count;
        this.minute = minute;
        this.usualMinute = usualMinute;
        this.restMinute = restMinute;
        this.holidayMinute = holidayMinute;
        this.overtimeSign = overtimeSign;

    }

    /**
     * Returns "exceptionSchType" for AttBasicDataMapValue and null for every other constant.
     */
    public String getAttExceptionSchType(){
        return attExceptionSchType;
    }

    public String getAttendanceMode(){
        return attendanceMode;
    }

    public String getOvertimeMode(){
        return overtimeMode;
    }

    public String getOvertimeRemark(){
        return overtimeRemark;
    }

    public String getAttShiftId(){
        return attShiftId;
    }

    public String getAttTimeSlotArray(){
        return attTimeSlotArray;
    }

    public String getIsInterDay(){
        return isInterDay;
    }

    public String getAttTimeSlotId(){
        return attTimeSlotId;
    }

    public String getToWorkTime(){
        return toWorkTime;
    }

    public String getOffWorkTime(){
        return offWorkTime;
    }

    public String getElasticWorkTimeArray(){
        return elasticWorkTimeArray;
    }

    /**
     * Set by every constant except AttBasicDataMapValue, giving keys such as "leaveCount" or
     * "overtimeCount".
     */
    public String getCount(){
        return count;
    }

    public String getMinute(){
        return minute;
    }

    /**
     * Returns null for AttBasicDataMapValue and AttOvertimeDataMapValue, because neither sets the
     * total fields.
     */
    public String getCountTotal(){
        return countTotal;
    }

    public String getMinuteTotal(){
        return minuteTotal;
    }

    public String getDeductWorkLong(){
        return deductWorkLong;
    }

    /**
     * Returns "overtimeSign" only for AttOvertimeDataMapValue; the same key string also appears in
     * AttExceptionDataMapEnum.
     */
    public String getOvertimeSign(){
        return overtimeSign;
    }

    /**
     * Non-null only for the overtime constant, where it returns "overtimeUsualMinute";
     * getRestMinute and getHolidayMinute follow the same pattern.
     */
    public String getUsualMinute(){
        return usualMinute;
    }

    public String getRestMinute(){
        return restMinute;
    }

    public String getHolidayMinute(){
        return holidayMinute;
    }

}
