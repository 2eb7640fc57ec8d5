/*
 * Creates MySQLTableOperator or PostgresTableOperator for dbType, and the factory base injects
 * jdbcTemplate and the other collaborators.
 */
package com.lc.ibps.base.db.table.factory;

import com.lc.ibps.base.db.table.impl.mysql.MySQLTableOperator;
import com.lc.ibps.base.db.table.impl.postgres.PostgresTableOperator;
import com.lc.ibps.base.framework.table.ITableOperator;

/**
 * 按数据库类型给出表操作。
 */
public class TableOperatorFactoryBean extends AbstractDbTypeFactoryBean<ITableOperator> {
	public TableOperatorFactoryBean() {
		super(ITableOperator.class);
	}

	@Override
	protected ITableOperator create() {
		return byDbType(MySQLTableOperator::new, PostgresTableOperator::new);
	}
}
