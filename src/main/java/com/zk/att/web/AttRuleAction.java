/*
 * Shows the attendance rule settings stored in the application properties on a page and writes
 * edited values back to them. getRule copies each rule value from the appConfig snapshot into a
 * request attribute and names the "getRule" view. edit rejects a submission in which any of twelve
 * symbol fields is an empty string. Otherwise it compares each submitted parameter with the value
 * in appConfig and calls PropertiesUtil.setProperty only for values that differ. Reads of
 * appConfig use either AttRuleEnum keys or literal keys, and every write uses the AttRuleEnum key,
 * so a renamed property must be changed in both places.
 */
package com.zk.att.web;

import com.zk.att.enums.AttRuleEnum;
import com.zk.common.aop.annotation.LogProp;
import com.zk.common.util.PageUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.web.BaseAction;

import java.util.Properties;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope gives each instance taken from the Spring container its own appConfig snapshot
 * and its own request state inherited from BaseAction.
 */
@Controller
@Scope("prototype")
public class AttRuleAction extends BaseAction {
    
    /**
     * Loaded once, when the instance is built; both getRule and the skip-unchanged checks in edit
     * read this object, not a fresh load.
     */
    Properties appConfig = PropertiesUtil.getProperties();
    
    /**
    * <p>描述: 获取规则 </p>
     */
    public String getRule() {
        // Values go out as stored; a key missing from the properties yields a null attribute,
        // because Properties.getProperty returns null for absent keys.
        request.setAttribute("baseRuleSignIn", appConfig.getProperty(AttRuleEnum.SignIn.getKey()));
        request.setAttribute("baseRuleSignOut", appConfig.getProperty(AttRuleEnum.SignOut.getKey()));
        request.setAttribute("baseRuleShortestMinutes", appConfig.getProperty(AttRuleEnum.ShortestMinutes.getKey()));
        request.setAttribute("baseRuleLongestMinutes", appConfig.getProperty(AttRuleEnum.LongestMinutes.getKey()));
        request.setAttribute("baseRuleLateAndEarly", appConfig.getProperty(AttRuleEnum.LateAndEarly.getKey()));
        request.setAttribute("baseRuleCountOvertime", appConfig.getProperty(AttRuleEnum.CountOvertime.getKey()));
        request.setAttribute("baseRuleFindSchSort", appConfig.getProperty(AttRuleEnum.FindSchSort.getKey()));
        request.setAttribute("baseRuleSmartFindClass", appConfig.getProperty(AttRuleEnum.SmartFindClass.getKey()));
        request.setAttribute("baseRuleCrossDay", appConfig.getProperty(AttRuleEnum.CrossDay.getKey()));
        request.setAttribute("baseRuleShortestOvertimeMinutes", appConfig.getProperty(AttRuleEnum.ShortestOvertimeMinutes.getKey()));
        request.setAttribute("baseRuleElasticCal", appConfig.getProperty(AttRuleEnum.ElasticCal.getKey()));
        // The count-conversion settings use a "countConvert" attribute prefix, matching the
        // parameter names edit reads for them.
        request.setAttribute("countConvertHour", appConfig.getProperty(AttRuleEnum.Hour.getKey()));
        request.setAttribute("countConvertOneHour", appConfig.getProperty(AttRuleEnum.OneHour.getKey()));
        request.setAttribute("countConvertHalfAnHour", appConfig.getProperty(AttRuleEnum.HalfAnHour.getKey()));
        request.setAttribute("countConvertDay", appConfig.getProperty(AttRuleEnum.Day.getKey()));
        request.setAttribute("countConvertOneDay", appConfig.getProperty(AttRuleEnum.OneDay.getKey()));
        request.setAttribute("countConvertHalfAnDay", appConfig.getProperty(AttRuleEnum.HalfAnDay.getKey()));
        request.setAttribute("countConvertAbsentDay", appConfig.getProperty(AttRuleEnum.AbsentDay.getKey()));
        request.setAttribute("countConvertDecimal", appConfig.getProperty(AttRuleEnum.Decimal.getKey()));
        // The symbols value is read with a literal key rather than an AttRuleEnum key, and edit
        // never writes it.
        request.setAttribute("symbols", appConfig.getProperty("att.other.symbols"));
        // These twelve attribute names are the same as the symbol parameter names that edit checks
        // for emptiness and saves.
        request.setAttribute("arrive", appConfig.getProperty(AttRuleEnum.Arrive.getKey()));
        request.setAttribute("late", appConfig.getProperty(AttRuleEnum.Late.getKey()));
        request.setAttribute("early", appConfig.getProperty(AttRuleEnum.Early.getKey()));
        request.setAttribute("absent", appConfig.getProperty(AttRuleEnum.Absent.getKey()));
        request.setAttribute("noSignIn", appConfig.getProperty(AttRuleEnum.NoSignIn.getKey()));
        request.setAttribute("noSignOff", appConfig.getProperty(AttRuleEnum.NoSignOff.getKey()));
        request.setAttribute("leave", appConfig.getProperty(AttRuleEnum.Leave.getKey()));
        request.setAttribute("overtime", appConfig.getProperty(AttRuleEnum.Overtime.getKey()));
        request.setAttribute("off", appConfig.getProperty(AttRuleEnum.Off.getKey()));
        request.setAttribute("classes", appConfig.getProperty(AttRuleEnum.Classes.getKey()));
        request.setAttribute("trip", appConfig.getProperty(AttRuleEnum.Trip.getKey()));
        request.setAttribute("out", appConfig.getProperty(AttRuleEnum.Out.getKey()));
        // Logical view name, resolved by the framework's result configuration.
        return "getRule";
    }

    /**
     * <p>描述: 编辑规则  </p>
     */
    @LogProp
    public void edit() {
        //判断特殊字符是否为空
        boolean isEmpty = "".equals(request.getParameter("arrive")) || "".equals(request.getParameter("late"))
                || "".equals(request.getParameter("early")) || "".equals(request.getParameter("absent"))
                || "".equals(request.getParameter("noSignIn")) || "".equals(request.getParameter("noSignOff"))
                || "".equals(request.getParameter("leave")) || "".equals(request.getParameter("overtime"))
                || "".equals(request.getParameter("off")) || "".equals(request.getParameter("classes"))
                || "".equals(request.getParameter("trip")) || "".equals(request.getParameter("out"));
        // isEmpty is true only when a symbol parameter is present and equals ""; an absent one
        // (null) does not count, because "".equals(null) is false.
        if (!isEmpty) {
            //签到时间判断
            if (!request.getParameter("baseRuleSignIn").equals(appConfig.getProperty("att.baseRule.signIn"))) {
                // Each block follows the same pattern: the submitted parameter must be present,
                // since equals is called on it and a null would throw NullPointerException; and
                // setProperty runs only when the value differs from appConfig, so resubmitting the
                // page unchanged writes nothing.
                PropertiesUtil.setProperty(AttRuleEnum.SignIn.getKey(), request.getParameter("baseRuleSignIn"));
            }
            //签离时间
            if (!request.getParameter("baseRuleSignOut").equals(appConfig.getProperty("att.baseRule.signOut"))) {
                PropertiesUtil.setProperty(AttRuleEnum.SignOut.getKey(), request.getParameter("baseRuleSignOut"));
            }
            //最少上下班时间
            if (!request.getParameter("baseRuleShortestMinutes").equals(appConfig.getProperty("att.baseRule.shortestMinutes"))) {
                PropertiesUtil.setProperty(AttRuleEnum.ShortestMinutes.getKey(), request.getParameter("baseRuleShortestMinutes"));
            }
            //最长上下班时间
            if (!request.getParameter("baseRuleLongestMinutes").equals(appConfig.getProperty("att.baseRule.longestMinutes"))) {
                PropertiesUtil.setProperty(AttRuleEnum.LongestMinutes.getKey(), request.getParameter("baseRuleLongestMinutes"));
            }
            //迟到/早退时间
            if (!request.getParameter("baseRuleLateAndEarly").equals(appConfig.getProperty("att.baseRule.lateAndEarly"))) {
                PropertiesUtil.setProperty(AttRuleEnum.LateAndEarly.getKey(), request.getParameter("baseRuleLateAndEarly"));
            }
            //是否统计加班
            if (!request.getParameter("baseRuleCountOvertime").equals(appConfig.getProperty("att.baseRule.countOvertime"))) {
                PropertiesUtil.setProperty(AttRuleEnum.CountOvertime.getKey(), request.getParameter("baseRuleCountOvertime"));
            }
            //查找排班顺序
            if (!request.getParameter("baseRuleFindSchSort").equals(appConfig.getProperty("att.baseRule.findSchSort"))) {
                PropertiesUtil.setProperty(AttRuleEnum.FindSchSort.getKey(), request.getParameter("baseRuleFindSchSort"));
            }
            //智能查找班次
            if (!request.getParameter("baseRuleSmartFindClass").equals(appConfig.getProperty("att.baseRule.smartFindClass"))) {
                PropertiesUtil.setProperty(AttRuleEnum.SmartFindClass.getKey(), request.getParameter("baseRuleSmartFindClass"));
            }
            //自定义规则是否可跨天
            if (null != request.getParameter("baseRuleCrossDay")
                    && !request.getParameter("baseRuleCrossDay").equals(appConfig.getProperty("att.baseRule.crossDay"))) {
                // crossDay is the only base rule checked for null first, so leaving it out of the
                // request keeps the stored value instead of failing.
                PropertiesUtil.setProperty(AttRuleEnum.CrossDay.getKey(), request.getParameter("baseRuleCrossDay"));
            }
            //最少记为加班分钟数
            if (!request.getParameter("baseRuleShortestOvertimeMinutes").equals(appConfig.getProperty("att.baseRule.shortestOvertimeMinutes"))) {
                PropertiesUtil.setProperty(AttRuleEnum.ShortestOvertimeMinutes.getKey(), request.getParameter("baseRuleShortestOvertimeMinutes"));
            }
            //弹性计算
            if (!request.getParameter("baseRuleElasticCal").equals(appConfig.getProperty("att.baseRule.elasticCal"))) {
                PropertiesUtil.setProperty(AttRuleEnum.ElasticCal.getKey(), request.getParameter("baseRuleElasticCal"));
            }
            //考勤统计规则,小时
            if (!request.getParameter("countConvertHour").equals(appConfig.getProperty("att.countConvert.hour"))) {
                PropertiesUtil.setProperty(AttRuleEnum.Hour.getKey(), request.getParameter("countConvertHour"));
            }
            //最小单位小于1小时
            if (null == request.getParameter("countConvertOneHour")) {
                // When oneHour is absent, an empty string is stored, clearing the setting. This
                // differs from crossDay, where absence keeps the old value.
                PropertiesUtil.setProperty(AttRuleEnum.OneHour.getKey(), "");
            } else {
                if (!request.getParameter("countConvertOneHour").equals(appConfig.getProperty("att.countConvert.oneHour"))) {
                    PropertiesUtil.setProperty(AttRuleEnum.OneHour.getKey(), request.getParameter("countConvertOneHour"));
                }
            }
            //最小单位小于半小时
            if (null == request.getParameter("countConvertHalfAnHour")) {
                // Same clear-on-absence rule as oneHour: a missing halfAnHour parameter stores "".
                PropertiesUtil.setProperty(AttRuleEnum.HalfAnHour.getKey(), "");
            } else {
                if (!request.getParameter("countConvertHalfAnHour").equals(appConfig.getProperty("att.countConvert.halfAnHour"))) {
                    PropertiesUtil.setProperty(AttRuleEnum.HalfAnHour.getKey(), request.getParameter("countConvertHalfAnHour"));
                }
            }
            //一天等于几小时 
            if (!request.getParameter("countConvertDay").equals(appConfig.getProperty("att.countConvert.day"))) {
                PropertiesUtil.setProperty(AttRuleEnum.Day.getKey(), request.getParameter("countConvertDay"));
            }
            //最小单位小于1天
            if (null == request.getParameter("countConvertOneDay")) {
                // Day-level counterpart of the oneHour rule: an absent oneDay stores "".
                PropertiesUtil.setProperty(AttRuleEnum.OneDay.getKey(), "");
            } else {
                if (!request.getParameter("countConvertOneDay").equals(appConfig.getProperty("att.countConvert.oneDay"))) {
                    PropertiesUtil.setProperty(AttRuleEnum.OneDay.getKey(), request.getParameter("countConvertOneDay"));
                }
            }
            //最小单位小于半天
            if (null == request.getParameter("countConvertHalfAnDay")) {
                // Absent halfAnDay stores "", like the other minimum-unit options.
                PropertiesUtil.setProperty(AttRuleEnum.HalfAnDay.getKey(), "");
            } else {
                if (!request.getParameter("countConvertHalfAnDay").equals(appConfig.getProperty("att.countConvert.halfAnDay"))) {
                    PropertiesUtil.setProperty(AttRuleEnum.HalfAnDay.getKey(), request.getParameter("countConvertHalfAnDay"));
                }
            }
            //缺勤规则
            if (!request.getParameter("countConvertAbsentDay").equals(appConfig.getProperty("att.countConvert.absentDay"))) {
                PropertiesUtil.setProperty(AttRuleEnum.AbsentDay.getKey(), request.getParameter("countConvertAbsentDay"));
            }
            //统计保存位数
            if (!request.getParameter("countConvertDecimal").equals(appConfig.getProperty("att.countConvert.decimal"))) {
                PropertiesUtil.setProperty(AttRuleEnum.Decimal.getKey(), request.getParameter("countConvertDecimal"));
            }
            //到达
            if (!request.getParameter("arrive").equals(appConfig.getProperty("att.other.arrive"))) {
                // By this point the isEmpty guard has ruled out "" for every symbol, but a symbol
                // parameter left out of the request still throws on equals.
                PropertiesUtil.setProperty(AttRuleEnum.Arrive.getKey(), request.getParameter("arrive"));
            }
            //迟到
            if (!request.getParameter("late").equals(appConfig.getProperty("att.other.late"))) {
                PropertiesUtil.setProperty(AttRuleEnum.Late.getKey(), request.getParameter("late"));
            }
            //早退
            if (!request.getParameter("early").equals(appConfig.getProperty("att.other.early"))) {
                PropertiesUtil.setProperty(AttRuleEnum.Early.getKey(), request.getParameter("early"));
            }
            //旷工
            if (!request.getParameter("absent").equals(appConfig.getProperty("att.other.absent"))) {
                PropertiesUtil.setProperty(AttRuleEnum.Absent.getKey(), request.getParameter("absent"));
            }
            //未签到
            if (!request.getParameter("noSignIn").equals(appConfig.getProperty("att.other.noSignIn"))) {
                PropertiesUtil.setProperty(AttRuleEnum.NoSignIn.getKey(), request.getParameter("noSignIn"));
            }
            //未签退
            if (!request.getParameter("noSignOff").equals(appConfig.getProperty("att.other.noSignOff"))) {
                PropertiesUtil.setProperty(AttRuleEnum.NoSignOff.getKey(), request.getParameter("noSignOff"));
            }
            //请假
            if (!request.getParameter("leave").equals(appConfig.getProperty("att.other.leave"))) {
                PropertiesUtil.setProperty(AttRuleEnum.Leave.getKey(), request.getParameter("leave"));
            }
            //加班
            if (!request.getParameter("overtime").equals(appConfig.getProperty("att.other.overtime"))) {
                PropertiesUtil.setProperty(AttRuleEnum.Overtime.getKey(), request.getParameter("overtime"));
            }
            //休息
            if (!request.getParameter("off").equals(appConfig.getProperty("att.other.off"))) {
                PropertiesUtil.setProperty(AttRuleEnum.Off.getKey(), request.getParameter("off"));
            }
            //班次
            if (!request.getParameter("classes").equals(appConfig.getProperty("att.other.classes"))) {
                PropertiesUtil.setProperty(AttRuleEnum.Classes.getKey(), request.getParameter("classes"));
            }
            //出差
            if (!request.getParameter("trip").equals(appConfig.getProperty("att.other.trip"))) {
                PropertiesUtil.setProperty(AttRuleEnum.Trip.getKey(), request.getParameter("trip"));
            }
            //外出
            if (!request.getParameter("out").equals(appConfig.getProperty("att.other.out"))) {
                PropertiesUtil.setProperty(AttRuleEnum.Out.getKey(), request.getParameter("out"));
            }
            // Replies with the inherited retStr and msgStr, which this method never sets.
            writerRetResult(retStr, msgStr);
        } else {
            // The whole save is refused when any symbol is empty. None of the settings above are
            // written, even valid ones.
            writerRetResult("500", PageUtil.i18n("${att_rule_symbolsWarning}"));
        }
    }
}
