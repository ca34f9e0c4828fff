/*
 * An advertisement media as the REST API takes and returns it: name, relative path such as
 * "/att/picture/<ms>.png", size text such as "2500KB", file suffix and type code ("1" picture, "2"
 * video). On upload only the name comes from the form and the rest is filled by the biz;
 * createAdMedia copies a stored media into a new bean and gives null for null.
 */
package com.zk.att.bean;

import com.zk.att.entity.AttAdMedia;

public class AttAdMediaApiBean {
	//媒体名称
	private String mediaName;
	//媒体路径
	private String mediaPath;
	//媒体大小
	private String mediaSize;
	//媒体后缀
	private String mediaSuffix;
	//媒体类型：1图片，2视频
	private String mediaType;

	public AttAdMediaApiBean() {
	}

	public static AttAdMediaApiBean createAdMedia(AttAdMedia attAdMedia) {
		if (null == attAdMedia) {
			return null;
		}
		AttAdMediaApiBean bean = new AttAdMediaApiBean();
		bean.setMediaName(attAdMedia.getMediaName());
		bean.setMediaPath(attAdMedia.getMediaPath());
		bean.setMediaSize(attAdMedia.getMediaSize());
		bean.setMediaSuffix(attAdMedia.getMediaSuffix());
		bean.setMediaType(attAdMedia.getMediaType());
		return bean;
	}

	public String getMediaName() {
		return mediaName;
	}

	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}

	public String getMediaPath() {
		return mediaPath;
	}

	public void setMediaPath(String mediaPath) {
		this.mediaPath = mediaPath;
	}

	public String getMediaSize() {
		return mediaSize;
	}

	public void setMediaSize(String mediaSize) {
		this.mediaSize = mediaSize;
	}

	public String getMediaSuffix() {
		return mediaSuffix;
	}

	public void setMediaSuffix(String mediaSuffix) {
		this.mediaSuffix = mediaSuffix;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}
}
