/*
 * Holds the picture attached to a leave request, as one Base64 text. AttLeave keeps the id of this
 * row in leaveImageId; there is no reference back from here.
 */
package com.zk.att.entity;

import java.io.Serializable;

/**
 * 请假单图片
 */
public class AttLeaveImage implements Serializable {

	private static final long serialVersionUID = 1L;

	//主键ID
	private Integer id;
	//图片内容（Base64）
	private String leaveImage;

	public AttLeaveImage() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getLeaveImage() {
		return leaveImage;
	}

	public void setLeaveImage(String leaveImage) {
		this.leaveImage = leaveImage;
	}
}
