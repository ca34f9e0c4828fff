/* Stand-in for the platform's audit annotation item (com.zk.common.aop.annotation): the request
 * parameter holding the ids, the entity name and the fields to record. Marker data only. */
package com.zk.common.aop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 操作日志项 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LogDBItem {

	String idsNameInReq();

	String entityClass();

	String[] entityFields();
}
