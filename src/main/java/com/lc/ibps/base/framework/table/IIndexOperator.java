/*
 * Database-specific index creation; an implementation also receives its collaborators as an
 * IDbType.
 */
package com.lc.ibps.base.framework.table;

import com.lc.ibps.base.framework.table.model.Index;

import java.sql.SQLException;

/**
 * 索引操作。
 */
public interface IIndexOperator extends IDbType {
	void createIndex(Index index) throws SQLException;
}
