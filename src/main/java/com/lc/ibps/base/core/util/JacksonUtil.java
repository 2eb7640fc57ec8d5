/*
 * Serialises objects to JSON with one shared ObjectMapper.
 */
package com.lc.ibps.base.core.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.base.core.exception.BaseException;

public class JacksonUtil {
	private static final ObjectMapper MAPPER = new ObjectMapper();

	public static String toJsonString(Object value) {
		try {
			return MAPPER.writeValueAsString(value);
		} catch (JsonProcessingException e) {
			// Rethrows as the unchecked BaseException, so callers need not declare the checked
			// Jackson exception.
			throw new BaseException(e);
		}
	}
}
