/*
 * Reports whether the current schema has no tables by counting its rows in
 * information_schema.tables.
 */
package com.lc.ibps.base.db.table.impl.mysql;

import com.lc.ibps.base.db.table.base.BaseTableMeta;

/**
 * MySQL（及 MariaDB）的表结构元数据。
 */
public class MySQLTableMeta extends BaseTableMeta {
	@Override
	public boolean isEmpty() {
		Integer count = jdbcTemplate.queryForObject(
				"SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = " + currentSchemaFunction(), Integer.class);
		// A null count is treated as not empty.
		return null != count && count == 0;
	}

	/**
	 * @return 取当前 schema 的 SQL 函数
	 */
	protected String currentSchemaFunction() {
		return "DATABASE()";
	}
}
