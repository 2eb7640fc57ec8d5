/*
 * Immutable FieldSort holding a field name and a Direction exactly as passed in; neither value is
 * checked, so a null is kept as given.
 */
package com.lc.ibps.base.db.model;

import com.lc.ibps.api.base.query.Direction;
import com.lc.ibps.api.base.query.FieldSort;

/**
 * 排序字段。
 */
public class DefaultFieldSort implements FieldSort {
	private final String field;
	private final Direction direction;

	public DefaultFieldSort(String field, Direction direction) {
		this.field = field;
		this.direction = direction;
	}

	@Override
	public String getField() {
		return field;
	}

	@Override
	public Direction getDirection() {
		return direction;
	}
}
