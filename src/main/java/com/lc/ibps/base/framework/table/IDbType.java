/*
 * Setters through which AbstractDbTypeFactoryBean injects the shared collaborators into each
 * database-specific object.
 */
package com.lc.ibps.base.framework.table;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 与数据库类型相关的操作对象。
 */
public interface IDbType {
	void setIndexOperator(IIndexOperator indexOperator);

	void setJdbcTemplate(JdbcTemplate jdbcTemplate);

	void setCommonDao(ICommonDao<?> commonDao);

	void setDialect(IDialect dialect);
}
