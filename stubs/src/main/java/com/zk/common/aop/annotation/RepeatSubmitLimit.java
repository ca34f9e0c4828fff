/* Stand-in for the platform's repeated-submit marker (com.zk.common.aop.annotation). Marker only;
 * no aspect acts on it here. */
package com.zk.common.aop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 防重复提交标记 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RepeatSubmitLimit {
}
