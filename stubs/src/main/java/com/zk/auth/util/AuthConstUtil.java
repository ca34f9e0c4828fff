/*
 * Stand-in for the platform's auth constants (com.zk.auth.util): the biometric template types
 * stored in pers_biotemplate.bio_type (1 fingerprint, 2 face).
 */
package com.zk.auth.util;

/**
 * 权限常量
 */
public final class AuthConstUtil {

	/** fingerprint template */
	public static final Short FP_BIO_TYPE = 1;

	/** face template */
	public static final Short FACE_BIO_TYPE = 2;

	private AuthConstUtil() {
	}
}
