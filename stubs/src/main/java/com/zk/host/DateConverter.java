/*
 * Stand-in for the host's Struts date conversion: form dates arrive as yyyy-MM-dd HH:mm:ss, yyyy-MM-dd HH:mm or
 * yyyy-MM-dd (a blank value is null) and are shown as yyyy-MM-dd HH:mm:ss.
 */
package com.zk.host;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.struts2.util.StrutsTypeConverter;

import com.opensymphony.xwork2.conversion.TypeConversionException;

public class DateConverter extends StrutsTypeConverter {

	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	@Override
	@SuppressWarnings("rawtypes")
	public Object convertFromString(Map context, String[] values, Class toClass) {
		String value = values[0].trim().replace('T', ' ');
		if (value.isEmpty()) {
			return null;
		}
		for (String pattern : PATTERNS) {
			try {
				return new SimpleDateFormat(pattern).parse(value);
			} catch (ParseException e) {
				// try the next, shorter pattern
			}
		}
		throw new TypeConversionException("Not a date: " + value);
	}

	@Override
	@SuppressWarnings("rawtypes")
	public String convertToString(Map context, Object date) {
		return new SimpleDateFormat(PATTERNS[0]).format((Date) date);
	}
}
