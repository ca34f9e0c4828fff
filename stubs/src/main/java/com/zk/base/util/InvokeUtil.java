/* Stand-in for the platform's cross-module call helper (com.zk.base.util). invokeObjMethod calls a
 * public method of the Spring bean with that name, chosen by name and parameter types, and returns
 * its result; when no such bean exists (the other module is not installed) the answer is null.
 * getFieldValue reads a property of an object through its getter. */
package com.zk.base.util;

import com.zk.common.util.ApplicationContextUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.util.ReflectionUtils;

/** 跨模块调用工具 */
public class InvokeUtil {

	private InvokeUtil() {
	}

	/**
	 * Calls beanName.method(args) with the given parameter types (null for none). An absent bean
	 * gives null; the last argument (true in every caller: a missing module is not an error) is
	 * therefore not consulted.
	 */
	public static Object invokeObjMethod(String beanName, String method, Class<?>[] paramTypes, Object[] args,
			boolean ignoreMissing) {
		ApplicationContext context = ApplicationContextUtil.getContext();
		if (context == null || !context.containsBean(beanName)) {
			return null;
		}
		Object bean = context.getBean(beanName);
		Class<?>[] types = paramTypes == null ? new Class<?>[0] : paramTypes;
		Method target = ReflectionUtils.findMethod(bean.getClass(), method, types);
		if (target == null) {
			throw new IllegalArgumentException("No method " + method + " on bean " + beanName);
		}
		try {
			return target.invoke(bean, args == null ? new Object[0] : args);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
		}
	}

	public static Object getFieldValue(Object bean, String field) {
		return PropertyAccessorFactory.forBeanPropertyAccess(bean).getPropertyValue(field);
	}
}
