/*
 * Collects Spring ObjectErrors from one validation run.
 */
package com.lc.ibps.base.framework.validation;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.validation.ObjectError;

/**
 * 一次校验收集到的错误。
 */
public class ValidationErrors {
	private final List<ObjectError> errors = new ArrayList<>();

	public void addError(ObjectError error) {
		errors.add(error);
	}

	public boolean hasError() {
		return !errors.isEmpty();
	}

	/**
	 * @return 各错误的消息，以逗号分隔
	 */
	@Override
	public String toString() {
		// Joins the default messages with commas and no space; with no errors the result is an
		// empty string.
		return errors.stream().map(ObjectError::getDefaultMessage).collect(Collectors.joining(","));
	}
}
