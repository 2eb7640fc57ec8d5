/*
 * Picks the DialectEnum for dbType through the same byDbType rule and wraps it in a new Dialect.
 */
package com.lc.ibps.base.db.table.factory;

import com.lc.ibps.base.db.mybatis.Dialect;
import com.lc.ibps.base.db.mybatis.DialectEnum;
import com.lc.ibps.base.framework.table.IDialect;

import org.springframework.beans.factory.FactoryBean;

/**
 * 按数据库类型给出方言。
 */
public class DialectFactoryBean implements FactoryBean<IDialect> {
	private String dbType;

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	@Override
	public IDialect getObject() {
		// Dialect is not an IDbType, so this class calls the static byDbType instead of extending
		// the factory base.
		return new Dialect(AbstractDbTypeFactoryBean.byDbType(dbType, () -> DialectEnum.MySQL, () -> DialectEnum.PostgreSQL));
	}

	@Override
	public Class<?> getObjectType() {
		return IDialect.class;
	}
}
