/*
 * Returns a random version 4 UUID in its 36-character text form.
 */
package com.lc.ibps.base.core.util;

import java.util.UUID;

public class UUIDUtil {
	public static String uuid() {
		return UUID.randomUUID().toString();
	}
}
