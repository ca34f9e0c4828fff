/*
 * Writes the auto-export text file filePath + fileName (UTF-8, replacing an existing file): one
 * line per row map, made by filling the row's values into the format. Placeholder syntax:
 * {propertyName}, e.g. "{personPin}\t{attDatetime}\r\n", where propertyName is a key of the row
 * map (the bean property names of AttTransaction or AttDayCardDetailReport). A Date value is
 * written as "yyyy-MM-dd HH:mm:ss", a null value as an empty string, and a placeholder whose name
 * is not a key of the row is left as it is. When the format does not end with a line break, "\r\n"
 * is added after each line. filterData is not used; the callers always pass an empty map.
 */
package com.zk.att.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 考勤文本文件导出工具类
 */
public class AttTxtUtils {

	private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\w+)\\}");

	/** 按格式导出txt文件 */
	public static void exportTxtFile(List<Map<String, Object>> data, String dataFormat, String filePath,
			String fileName, Map<String, Object> filterData) throws Exception {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String lineEnd = dataFormat.endsWith("\n") ? "" : "\r\n";
		File file = new File(filePath + fileName);
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, false), StandardCharsets.UTF_8)) {
			for (Map<String, Object> row : data) {
				Matcher matcher = PLACEHOLDER.matcher(dataFormat);
				StringBuffer line = new StringBuffer();
				while (matcher.find()) {
					String key = matcher.group(1);
					String text;
					if (!row.containsKey(key)) {
						text = matcher.group();
					} else {
						Object value = row.get(key);
						if (value == null) {
							text = "";
						} else if (value instanceof Date) {
							text = dateFormat.format((Date) value);
						} else {
							text = value.toString();
						}
					}
					matcher.appendReplacement(line, Matcher.quoteReplacement(text));
				}
				matcher.appendTail(line);
				writer.write(line.toString());
				writer.write(lineEnd);
			}
		}
	}
}
