/*
 * Collection helpers for attendance: String[] to Integer[] (a non-numeric element throws
 * NumberFormatException), joining a list with a separator (null or empty gives "", a null element
 * gives an empty piece, no trailing separator), splitting a string into a mutable list (null or
 * empty gives an empty list), and reading one property of a bean or Map by name (through its
 * getter, so Hibernate proxies work; null when the object is null or has no such property).
 */
package com.zk.att.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

/**
 * 考勤集合工具类
 */
public class AttCollectionUtils {

	/** 字符串数组转为整数数组 */
	public static Integer[] strArrayToIntArray(String[] strArray) {
		Integer[] intArray = new Integer[strArray.length];
		for (int i = 0; i < strArray.length; i++) {
			intArray[i] = Integer.valueOf(strArray[i].trim());
		}
		return intArray;
	}

	/** 用分隔符连接列表元素 */
	public static String listToStr(List<?> list, String separator) {
		if (list == null || list.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(separator);
			}
			Object value = list.get(i);
			if (value != null) {
				sb.append(value);
			}
		}
		return sb.toString();
	}

	/** 按分隔符拆分字符串为列表 */
	public static List<String> strToList(String str, String separator) {
		if (str == null || str.isEmpty()) {
			return new ArrayList<String>();
		}
		return new ArrayList<String>(Arrays.asList(str.split(Pattern.quote(separator))));
	}

	/** 获取对象（Bean或Map）的属性值 */
	public static Object getValueByKey(Object obj, String key) {
		if (obj == null) {
			return null;
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).get(key);
		}
		BeanWrapper beanWrapper = PropertyAccessorFactory.forBeanPropertyAccess(obj);
		if (!beanWrapper.isReadableProperty(key)) {
			return null;
		}
		return beanWrapper.getPropertyValue(key);
	}
}
