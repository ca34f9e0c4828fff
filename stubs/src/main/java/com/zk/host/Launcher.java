/*
 * Stand-in for the host platform's start: brings the attendance module up in an embedded Tomcat with the Spring root
 * context (applicationContext.xml), the Struts2 filter on *.action, a Spring MVC servlet on /api/* (mvc.xml), Jersey 1
 * on /rest/*, open-session-in-view, the signed-in user per request and a sign-in stand-in on /login (admin by default,
 * ?pin=<pin> for the self-service user), then runs the module's InitDBDataRunnable and InitRunnable classes.
 * JSPs come from src/main/webapp (their dates are formatted in system.language when the browser names no language);
 * files the module writes under its web root go to target/webroot.
 */
package com.zk.host;

import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthPermUtil;
import com.google.common.collect.Multimap;
import com.google.common.collect.TreeMultimap;
import com.zk.common.bean.IModuleMenu;
import com.zk.common.bean.InitDBDataRunnable;
import com.zk.common.bean.InitRunnable;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.pers.entity.PersPerson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;

import javax.servlet.DispatcherType;
import javax.servlet.FilterChain;
import javax.servlet.FilterRegistration;
import javax.servlet.MultipartConfigElement;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRegistration;
import javax.servlet.http.HttpFilter;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.StandardRoot;
import org.apache.struts2.dispatcher.filter.StrutsPrepareAndExecuteFilter;
import org.apache.tomcat.util.scan.StandardJarScanFilter;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AssignableTypeFilter;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.orm.hibernate5.support.OpenSessionInViewFilter;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.util.ClassUtils;
import org.springframework.util.StreamUtils;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

import com.sun.jersey.spi.spring.container.servlet.SpringServlet;

import net.sf.json.JSONObject;

/**
 * start() builds the Tomcat server and hands register() to a container initializer, so the
 * module's servlets, filters and context attributes are set up inside tomcat.start(); only after
 * that does it switch the thread's class loader to the web application's and call runInits. Both
 * register and runInits locate their classes with find(), a scan of the com.zk packages, and
 * create them through a no-argument constructor. LoginServlet keeps an AuthUser made by user() in
 * the HTTP session, and UserFilter reads it back on each later request, passes it to AuthPermUtil
 * and clears it once the chain returns, even when the chain throws.
 */
public class Launcher {

	static {
		System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
	}

	public static void main(String[] args) throws Exception {
		start().getServer().await();
	}

	/** Starts the program on the settings' http.port and returns the running server. */
	public static Tomcat start() throws Exception {
		File webRoot = new File("target/webroot");
		webRoot.mkdirs();
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(new File("target/tomcat").getAbsolutePath());
		tomcat.setPort(Integer.parseInt(PropertiesUtil.getValue("http.port")));
		tomcat.getConnector();
		tomcat.getServer().setParentClassLoader(Launcher.class.getClassLoader());
		Context ctx = tomcat.addWebapp("", webRoot.getAbsolutePath());
		WebResourceRoot resources = new StandardRoot(ctx);
		resources.addPostResources(new DirResourceSet(resources, "/", new File("src/main/webapp").getAbsolutePath(), "/"));
		ctx.setResources(resources);
		StandardJarScanFilter jarFilter = new StandardJarScanFilter();
		jarFilter.setDefaultTldScan(false);
		jarFilter.setTldScan("jstl-*.jar");
		jarFilter.setDefaultPluggabilityScan(false);
		ctx.getJarScanner().setJarScanFilter(jarFilter);
		XmlWebApplicationContext spring = new XmlWebApplicationContext();
		spring.setConfigLocation("classpath:applicationContext.xml");
		ctx.addServletContainerInitializer((classes, sc) -> register(sc, spring), null);
		tomcat.start();
		Thread.currentThread().setContextClassLoader(ctx.getLoader().getClassLoader());
		runInits(spring);
		return tomcat;
	}

	private static void register(ServletContext sc, XmlWebApplicationContext spring) {
		for (String key : new String[] { "common_report_exportNotSameTime", "common_report_columnError",
				"common_report_dataSourceNull" }) {
			sc.setAttribute(key, PageUtil.i18n("${" + key + "}"));
		}
		Multimap<String, String> menus = TreeMultimap.create();
		for (Class<?> cls : find(IModuleMenu.class)) {
			menus.putAll(((IModuleMenu) newInstance(cls)).getModuleMenus());
		}
		sc.setAttribute("moduleMenus", menus.asMap());
		sc.setInitParameter("javax.servlet.jsp.jstl.fmt.fallbackLocale", PropertiesUtil.getValue("system.language"));
		sc.addListener(new ContextLoaderListener(spring));
		String[] web = { "*.action", "/api/*", "/rest/*", "/pers/*", "*.jsp" };
		sc.addFilter("user", new UserFilter()).addMappingForUrlPatterns(null, false, "/*");
		FilterRegistration.Dynamic osiv = sc.addFilter("openSessionInView", new OpenSessionInViewFilter());
		osiv.addMappingForUrlPatterns(EnumSet.of(DispatcherType.REQUEST, DispatcherType.FORWARD), false, web);
		sc.addFilter("struts", new StrutsPrepareAndExecuteFilter()).addMappingForUrlPatterns(null, false, "*.action");
		DispatcherServlet mvc = new DispatcherServlet();
		mvc.setContextConfigLocation("classpath:mvc.xml");
		ServletRegistration.Dynamic api = sc.addServlet("api", mvc);
		api.addMapping("/api/*");
		api.setMultipartConfig(new MultipartConfigElement(""));
		sc.addServlet("rest", new SpringServlet()).addMapping("/rest/*");
		sc.addServlet("login", new LoginServlet()).addMapping("/login");
		sc.addServlet("pers", new PersServlet()).addMapping("/pers/*");
		sc.addServlet("adms", new AdmsServlet()).addMapping("/adms-server/*");
	}

	/** Runs every InitDBDataRunnable of the module in getInitOrder order, saving what each returns, then every InitRunnable. */
	public static void runInits(ApplicationContext spring) {
		List<InitDBDataRunnable> dbInits = new ArrayList<InitDBDataRunnable>();
		for (Class<?> cls : find(InitDBDataRunnable.class)) {
			dbInits.add((InitDBDataRunnable) newInstance(cls));
		}
		dbInits.sort(Comparator.comparingInt(InitDBDataRunnable::getInitOrder));
		SessionFactory sessionFactory = spring.getBean(SessionFactory.class);
		TransactionTemplate tx = new TransactionTemplate(spring.getBean(PlatformTransactionManager.class));
		for (InitDBDataRunnable init : dbInits) {
			List<?> data = init.getInitDBData();
			if (data != null) {
				tx.execute(status -> {
					data.forEach(row -> sessionFactory.getCurrentSession().saveOrUpdate(row));
					return null;
				});
			}
		}
		for (Class<?> cls : find(InitRunnable.class)) {
			((InitRunnable) newInstance(cls)).init();
		}
	}

	private static Object newInstance(Class<?> cls) {
		try {
			return cls.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static List<Class<?>> find(Class<?> type) {
		ClassPathScanningCandidateComponentProvider scan = new ClassPathScanningCandidateComponentProvider(false);
		scan.addIncludeFilter(new AssignableTypeFilter(type));
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (BeanDefinition bd : scan.findCandidateComponents("com.zk")) {
			classes.add(ClassUtils.resolveClassName(bd.getBeanClassName(), null));
		}
		return classes;
	}

	static AuthUser user(Integer id, String username, boolean superuser) {
		AuthUser user = new AuthUser();
		user.setId(id);
		user.setUsername(username);
		user.setName(username);
		user.setIsSuperuser(superuser);
		user.setDeptSet(new HashSet<>());
		return user;
	}

	/** Puts the session's signed-in user (admin by default) where AuthPermUtil reads it, for the request's duration. */
	public static class UserFilter extends HttpFilter {
		private static final long serialVersionUID = 1L;

		@Override
		protected void doFilter(HttpServletRequest req, HttpServletResponse res, FilterChain chain)
				throws IOException, ServletException {
			req.setCharacterEncoding("UTF-8");
			AuthUser user = (AuthUser) req.getSession().getAttribute("authUser");
			AuthPermUtil.setCurrentUser(user != null ? user : user(1, "admin", true));
			try {
				chain.doFilter(req, res);
			} finally {
				AuthPermUtil.setCurrentUser(null);
			}
		}
	}

	/** Sign-in stand-in: /login signs in the admin, /login?pin=X the self-service user of person X (id -1). */
	public static class LoginServlet extends HttpServlet {
		private static final long serialVersionUID = 1L;

		@Override
		protected void service(HttpServletRequest req, HttpServletResponse res) throws IOException {
			String pin = req.getParameter("pin");
			AuthUser user = pin == null ? user(1, "admin", true) : user(-1, pin, false);
			PersPerson person = pin == null ? null : ApplicationContextUtil.getBean(IPersPersonBiz.class).getPersonByPin(pin);
			if (person != null) { // the self-service user bears the person's name
				user.setName(person.getName());
			}
			req.getSession().setAttribute("authUser", user);
			res.getWriter().write("ok");
		}
	}

	/** Reads net.sf.json JSONObject request bodies for the MVC controllers. */
	public static class JsonLibConverter extends AbstractHttpMessageConverter<JSONObject> {
		public JsonLibConverter() {
			super(MediaType.APPLICATION_JSON, MediaType.ALL);
		}

		@Override
		protected boolean supports(Class<?> clazz) {
			return JSONObject.class.isAssignableFrom(clazz);
		}

		@Override
		protected JSONObject readInternal(Class<? extends JSONObject> clazz, HttpInputMessage input) throws IOException {
			return JSONObject.fromObject(StreamUtils.copyToString(input.getBody(), StandardCharsets.UTF_8));
		}

		@Override
		protected void writeInternal(JSONObject json, HttpOutputMessage output) throws IOException {
			output.getBody().write(json.toString().getBytes(StandardCharsets.UTF_8));
		}
	}
}
