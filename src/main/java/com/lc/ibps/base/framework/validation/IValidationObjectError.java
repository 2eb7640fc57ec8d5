/*
 * A validation error that links back to the Validation that produced it.
 */
package com.lc.ibps.base.framework.validation;

/**
 * 校验错误，可取回产生它的校验。
 */
public interface IValidationObjectError<V extends Validation> {
	V getValidation();
}
