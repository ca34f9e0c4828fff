/*
 * Stores uploaded media files under the application directory and offers small file helpers.
 * saveFileToServer derives an extension from the file type and builds a millisecond-timestamp name
 * under the picture or video folder. saveFile then resolves that name against getLocalUrl, copies
 * the upload there and deletes the upload. Other methods delete files, stamp names, format sizes
 * and test the size limit.
 */
package com.zk.att.util;

import com.zk.att.entity.AttAdMedia;
import com.zk.common.util.Validator;

import java.io.File;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;

public class AttMediaFileUtils {

	public static String HTTPMARK = "http://";
	/**媒体文件路径*/
	public static String PICTUREPREPATH = "att/picture";
	/**媒体类型文件后缀*/
	public static String IMGFILESUFFIX = "jpg,png,bmp,gif,jpeg",
	VIDEOFILESUFFIX = "avi,wmv,mp4", FILESUFFIX = IMGFILESUFFIX + "," + VIDEOFILESUFFIX;
	/**文件大小*/
	public static long MAXFILESIZE = 50 * 1024 * 1024;
	public static String VIDEOPREPATH = "att/video";
	/**媒体文件操作:查询*/
	public static final String BASEMEDIAFILE_OP_SELECT = "select";
	/**媒体文件操作:上传*/
	public static final String BASEMEDIAFILE_OP_UPLOAD = "upload";

	/**
	 * 获取服务器本地路径
	 * 
	 * @return
	 */
	public static String getLocalUrl() {
		String realpath = null;
		try {
			// Starts at the classpath root, climbs two directories, switches to the system's
			// separator, URL-decodes and, on Windows, drops the first character ("/C:/" gives
			// "C:\"). Any exception prints the trace and returns null.
			realpath = AttMediaFileUtils.class.getClassLoader().getResource("").getPath();
			realpath = realpath + "../../";
			realpath = realpath.replace("/", File.separator);
			realpath = URLDecoder.decode(realpath, "UTF-8");
			realpath = File.separatorChar == '\\' ? realpath.substring(1, realpath.length()) : realpath;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return realpath;
	}

	/** 
	 * 删除文件 
	 */
	public static void deleteFile(String filePath) {
		File existFile = new File(filePath);
		if (existFile.exists()) {
			existFile.delete();
		}
	}

	private static void saveFile(String fileName, File uploadFile) throws Exception {
		// 将上传文件复制到目标路径（覆盖已有文件），再删除临时文件
		String realPicturePath = getLocalUrl() + fileName;
		File eventPictureFile = new File(realPicturePath);
		// Creates missing parent folders; otherwise removes an existing target so the copy
		// replaces it.
		if (!eventPictureFile.getParentFile().exists()) {
			eventPictureFile.getParentFile().mkdirs();
		} else if (eventPictureFile.exists()) {
			eventPictureFile.delete();
		}
		FileUtils.copyFile(uploadFile, eventPictureFile);
		uploadFile.delete();
	}

	public static String saveFileToServer(String fileType, File file, AttAdMedia adMedia) throws Exception {
		String fileName = "";
		String[] fileSuffixArray = FILESUFFIX.split(",");
		// The first suffix, in FILESUFFIX order, contained in the lower-cased type wins;
		// "image/jpeg" matches "jpeg", which is saved as "<millis>.jpg".
		out: for (String suffix : fileSuffixArray) {
			if (fileType.toLowerCase().contains(suffix)) {
				if ("jpeg".equals(suffix)) {
					suffix = "jpg";
				}
				fileName = (new Date()).getTime() + "." + suffix;
				break out;
			}
		}
		// When no suffix matched, nothing is saved and the empty name is returned.
		if (Validator.isNotNull(fileName)) {
			// Media type "1" goes to the picture folder; any other type goes to the video folder.
			String savePath = adMedia.getMediaType().equals("1") ? PICTUREPREPATH : VIDEOPREPATH;
			fileName = "/" + savePath + "/" + fileName;
			saveFile(fileName, file);
		}
		return fileName;
	}

	public static String getNewFileName(String fileName) {
		// Inserts "-" and the current millis before the last dot, so "a.b.png" becomes
		// "a.b-<millis>.png". A name with no dot makes substring throw.
		int lastIndex = fileName.lastIndexOf(".");
		fileName = fileName.substring(0, lastIndex) + "-" + System.currentTimeMillis()
				+ fileName.substring(lastIndex);
		return fileName;
	}

	public static String getFileSiz(File file) throws Exception {
		DecimalFormat df = new DecimalFormat("#.##");
		String fileSiz;
		// Above 1000 KB it shows MB with up to two decimals. 1,536,000 bytes gives "1.46MB";
		// 512,000 bytes gives integer-divided "500KB".
		if ((file.length() / 1024) > 1000) {
			fileSiz = df.format(file.length() / 1024.00 / 1024.00) + "MB";
		} else {
			fileSiz = df.format(file.length() / 1024) + "KB";
		}
		return fileSiz;
	}

	public static boolean validatorFileSize(File file) {
		boolean flag = true;
		// Returns true when the file is empty or at least MAXFILESIZE (50 MB), and false
		// otherwise.
		if ((file.length() > 0 && file.length() < MAXFILESIZE)) {
			flag = false;
		}
		return flag;
	}

}
