/*
 * Spring factory base that picks a MySQL or PostgreSQL implementation by dbType and then injects
 * the shared jdbcTemplate, commonDao, dialect and index operator into it. Subclasses supply
 * create, usually through byDbType with one constructor reference per database. All setters must
 * be called before getObject.
 */
package com.lc.ibps.base.db.table.factory;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.framework.table.ICommonDao;
import com.lc.ibps.base.framework.table.IDbType;
import com.lc.ibps.base.framework.table.IDialect;
import com.lc.ibps.base.framework.table.IIndexOperator;

import java.util.function.Supplier;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 按数据库类型（mysql、postgres）创建表结构相关的操作对象，并交给它所需的 jdbcTemplate、commonDao、方言与索引操作。
 */
public abstract class AbstractDbTypeFactoryBean<T extends IDbType> implements FactoryBean<T> {
	private final Class<T> objectType;
	private String dbType;
	private JdbcTemplate jdbcTemplate;
	private ICommonDao<?> commonDao;
	private IDialect dialect;
	private IIndexOperator indexOperator;

	protected AbstractDbTypeFactoryBean(Class<T> objectType) {
		this.objectType = objectType;
	}

	/**
	 * @return 该数据库类型的对象
	 */
	protected abstract T create();

	/**
	 * @return 本工厂所配数据库类型的实现
	 */
	protected T byDbType(Supplier<T> mysql, Supplier<T> postgres) {
		return byDbType(dbType, mysql, postgres);
	}

	/**
	 * 按数据库类型选出 MySQL 或 PostgreSQL 的实现。
	 */
	static <O> O byDbType(String dbType, Supplier<O> mysql, Supplier<O> postgres) {
		// Matching is exact and case-sensitive: "mysql" and "postgres" (the lowercase names DbUtil
		// returns) pass, while "MySQL" or null throw BaseException. Only the chosen supplier is
		// called.
		if ("mysql".equals(dbType)) {
			return mysql.get();
		}
		if ("postgres".equals(dbType)) {
			return postgres.get();
		}
		throw new BaseException("不支持的数据库类型：" + dbType);
	}

	@Override
	public T getObject() {
		// Each call builds a new object and sets all four collaborators on it; any collaborator
		// still unset is passed as null.
		T object = create();
		object.setJdbcTemplate(jdbcTemplate);
		object.setCommonDao(commonDao);
		object.setDialect(dialect);
		object.setIndexOperator(indexOperator);
		return object;
	}

	@Override
	public Class<T> getObjectType() {
		return objectType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public void setCommonDao(ICommonDao<?> commonDao) {
		this.commonDao = commonDao;
	}

	public void setDialect(IDialect dialect) {
		this.dialect = dialect;
	}

	public void setIndexOperator(IIndexOperator indexOperator) {
		this.indexOperator = indexOperator;
	}
}
