/*
 * Null-safe emptiness and number checks, delegated to hutool.
 */
package com.lc.ibps.base.core.util;

import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.ObjectUtil;

public class BeanUtils {
	/**
	 * @return null、空字符串、空集合、空 Map 或空数组时为 true
	 */
	public static boolean isEmpty(Object value) {
		return ObjectUtil.isEmpty(value);
	}

	public static boolean isNotEmpty(Object value) {
		return !isEmpty(value);
	}

	/**
	 * @return 是数字或数字字符串时为 true
	 */
	public static boolean isNumber(Object value) {
		// Number instances pass directly; other values are tested through toString, so "12.5"
		// passes and null fails.
		return value instanceof Number || (value != null && NumberUtil.isNumber(value.toString()));
	}
}
