/*
 * Reads a named field of an object by reflection and, when its value is null, returns a default
 * chosen by the field's declared type instead.
 */
package com.lc.ibps.base.framework.validation.utils;

import cn.hutool.core.exceptions.UtilException;
import cn.hutool.core.util.ReflectUtil;

import com.lc.ibps.base.core.exception.BaseException;

import java.lang.reflect.Field;

public class ReflectionUtil {

	/**
	 * <pre>
	 * obj的fieldName为空 ，返回默认值。
	 * </pre>
	 */
	public static Object getFieldValueIfNullReturnDefault(Object obj, String fieldName) throws UtilException {
		Object value = ReflectUtil.getFieldValue(obj, fieldName);
		// Any non-null value, including an empty string or zero, is returned unchanged.
		if (value != null) {
			return value;
		}
		// 得到对象属性
		Field f = ReflectUtil.getField(obj.getClass(), fieldName);
		// 按属性类型返回默认值：String 为空串，Integer 和 Long 为 0，其他类型抛出异常
		if (f.getType().equals(String.class)) {
			return "";
		} else if (f.getType().equals(Integer.class)) {
			// Matches only a field declared as boxed Integer.
			return 0;
		} else if (f.getType().equals(Long.class)) {
			return 0L;
		} else {
			throw new BaseException("Default value if '" + f.getType().getName() + "' is no handler.");
		}
	}
}
