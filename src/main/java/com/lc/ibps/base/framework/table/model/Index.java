/*
 * Mutable description of an index (table, name, comment and ordered columns), read when CREATE
 * INDEX is built.
 */
package com.lc.ibps.base.framework.table.model;

import java.util.List;

/**
 * 表的索引。
 */
public interface Index {
	String getTableName();

	void setTableName(String tableName);

	String getIndexName();

	void setIndexName(String indexName);

	String getIndexComment();

	void setIndexComment(String indexComment);

	List<String> getColumnList();

	void setColumnList(List<String> columnList);
}
