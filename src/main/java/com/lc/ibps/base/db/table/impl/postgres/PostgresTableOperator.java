/*
 * Uses the MySQL ALTER TABLE builder with PostgreSQL type names.
 */
package com.lc.ibps.base.db.table.impl.postgres;

import com.lc.ibps.base.db.table.impl.mysql.MySQLTableOperator;
import com.lc.ibps.base.framework.table.model.Column;

/**
 * PostgreSQL 的表操作：ALTER TABLE 语句与 MySQL 相同，字段类型不同。
 */
public class PostgresTableOperator extends MySQLTableOperator {
	@Override
	protected String getColumnType(Column column) {
		// Same mapping rules as MySQL: number with lengths 10 and 2 gives NUMERIC(10,2), clob
		// gives TEXT, and unlisted types fall back to VARCHAR.
		switch (column.getColumnType()) {
			case "number":
				return "NUMERIC(" + column.getCharLen() + "," + column.getDecimalLen() + ")";
			case "int":
				return "INTEGER";
			case "date":
			case "datetime":
				return "TIMESTAMP";
			case "clob":
				return "TEXT";
			case "blob":
				return "BYTEA";
			default:
				return "VARCHAR(" + column.getCharLen() + ")";
		}
	}
}
