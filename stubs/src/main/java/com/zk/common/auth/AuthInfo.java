/* Stand-in for the platform's current-user service bean (com.zk.common.auth): answers with the user
 * AuthPermUtil holds for the current request (null outside requests). */
package com.zk.common.auth;

import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthPermUtil;

import org.springframework.stereotype.Component;

/** 当前用户信息实现 */
@Component
public class AuthInfo implements IAuthInfo {

	@Override
	public AuthUser getCurrentUser() {
		return AuthPermUtil.getCurrentUser();
	}
}
