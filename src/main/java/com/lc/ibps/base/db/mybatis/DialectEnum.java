/*
 * Enumerates named database dialect constants, one per supported database variant.
 */
package com.lc.ibps.base.db.mybatis;

/**
 * <pre>
 * 描述：Mybatis分页方言枚举。
 * </pre>
 */
public enum DialectEnum {
	DB2,
	H2,
	HSQL,
	MySQL,
	Oracle,
	PostgreSQL,
	SQLServer2005Dialect,
	SQLServer,
    Sybase,
}
