/*
 * Creates an index by running CREATE INDEX through the inherited jdbcTemplate; index idx_a on
 * table t with columns a and b gives CREATE INDEX idx_a ON t (a, b).
 */
package com.lc.ibps.base.db.table.impl.mysql;

import com.lc.ibps.base.db.table.base.BaseIndexOperator;
import com.lc.ibps.base.framework.table.model.Index;

/**
 * MySQL（及 MariaDB）的索引操作。
 */
public class MySQLIndexOperator extends BaseIndexOperator {
	@Override
	public void createIndex(Index index) {
		jdbcTemplate.execute("CREATE INDEX " + index.getIndexName() + " ON " + index.getTableName()
				+ " (" + String.join(", ", index.getColumnList()) + ")");
	}
}
