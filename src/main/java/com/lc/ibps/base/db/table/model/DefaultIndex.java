/*
 * Mutable Index bean that MySQLIndexOperator reads for the table, index name and column list.
 */
package com.lc.ibps.base.db.table.model;

import com.lc.ibps.base.framework.table.model.Index;

import java.util.List;

/**
 * 表的索引。
 */
public class DefaultIndex implements Index {
	private String tableName;
	private String indexName;
	private String indexComment;
	private List<String> columnList;

	@Override
	public String getTableName() {
		return tableName;
	}

	@Override
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	@Override
	public String getIndexName() {
		return indexName;
	}

	@Override
	public void setIndexName(String indexName) {
		this.indexName = indexName;
	}

	@Override
	public String getIndexComment() {
		return indexComment;
	}

	@Override
	public void setIndexComment(String indexComment) {
		this.indexComment = indexComment;
	}

	@Override
	public List<String> getColumnList() {
		return columnList;
	}

	@Override
	public void setColumnList(List<String> columnList) {
		// Stores the caller's list itself, so later changes to that list show up here; its order
		// becomes the column order in CREATE INDEX.
		this.columnList = columnList;
	}
}
