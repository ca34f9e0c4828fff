/*
 * Formats attendance figures using rules that each call re-reads from the application properties.
 * convertHour turns minutes into hours, either exactly or rounded to whole or half hours by
 * configured minute thresholds. convertDay turns a ratio into days, either exactly or snapped to 1
 * or 0.5 by percentage thresholds. All results use definitionDecimal's 0, 1 or 2 places, and
 * assignmentRemark maps an exception code to its remark text.
 */
package com.zk.att.util;

import com.zk.att.enums.AttRuleEnum;
import com.zk.common.util.PageUtil;
import com.zk.common.util.PropertiesUtil;

import java.text.DecimalFormat;
import java.util.Properties;

public abstract class AttRuleUtils {

	public static String convertHour(Integer convertObject) {
		//加载配置文件
		Properties appConfig = PropertiesUtil.getProperties();
		//定义数据格式
		DecimalFormat decimalFormat = definitionDecimal(appConfig);
		//进行判断返回数据
		Double convertResult = null;
		Integer convertHour = Integer.valueOf(appConfig.getProperty(AttRuleEnum.Hour.getKey()));
		switch (convertHour) {
		case 0:
			// Exact mode: 90 minutes gives 1.5.
			convertResult = convertObject / 60.0;
			break;
		case 1:
			Integer countConvertOneHour = Integer.valueOf(appConfig.getProperty(AttRuleEnum.OneHour.getKey()));
			Integer countConvertHalfAnHour = Integer.valueOf(appConfig.getProperty(AttRuleEnum.HalfAnHour.getKey()));
			int remainder = convertObject % 60;
			// Integer division gives whole hours first. With OneHour 50 and HalfAnHour 20: 130
			// minutes (remainder 10) gives 2, 145 (remainder 25) gives 2.5, 170 (remainder 50)
			// gives 3.
			double quotient = convertObject / 60;
			if (remainder >= countConvertOneHour) {
				quotient++;
			} else if (remainder >= countConvertHalfAnHour) {
				quotient += 0.5;
			}
			convertResult = quotient;
			break;
		default:
			break;
		}
		// Only Hour settings 0 and 1 assign a result; any other value leaves convertResult null.
		return decimalFormat.format(convertResult);
	}

	public static String convertDay(Integer dividends, Integer divisor) {
		//加载配置文件
		Properties appConfig = PropertiesUtil.getProperties();
		//定义数据格式
		DecimalFormat decimalFormat = definitionDecimal(appConfig);
		// A zero divisor formats 0 instead of dividing.
		if (divisor == 0) {
			return decimalFormat.format(0.0);
		}
		//进行判断返回数据
		Double convertResult = null;
		Integer convertDay = Integer.valueOf(appConfig.getProperty(AttRuleEnum.Day.getKey()));
		switch (convertDay) {
		case 0:
			convertResult = dividends / Double.valueOf(divisor);
			break;
		case 1:
			Integer countConvertOneHour = Integer.valueOf(appConfig.getProperty(AttRuleEnum.OneDay.getKey()));
			Integer countConvertHalfAnHour = Integer.valueOf(appConfig.getProperty(AttRuleEnum.HalfAnDay.getKey()));
			double quotient = dividends / Double.valueOf(divisor);
			// Thresholds are percentages. With OneDay 80 and HalfAnDay 40: 7/8 = 0.875 becomes 1,
			// 6/8 = 0.75 becomes 0.5, and 2/8 = 0.25 stays 0.25.
			if (quotient >= countConvertOneHour / 100.0) {
				quotient = 1.0;
			} else if (quotient >= countConvertHalfAnHour / 100.0) {
				quotient = 0.5;
			}
			convertResult = quotient;
			break;
		default:
			break;
		}
		return decimalFormat.format(convertResult);
	}

	public static String convertDay(Object value) {
		//加载配置文件
		Properties appConfig = PropertiesUtil.getProperties();
		//定义数据格式
		DecimalFormat decimalFormat = definitionDecimal(appConfig);
		//去空
		if (null == value) {
			// Null counts as zero; non-numeric text throws NumberFormatException.
			value = "0.00";
		}
		return decimalFormat.format(Double.parseDouble(value.toString()));
	}

	private static DecimalFormat definitionDecimal(Properties appConfig) {
		DecimalFormat decimalFormat = null;
		Integer countConvertDecimal = Integer.valueOf(appConfig.getProperty(AttRuleEnum.Decimal.getKey()));
		// Decimal settings 0, 1 and 2 choose the patterns below; any other value returns null.
		switch (countConvertDecimal) {
		case 0:
			decimalFormat = new DecimalFormat("0");
			break;
		case 1:
			decimalFormat = new DecimalFormat("0.0");
			break;
		case 2:
			decimalFormat = new DecimalFormat("0.00");
			break;
		default:
			break;
		}
		return decimalFormat;
	}

	public static String assignmentRemark(Integer exceptionSchType) {
		//加载配置文件
		Properties appConfig = PropertiesUtil.getProperties();

		String arrive = appConfig.getProperty(AttRuleEnum.Arrive.getKey());
		String noSignIn = appConfig.getProperty(AttRuleEnum.NoSignIn.getKey());
		String noSignOff = appConfig.getProperty(AttRuleEnum.NoSignOff.getKey());
		String late = appConfig.getProperty(AttRuleEnum.Late.getKey());
		String early = appConfig.getProperty(AttRuleEnum.Early.getKey());
		String absent = appConfig.getProperty(AttRuleEnum.Absent.getKey());
		String leave = appConfig.getProperty(AttRuleEnum.Leave.getKey());
		String trip = appConfig.getProperty(AttRuleEnum.Trip.getKey());
		String out = appConfig.getProperty(AttRuleEnum.Out.getKey());
		String overtime = appConfig.getProperty(AttRuleEnum.Overtime.getKey());
		String off = appConfig.getProperty(AttRuleEnum.Off.getKey());
		String classes = appConfig.getProperty(AttRuleEnum.Classes.getKey());

		//进行判断返回数据 
		String remark = null;
		// Codes 10 to 100 map to configured labels. 0, -10 and -70 use i18n keys, and -40 to -60
		// share one label. Unknown codes give an empty string, and a null code throws
		// NullPointerException on unboxing.
		switch (exceptionSchType) {
		case 100:
			remark = arrive;
			break;
		case 90:
			remark = early;
			break;
		case 80:
			remark = late;
			break;
		case 70:
			remark = noSignOff;
			break;
		case 60:
			remark = noSignIn;
			break;
		case 50:
			remark = leave;
			break;
		case 40:
			remark = trip;
			break;
		case 30:
			remark = out;
			break;
		case 20:
			remark = overtime;
			break;
		case 10:
			remark = absent;
			break;
		case 0:
			remark = PageUtil.i18n("${att_statistical_remarkRest}");
			break;
		case -10:
			remark = PageUtil.i18n("${att_statistical_remarkNoSch}");
			break;
		case -20:
			remark = off;
			break;
		case -30:
			remark = classes;
			break;
		case -40:
		case -50:
		case -60:
			remark = PageUtil.i18n("${att_statistical_remarkClass}");
			break;
		case -70:
			remark = PageUtil.i18n("${att_statistical_remarkHoliday}");
			break;
		default:
			remark = "";
			break;
		}
		return remark;
	}
}
