/*
 * Reuses the MySQL table count but swaps the schema function for current_schema().
 */
package com.lc.ibps.base.db.table.impl.postgres;

import com.lc.ibps.base.db.table.impl.mysql.MySQLTableMeta;

/**
 * PostgreSQL 的表结构元数据：同一查询，当前 schema 取 current_schema()。
 */
public class PostgresTableMeta extends MySQLTableMeta {
	@Override
	protected String currentSchemaFunction() {
		return "current_schema()";
	}
}
