/*
 * Describes one advertisement media file that can be pushed to attendance devices: its name, type
 * code ("1" picture, "2" video), stored path, size text such as "12KB", file suffix, resource type
 * and the set of devices it is assigned to. The device set starts as an empty HashSet and is the
 * owning side of the media/device link, so adding a device to it and saving the media is what
 * stores the assignment; AttDevice.attAdMedias only mirrors it when loaded. The one-argument
 * constructor sets only the media type, which is enough to build a delete command for every media
 * of that type.
 */
package com.zk.att.entity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 广告媒体
 */
public class AttAdMedia implements Serializable {

	private static final long serialVersionUID = 1L;

	//主键ID
	private Integer id;
	//媒体名称
	private String mediaName;
	//媒体类型：1图片，2视频
	private String mediaType;
	//媒体路径
	private String mediaPath;
	//媒体大小
	private String mediaSize;
	//媒体后缀
	private String mediaSuffix;
	//资源类型
	private Short mediaResType;
	//多对多：下发的设备
	private Set<AttDevice> attDevices = new HashSet<AttDevice>();

	public AttAdMedia() {
	}

	/**
	 * Sets only the media type; the other fields stay null and the device set empty.
	 */
	public AttAdMedia(String mediaType) {
		this.mediaType = mediaType;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getMediaName() {
		return mediaName;
	}

	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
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

	public Short getMediaResType() {
		return mediaResType;
	}

	public void setMediaResType(Short mediaResType) {
		this.mediaResType = mediaResType;
	}

	public Set<AttDevice> getAttDevices() {
		return attDevices;
	}

	public void setAttDevices(Set<AttDevice> attDevices) {
		this.attDevices = attDevices;
	}
}
