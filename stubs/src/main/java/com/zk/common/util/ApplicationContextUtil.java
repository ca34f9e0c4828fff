/* Stand-in for the platform's static Spring context holder (com.zk.common.util). As a bean factory
 * post-processor it is built, and handed the context, before any ordinary bean, so static and field
 * initialisers of beans may already call getBean. getApplication() is the ServletContext of the web
 * application context (null outside a web application); getValue(key) is the context's message for
 * the key in the configured language (setting system.language), or the key itself when there is
 * no such message. */
package com.zk.common.util;

import javax.servlet.ServletContext;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

/** Spring上下文工具 */
@Component
public class ApplicationContextUtil implements ApplicationContextAware, BeanFactoryPostProcessor {

	private static volatile ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		context = applicationContext;
	}

	@Override
	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
		// Nothing to change: being a post-processor only makes the context arrive early.
	}

	/** The Spring context (null before it has started). */
	public static ApplicationContext getContext() {
		return context;
	}

	public static <X> X getBean(Class<X> type) {
		if (context == null) {
			throw new IllegalStateException("The Spring context has not started");
		}
		return context.getBean(type);
	}

	public static ServletContext getApplication() {
		if (context instanceof WebApplicationContext) {
			return ((WebApplicationContext) context).getServletContext();
		}
		WebApplicationContext web = ContextLoader.getCurrentWebApplicationContext();
		return web == null ? null : web.getServletContext();
	}

	/** Message text for the key in the configured language; the key itself when there is none. */
	public static String getValue(String key) {
		ApplicationContext current = context;
		if (current == null) {
			return key;
		}
		String language = PropertiesUtil.getValue("system.language");
		try {
			return current.getMessage(key, null, key, StringUtils.parseLocaleString(language == null ? "" : language));
		} catch (IllegalStateException notReady) {
			return key;
		}
	}
}
