/*
 * Shows an entity only when its id, parsed from idObj's string form, equals 1; the request is not
 * read.
 */
package com.zk.att.util;

import javax.servlet.http.HttpServletRequest;

public class AttNodeUtils {

	/**
	 * 按节点过滤代码业务逻辑
	 * @param idObj
	 *            实体Id
	 * @param request
	 *            http请求对象
	 * @return boolean true：展示，false：隐藏
	 */
	public boolean filterDataByNode(Object idObj, HttpServletRequest request) {
		boolean isShow = false;
		
		// A non-numeric id throws NumberFormatException.
		int id = Integer.parseInt(idObj.toString());
		if( id == 1){
			isShow = true;
		}
		return isShow;
	}
}
