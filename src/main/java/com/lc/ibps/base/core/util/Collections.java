/*
 * Null-safe emptiness check for collections, delegated to hutool's CollUtil.
 */
package com.lc.ibps.base.core.util;

import cn.hutool.core.collection.CollUtil;

import java.util.Collection;

public class Collections {
	public static boolean isEmpty(Collection<?> collection) {
		return CollUtil.isEmpty(collection);
	}
}
