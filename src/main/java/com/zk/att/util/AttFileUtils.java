/*
 * Device-traffic text logs. operation() and error() append one line "yyyy-MM-dd HH:mm:ss msg" to
 * <user.dir>/target/att-logs/<name>-operation.log or <name>-error.log, where name is normally a
 * device serial number (characters other than letters, digits, '.', '_' and '-' become '_', so a
 * name cannot leave the folder). The folder is created when missing. Writing is serialised and
 * never throws: a failure is only reported to log4j.
 */
package com.zk.att.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * 考勤设备通信日志
 */
public class AttFileUtils {

	private static Logger logger = Logger.getLogger(AttFileUtils.class);

	private static final String LOG_DIR = System.getProperty("user.dir") + File.separator + "target"
			+ File.separator + "att-logs";

	/** 记录操作日志 */
	public static void operation(String name, String msg) {
		write(name, "operation", msg);
	}

	/** 记录错误日志 */
	public static void error(String name, String msg) {
		write(name, "error", msg);
	}

	private static synchronized void write(String name, String type, String msg) {
		try {
			File dir = new File(LOG_DIR);
			dir.mkdirs();
			String safeName = String.valueOf(name).replaceAll("[^A-Za-z0-9._-]", "_");
			File file = new File(dir, safeName + "-" + type + ".log");
			String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + msg
					+ System.lineSeparator();
			try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
				writer.write(line);
			}
		} catch (Exception e) {
			logger.error("write att log failed: " + name, e);
		}
	}
}
