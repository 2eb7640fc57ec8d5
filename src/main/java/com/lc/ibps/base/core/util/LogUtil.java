/*
 * Copies every entry of a map into the logging MDC of the current thread.
 */
package com.lc.ibps.base.core.util;

import java.util.Map;

import org.slf4j.MDC;

public class LogUtil {
	/**
	 * 把各项放入 SLF4J 的 MDC。
	 */
	public static void setMDC(Map<String, String> contextMap) {
		contextMap.forEach(MDC::put);
	}
}
