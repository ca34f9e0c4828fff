/* Stand-in for the platform's audit annotation (com.zk.common.aop.annotation): names the entities
 * whose fields an action's audit record shows. Marker data only; no aspect reads it here. */
package com.zk.common.aop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 操作日志(数据库) */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LogDB {

	LogDBItem[] items();
}
