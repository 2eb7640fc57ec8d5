/*
 * Creates the index operator for dbType; the class passed to the base constructor is what
 * getObjectType reports to Spring.
 */
package com.lc.ibps.base.db.table.factory;

import com.lc.ibps.base.db.table.impl.mysql.MySQLIndexOperator;
import com.lc.ibps.base.db.table.impl.postgres.PostgresIndexOperator;
import com.lc.ibps.base.framework.table.IIndexOperator;

/**
 * 按数据库类型给出索引操作。
 */
public class IndexOperatorFactoryBean extends AbstractDbTypeFactoryBean<IIndexOperator> {
	public IndexOperatorFactoryBean() {
		super(IIndexOperator.class);
	}

	@Override
	protected IIndexOperator create() {
		return byDbType(MySQLIndexOperator::new, PostgresIndexOperator::new);
	}
}
