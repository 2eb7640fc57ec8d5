/*
 * Holds the shared collaborators used by table, index and meta operators: a JdbcTemplate, a common
 * DAO, an index operator and a dialect, each injected through its setter. Nothing here calls them.
 * Subclasses read the protected fields directly, so the setters must run before any subclass
 * method that uses them.
 */
package com.lc.ibps.base.db.table.base;

import com.lc.ibps.base.db.mybatis.Dialect;
import com.lc.ibps.base.framework.table.ICommonDao;
import com.lc.ibps.base.framework.table.IDbType;
import com.lc.ibps.base.framework.table.IDialect;
import com.lc.ibps.base.framework.table.IIndexOperator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * <pre>
 * 描述：表基础对象
 * </pre>
 */
public class BaseDbType implements IDbType{
	/**
	 * 日志
	 */
	protected Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * jdbc核心类
	 */
	protected JdbcTemplate jdbcTemplate;
	/**
	 * 自定义的dao
	 */
	protected ICommonDao<?>  commonDao;
	/**
	 * 索引操作对象。
	 */
	protected IIndexOperator indexOperator;
	
	/**
	 * 数据库相关方言操作。
	 */
	protected Dialect dialect;
	
	
	@Override
	public void setIndexOperator(IIndexOperator indexOperator) {
		this.indexOperator = indexOperator;
	}
	/**
	 * 设置jdbcTemplate
	 */
	@Override
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}
	
	@Override
	public void setCommonDao(ICommonDao<?> commonDao) {
		this.commonDao = commonDao;
	}
	
	@Override
	public void setDialect(IDialect dialect) {
		// Casts to the concrete Dialect, so an IDialect of any other class throws
		// ClassCastException here.
		this.dialect= (Dialect) dialect;
	}
	
}
