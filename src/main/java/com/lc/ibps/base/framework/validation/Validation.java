package com.lc.ibps.base.framework.validation;

/**
 * 一种数据校验。
 */
public interface Validation {
}
