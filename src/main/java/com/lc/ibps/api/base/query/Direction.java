/*
 * Sort direction for a FieldSort, ascending or descending.
 */
package com.lc.ibps.api.base.query;

/**
 * 排序方向。
 */
public enum Direction {
	ASC, DESC
}
