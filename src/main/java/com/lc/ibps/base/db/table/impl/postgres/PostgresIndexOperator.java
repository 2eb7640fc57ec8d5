package com.lc.ibps.base.db.table.impl.postgres;

import com.lc.ibps.base.db.table.impl.mysql.MySQLIndexOperator;

/**
 * PostgreSQL 的索引操作：CREATE INDEX 语句与 MySQL 相同。
 */
public class PostgresIndexOperator extends MySQLIndexOperator {
}
