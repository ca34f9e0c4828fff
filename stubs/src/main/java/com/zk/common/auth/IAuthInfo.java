/* Stand-in for the platform's current-user service (com.zk.common.auth): a Spring bean that gives
 * the signed-in user of the current request (null outside requests). AuthInfo implements it. */
package com.zk.common.auth;

import com.zk.auth.entity.AuthUser;

/** 当前用户信息 */
public interface IAuthInfo {

	AuthUser getCurrentUser();
}
