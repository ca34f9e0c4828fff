/* Stand-in for the platform's licence marker annotation (com.zk.common.guard.annotation): marks a
 * class as belonging to a licensed module. Marker only. */
package com.zk.common.guard.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 模块类标记 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InmutableClassSign {

	String module();
}
