/*
 * Decides menu visibility from the current user's id. Id -1 shows isSelfShow items and hides
 * isUserShow items; other ids do the opposite. headData is not read.
 */
package com.zk.att.util;

import com.zk.auth.util.AuthPermUtil;

import org.dom4j.Element;

public class AttMenuShowUtils {

	/**
	 * 菜单：左侧树功能权限判断
	 * @param headData
	 * @return true：展示，false：隐藏
	 */
	public boolean isSelfShow(Element headData) {
		//获取当前登陆用户
		if(AuthPermUtil.getCurrentUser().getId()==-1){
			return true;
		}
		return false;
	}
	
	public boolean isUserShow(Element headData) {
		if(AuthPermUtil.getCurrentUser().getId()==-1){
			return false;
		}else{
			return true;
		} 
	}
}
