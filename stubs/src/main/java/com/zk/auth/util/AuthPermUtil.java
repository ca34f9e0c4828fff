/*
 * Stand-in for the platform's current-user access (com.zk.auth.util). The host sets the signed-in
 * user for each request on the serving thread; outside requests (Quartz jobs, the listener thread)
 * there is none and getUsername() answers "admin". getFilterHqlByUser gives the HQL fragment that
 * limits rows to the user's departments: "" for a superuser, for the self-service user (id -1) or
 * when the user has no departments (as AttAuthUtils does), otherwise " and <alias>.deptId in (..)"
 * over the ids of deptSet, or " and <alias>.id in (..)" for a class without deptId (a department).
 */
package com.zk.auth.util;

import com.zk.auth.entity.AuthUser;
import com.zk.pers.entity.PersDepartmentBase;

import java.util.Set;

import org.springframework.beans.BeanUtils;

/**
 * 当前用户及数据权限工具
 */
public final class AuthPermUtil {

	private static final ThreadLocal<AuthUser> CURRENT_USER = new ThreadLocal<AuthUser>();

	private AuthPermUtil() {
	}

	/** the user of the current request, null outside requests */
	public static AuthUser getCurrentUser() {
		return CURRENT_USER.get();
	}

	/** set by the host at the start of a request; null clears it */
	public static void setCurrentUser(AuthUser user) {
		if (user == null) {
			CURRENT_USER.remove();
		} else {
			CURRENT_USER.set(user);
		}
	}

	/** the current user's username, "admin" when there is none */
	public static String getUsername() {
		AuthUser user = CURRENT_USER.get();
		return user == null || user.getUsername() == null ? "admin" : user.getUsername();
	}

	/** HQL fragment limiting entityClass rows (alias) to the current user's departments */
	public static String getFilterHqlByUser(Class<?> entityClass, String alias) {
		AuthUser user = CURRENT_USER.get();
		if (user == null || Boolean.TRUE.equals(user.getIsSuperuser()) || user.getId() == null || user.getId().intValue() == -1) {
			return "";
		}
		Set<PersDepartmentBase> deptSet = user.getDeptSet();
		if (deptSet == null || deptSet.isEmpty()) {
			return "";
		}
		StringBuilder ids = new StringBuilder();
		for (PersDepartmentBase dept : deptSet) {
			if (ids.length() > 0) {
				ids.append(',');
			}
			ids.append(dept.getId().intValue());
		}
		String property = BeanUtils.getPropertyDescriptor(entityClass, "deptId") != null ? "deptId" : "id";
		return " and " + alias + "." + property + " in (" + ids + ")";
	}
}
