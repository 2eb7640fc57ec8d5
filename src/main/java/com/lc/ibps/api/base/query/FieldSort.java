/*
 * One ORDER BY entry: a field name and its Direction.
 */
package com.lc.ibps.api.base.query;

/**
 * 排序字段。
 */
public interface FieldSort {
	String getField();

	Direction getDirection();
}
