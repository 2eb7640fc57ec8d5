/*
 * Gives static code access to the Spring context. Spring calls setApplicationContext on the
 * appUtil bean, which keeps the context in a static field that getBean, getProperty and isTenant
 * then read.
 */
package com.lc.ibps.base.core.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 应用上下文工具：静态地取 Spring 的 bean 与配置属性。
 */
@Component("appUtil")
public class AppUtil implements ApplicationContextAware {
	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	public static <T> T getBean(Class<T> beanClass) {
		// Needs Spring to have set the context first; unlike getProperty, it has no fallback when
		// the context is absent.
		return context.getBean(beanClass);
	}

	/**
	 * @return 属性值；尚无上下文（如在 Spring 之外）或未配置时为默认值
	 */
	public static String getProperty(String key, String defaultValue) {
		return null == context ? defaultValue : context.getEnvironment().getProperty(key, defaultValue);
	}

	/**
	 * @return 是否启用多租户，属性 tenant.enabled，默认关闭
	 */
	public static boolean isTenant() {
		return Boolean.parseBoolean(getProperty("tenant.enabled", "false"));
	}
}
