/*
 * Creates MySQLTableMeta or PostgresTableMeta for dbType, and the factory base injects the
 * collaborators.
 */
package com.lc.ibps.base.db.table.factory;

import com.lc.ibps.base.db.table.impl.mysql.MySQLTableMeta;
import com.lc.ibps.base.db.table.impl.postgres.PostgresTableMeta;
import com.lc.ibps.base.framework.table.ITableMeta;

/**
 * 按数据库类型给出表结构元数据。
 */
public class TableMetaFactoryBean extends AbstractDbTypeFactoryBean<ITableMeta> {
	public TableMetaFactoryBean() {
		super(ITableMeta.class);
	}

	@Override
	protected ITableMeta create() {
		return byDbType(MySQLTableMeta::new, PostgresTableMeta::new);
	}
}
