/*
 * Alters a table in one statement: the drops come first, then each added column with its mapped
 * type and default clause.
 */
package com.lc.ibps.base.db.table.impl.mysql;

import com.lc.ibps.base.db.table.base.BaseTableOperator;
import com.lc.ibps.base.framework.table.model.Column;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * MySQL（及 MariaDB）的表操作：一条 ALTER TABLE 删除、添加字段。
 */
public class MySQLTableOperator extends BaseTableOperator {
	@Override
	public void addColumnBatch(String tableName, List<Column> columnList) {
		// Delegates with no drops, so adding columns goes through the same statement builder.
		updateColumnBatch(tableName, Collections.emptyList(), columnList);
	}

	@Override
	public void updateColumnBatch(String tableName, List<String> delColumns, List<Column> addColumnList) {
		List<String> alters = new ArrayList<>();
		for (String delColumn : delColumns) {
			alters.add("DROP COLUMN " + delColumn);
		}
		for (Column column : addColumnList) {
			StringBuilder sqlBuilder = new StringBuilder("ADD COLUMN ").append(column.getName()).append(" ").append(getColumnType(column));
			setDefaultValue(column, sqlBuilder);
			alters.add(sqlBuilder.toString());
		}
		// Needs at least one drop or add; dropping old and adding int column age gives ALTER TABLE
		// t DROP COLUMN old, ADD COLUMN age INT, plus any default clause.
		jdbcTemplate.execute("ALTER TABLE " + tableName + " " + String.join(", ", alters));
	}

	/**
	 * @return 字段在本数据库中的类型
	 */
	protected String getColumnType(Column column) {
		// columnType must not be null, since a switch on a null String throws
		// NullPointerException. Unlisted types fall back to VARCHAR; number with lengths 10 and 2
		// gives DECIMAL(10,2).
		switch (column.getColumnType()) {
			case "number":
				return "DECIMAL(" + column.getCharLen() + "," + column.getDecimalLen() + ")";
			case "int":
				return "INT";
			case "date":
			case "datetime":
				return "DATETIME";
			case "clob":
				return "LONGTEXT";
			case "blob":
				return "LONGBLOB";
			default:
				return "VARCHAR(" + column.getCharLen() + ")";
		}
	}
}
