/*
 * Converts image files to and from Base64 text (no line breaks when encoding; line breaks and
 * other non-Base64 characters are skipped when decoding). Relative paths resolve against the web
 * root, ApplicationContextUtil.getApplication().getRealPath(""). Person photos are written to
 * pers/<type>/<pin>.jpg, biometric photos to pers/photo/cropFace/<pin>/<fileName> and attendance
 * photos to att/photo/<sn>/<name>, where name is the device's photo name with ".jpg" added when it
 * has no extension. No method throws: a failure is logged and the method returns null.
 */
package com.zk.att.util;

import com.zk.common.util.ApplicationContextUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

import org.apache.log4j.Logger;

/**
 * 考勤图片读写工具类
 */
public class AttReadFileUtils {

	private static Logger logger = Logger.getLogger(AttReadFileUtils.class);

	/** 文件内容转为Base64字符串 */
	public static String getImageStrByFile(File file) {
		try {
			return Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
		} catch (IOException e) {
			logger.error("read image failed: " + file, e);
			return null;
		}
	}

	/** Web根目录下相对路径文件的Base64字符串 */
	public static String getImgStr(String relativePath) {
		return getImageStrByFile(new File(getWebRoot(), relativePath));
	}

	/** 保存人员照片，返回相对路径 */
	public static String generateImage(String base64, String pin, String type) {
		return writeImage("pers/" + type + "/" + pin + ".jpg", base64);
	}

	/** 保存可见光照片，返回相对路径 */
	public static String generateBioPhoto(String pin, String fileName, String base64) {
		return writeImage("pers/photo/cropFace/" + pin + "/" + fileName, base64);
	}

	/** 保存考勤照片 */
	public static void generateAttPhoto(String sn, String pin, String base64) {
		String fileName = pin.contains(".") ? pin : pin + ".jpg";
		writeImage("att/photo/" + sn + "/" + fileName, base64);
	}

	/**
	 * Decodes base64 into webroot/relativePath, creating the folders, and returns relativePath;
	 * null when decoding or writing fails.
	 */
	private static String writeImage(String relativePath, String base64) {
		try {
			byte[] bytes = Base64.getMimeDecoder().decode(base64);
			File file = new File(getWebRoot(), relativePath);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), bytes);
			return relativePath;
		} catch (Exception e) {
			logger.error("write image failed: " + relativePath, e);
			return null;
		}
	}

	private static String getWebRoot() {
		return ApplicationContextUtil.getApplication().getRealPath("");
	}
}
