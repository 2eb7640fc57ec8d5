/*
 * Immutable IDialect wrapping the DialectEnum that DialectFactoryBean chose.
 */
package com.lc.ibps.base.db.mybatis;

import com.lc.ibps.base.framework.table.IDialect;

/**
 * 数据库方言。
 */
public class Dialect implements IDialect {
	private final DialectEnum dialectEnum;

	public Dialect(DialectEnum dialectEnum) {
		this.dialectEnum = dialectEnum;
	}

	public DialectEnum getDialectEnum() {
		return dialectEnum;
	}
}
