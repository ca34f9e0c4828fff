/*
 * Only during an upgrade, reads the attendance rule settings from the earlier configuration file
 * and writes each value into PropertiesUtil. Each value goes under the key of the matching
 * AttRuleEnum constant, so for example att.baseRuleOne becomes the SignIn key. It returns null in
 * every case. The whole file is loaded before any value is written, so a missing or unreadable
 * file leaves every rule untouched and only logs the error.
 */
package com.zk.att.init.db;

import com.zk.att.enums.AttRuleEnum;
import com.zk.common.bean.InitDBDataRunnable;
import com.zk.common.util.PropertiesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 将 config_att,properties 对应规则转为对应数据库属性的形式，过度一下
 */
public class AttRuleInit implements InitDBDataRunnable {

	private Logger logger = Logger.getLogger(this.getClass());

	@Override
	public List<?> getInitDBData() {
		if("true".equals(PropertiesUtil.getValue("system.isUpgrade"))) {// 如果是升级状态
			try {
				Properties properties = new Properties();
				String partPath = System.getProperty("user.dir");
				partPath = new File(partPath).getParent();
				partPath = new File(partPath).getParent();
				String path = partPath +"\\upgradeBat\\modifyConf\\config_att.properties";// 找到原来对应的properties

				// Reading through a UTF-8 InputStreamReader lets non-ASCII values such as symbols
				// load correctly, since Properties.load on a raw byte stream reads ISO-8859-1.
				try (InputStreamReader isr = new InputStreamReader(new FileInputStream(path), "UTF-8");// 读取流指定格式为UTF-8
						BufferedReader bufferedReader = new BufferedReader(isr)) {
					properties.load(bufferedReader);
				}

				// 基本规则
				PropertiesUtil.setProperty(AttRuleEnum.SignIn.getKey(), properties.getProperty("att.baseRuleOne"));// 上班签到时间
				// getProperty returns null when the old file lacks a key, and that null is passed
				// on to setProperty unchanged.
				PropertiesUtil.setProperty(AttRuleEnum.SignOut.getKey(), properties.getProperty("att.baseRuleTwo"));// 下班签退时间
				PropertiesUtil.setProperty(AttRuleEnum.ShortestMinutes.getKey(), properties.getProperty("att.baseRuleThree"));// 最短加班分钟数
				PropertiesUtil.setProperty(AttRuleEnum.LongestMinutes.getKey(), properties.getProperty("att.baseRuleFour"));// 最长加班分钟数
				// 异常处理
				PropertiesUtil.setProperty(AttRuleEnum.LateAndEarly.getKey(), properties.getProperty("att.exceptionHandlingTwo"));// 最长计迟到早退分钟数
				PropertiesUtil.setProperty(AttRuleEnum.CountOvertime.getKey(), properties.getProperty("att.exceptionHandlingFive"));// 非上班时间加班最短分钟数
				// 其它规则
				PropertiesUtil.setProperty(AttRuleEnum.FindSchSort.getKey(), properties.getProperty("att.otherFour"));// 签到时间没有对应班次时查找的班次顺序
				PropertiesUtil.setProperty(AttRuleEnum.SmartFindClass.getKey(), properties.getProperty("att.otherFive"));// 开启智能选班
				PropertiesUtil.setProperty(AttRuleEnum.CrossDay.getKey(), properties.getProperty("att.otherTwo"));// 上班日期 = 上班日期(false)/0点后至第二天上班前（true）


				// 考勤转换
				PropertiesUtil.setProperty(AttRuleEnum.Hour.getKey(), properties.getProperty("att.countConvertOne"));// 一小时
				PropertiesUtil.setProperty(AttRuleEnum.OneHour.getKey(), properties.getProperty("att.oneHour"));// 大于每个半天小时数的小时数
				PropertiesUtil.setProperty(AttRuleEnum.HalfAnHour.getKey(), properties.getProperty("att.halfAnHour"));// 半天小时数
				PropertiesUtil.setProperty(AttRuleEnum.Decimal.getKey(), properties.getProperty("att.countConvertThree"));// 天按小时折算 小数位数
				// 考勤符号
				PropertiesUtil.setProperty(AttRuleEnum.Arrive.getKey(), properties.getProperty("att.arrive"));// 出勤
				// The old key names differ in case, such as att.Late and att.Leave against
				// att.leaveearly. Properties lookups are case-sensitive, so these spellings must
				// match the old file exactly.
				PropertiesUtil.setProperty(AttRuleEnum.Late.getKey(), properties.getProperty("att.Late"));// 迟到
				PropertiesUtil.setProperty(AttRuleEnum.Early.getKey(), properties.getProperty("att.leaveearly"));// 早退
				PropertiesUtil.setProperty(AttRuleEnum.Absent.getKey(), properties.getProperty("att.absent"));// 旷工
				PropertiesUtil.setProperty(AttRuleEnum.NoSignIn.getKey(), properties.getProperty("att.noSignIn"));// 缺签到
				PropertiesUtil.setProperty(AttRuleEnum.NoSignOff.getKey(), properties.getProperty("att.noSignOff"));// 缺签退
				PropertiesUtil.setProperty(AttRuleEnum.Leave.getKey(), properties.getProperty("att.Leave"));// 请假
				PropertiesUtil.setProperty(AttRuleEnum.Overtime.getKey(), properties.getProperty("att.overtime"));// 加班
				PropertiesUtil.setProperty(AttRuleEnum.Off.getKey(), properties.getProperty("att.off"));// 假勤
				PropertiesUtil.setProperty(AttRuleEnum.Classes.getKey(), properties.getProperty("att.classes"));// 班次
				PropertiesUtil.setProperty(AttRuleEnum.Trip.getKey(), properties.getProperty("att.travel"));// 出差
				PropertiesUtil.setProperty(AttRuleEnum.Out.getKey(), properties.getProperty("att.out"));// 外出
			} catch (Exception e) {
				// Each value is written as soon as it is read, so a failure part-way keeps the
				// values already set; the error is only logged.
				logger.error("attRule update error", e);
			}
		}
		return null;
	}

	@Override
	public int getInitOrder() {
		return 60;
	}

}
