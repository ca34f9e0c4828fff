/*
 * Names each configurable attendance rule by its property key, and where the rule has fixed
 * options it lists them as valueOne to valueThree, such as "0"/"1" or "false"/"true". Status
 * constants such as Late or Absent carry a single display symbol instead, and numeric settings
 * such as ShortestMinutes carry only a key. The constructor a constant uses decides which values
 * are set, and the rest remain null.
 */
package com.zk.att.enums;

/**
 * 规则化配置相关的key、value
 *
 */
public enum AttRuleEnum {


    //上下班签到、签退规则
    SignIn("att.baseRule.signIn","0","1"),
    SignOut("att.baseRule.signOut","0","1"),

    //时间展现规则以及是否计算加班
    ShortestMinutes("att.baseRule.shortestMinutes"),
    LongestMinutes("att.baseRule.longestMinutes"),
    LateAndEarly("att.baseRule.lateAndEarly","false","true"),
    CountOvertime("att.baseRule.countOvertime","false","true"),


    FindSchSort("att.baseRule.findSchSort","0","1"),
    SmartFindClass("att.baseRule.smartFindClass","0","1"),
    //出勤按跨天计算
    CrossDay("att.baseRule.crossDay","0","1"),

    //最短加班时间以分钟为单位
    ShortestOvertimeMinutes("att.baseRule.shortestOvertimeMinutes"),
    //多人共用弹性时间:是 ； 否
    ElasticCal("att.baseRule.elasticCal","0","1"),

    //考勤时间处理到 小时(小时) OR 小时(1.2 小时)
    Hour("att.countConvert.hour","0","1"),
    //每个1小时记
    OneHour("att.countConvert.oneHour"),
    //每个半小时记
    HalfAnHour("att.countConvert.halfAnHour"),
    //天:小时
    Day("att.countConvert.day","0","1"),
    //每个1天记
    OneDay("att.countConvert.oneDay"),
    //每个半天记
    HalfAnDay("att.countConvert.halfAnDay"),
    //缺勤时间记
    AbsentDay("att.countConvert.absentDay","0","1"),
    //是否启用保留小数点 ： 是(2.50天) OR 否(2.5天)
    Decimal("att.countConvert.decimal","0","1","2"),

    //考勤状态符
    Arrive("att.other.arrive","√"),
    /**
     * With the single-value form, valueOne is the display symbol for this status, and valueTwo and
     * valueThree stay null.
     */
    Late("att.other.late","<"),
    Early("att.other.early",">"),
    Absent("att.other.absent","□"),
    NoSignIn("att.other.noSignIn","["),
    NoSignOff("att.other.noSignOff","]"),
    Leave("att.other.leave","\u2126"),
    Overtime("att.other.overtime","+"),
    Off("att.other.off","○"),
    Classes("att.other.classes","●"),
    Trip("att.other.trip","\u2206"),
    Out("att.other.out","\u0298"),

    // 短信接口uid
    Uid("att.sms.uid", "\u0298"),


    /**
     * Keeping the semicolon on its own line after the last comma lets new constants be appended
     * above it without editing earlier lines.
     */
    ;


    private String key;

    private String valueOne;

    private String valueTwo;

    private String valueThree;


    /**
     * The key-only form is used by minute and rounding settings such as OneHour and HalfAnDay, so
     * getValueOne() returns null for them.
     */
    AttRuleEnum(String key) {
        this.key = key;
    }

    AttRuleEnum(String key,String valueOne){
        this.key = key;
        this.valueOne = valueOne;
    }

    AttRuleEnum(String key,String valueOne, String valueTwo){
        this.key = key;
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
    }

    /**
     * Only Decimal uses this form, with options "0", "1" and "2"; getValueThree() returns null for
     * every other constant.
     */
    AttRuleEnum(String key,String valueOne, String valueTwo, String valueThree){
        this.key = key;
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
        this.valueThree = valueThree;
    }

    public String getKey() {
        return key;
    }

    public String getValueOne() {
        return valueOne;
    }

    public String getValueTwo() {
        return valueTwo;
    }

    public String getValueThree() {
        return valueThree;
    }
}
