/*
 * Builds column DDL fragments and single-column indexes for table operators. setDefaultValue is
 * the entry point: it picks a DEFAULT clause by column type through number, date or quoted-string
 * helpers, then appends NULL or NOT NULL. The batch column methods do nothing here and are meant
 * to be overridden. createIndex depends on indexOperator having been set through the inherited
 * setter.
 */
package com.lc.ibps.base.db.table.base;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.table.model.DefaultIndex;
import com.lc.ibps.base.framework.table.ITableMeta;
import com.lc.ibps.base.framework.table.ITableOperator;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.table.model.Index;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 描述：抽象的数据库类
 * </pre>
 */
public abstract class BaseTableOperator extends BaseDbType implements ITableOperator {
	
	protected ITableMeta tableMeta;
	
	public ITableMeta getTableMeta(){
		// Resolves ITableMeta from the application context on each call; the tableMeta field is
		// not consulted.
		return AppUtil.getBean(ITableMeta.class);
	}
	
	/**
	 * 批量添加字段 父类定义，子类实现该方法
	 * 
	 * @param tableName
	 * @param columnList
	 */
	@Override
	public void addColumnBatch(String tableName, List<Column> columnList) throws SQLException {
	}

	/**
	 * 批量更新字段 父类定义，子类实现该方法
	 */
	@Override
	public void updateColumnBatch(String tableName, List<String> delColumns, List<Column> addColumnList) throws SQLException {
	}

	/**
	 * 设置默认值。
	 * 
	 * @param column
	 * @param sqlBuilder
	 */
	protected void setDefaultValue(Column column, StringBuilder sqlBuilder) {
		String columnName = column.getName();
		String defaultValue = column.getDefaultValue();
		logger.debug("column {} is null {} default value is \"{}\" format value is \"{}\".", columnName, column.getIsNull(), defaultValue, column.getFormat());
		// 空处理
		if (StringUtil.isBlank(defaultValue)) {
			// A blank default appends no DEFAULT clause; it throws only when the column is NOT
			// NULL and not a LOB type.
			handlerException(column, sqlBuilder);
		} else if ("number".equals(column.getColumnType()) || "int".equals(column.getColumnType())) {
			// Type names match case-sensitively, so "NUMBER" falls through to the quoted-string
			// branch.
			setNumberDefaultValue(sqlBuilder, defaultValue);
		} else if ("date".equals(column.getColumnType()) || "datetime".equals(column.getColumnType())) {
			// Passing true makes the date default a quoted string literal.
			setDateDefaultValue(sqlBuilder, defaultValue, column.getFormat(), true);
		} else {
			setOtherDefaultValue(sqlBuilder, defaultValue);
		}
		// Anything other than Y, including null or empty, yields NOT NULL.
		if ("Y".equalsIgnoreCase(column.getIsNull())) {
			sqlBuilder.append(" NULL ");
		} else {
			sqlBuilder.append(" NOT NULL ");
		}
	}

	/**
	 * 错误的时候默认值处理。
	 * 
	 * @param column
	 * @param sqlBuilder
	 */
	protected void handlerException(Column column, StringBuilder sqlBuilder) {
		// A null isNull flag never throws, and blob or clob columns may stay NOT NULL without a
		// default.
		if ("N".equalsIgnoreCase(column.getIsNull()) && !"blob".equals(column.getColumnType()) && !"clob".equals(column.getColumnType())) {
			throw new BaseException("字段不允许为空时必须设置默认值！");
		}
	}

	/**
	 * 设置数字类型字段的默认值。
	 * 
	 * @param sqlBuilder
	 * @param defaultValue
	 */
	protected void setNumberDefaultValue(StringBuilder sqlBuilder, String defaultValue) {
		try {
			// Parsed only to validate: " 12.5 " passes and is appended trimmed as DEFAULT 12.5,
			// while "1,000" throws.
			new BigDecimal(defaultValue.trim());
		} catch (NumberFormatException e) {
			throw new BaseException("数字类型字段默认值格式不正确！");
		}
		sqlBuilder.append(" DEFAULT ");
		sqlBuilder.append(defaultValue.trim());
	}

	/**
	 * 设置日期字段的默认值。
	 * 
	 * @param sqlBuilder
	 * @param defaultValue
	 */
	protected void setDateDefaultValue(StringBuilder sqlBuilder, String defaultValue, String format, boolean append) {
		sqlBuilder.append(" DEFAULT ");
		if (append) {
			sqlBuilder.append("'");
			// 单引号转义，避免破坏SQL字面量
			sqlBuilder.append(defaultValue.replace("'", "''"));
			sqlBuilder.append("'");
		} else {
			// Appends the value verbatim, so it must already be valid SQL for the target database.
			sqlBuilder.append(defaultValue);
		}
	}

	/**
	 * 设置其他字段的默认值。
	 * 
	 * @param sqlBuilder
	 * @param defaultValue
	 */
	protected void setOtherDefaultValue(StringBuilder sqlBuilder, String defaultValue) {
		sqlBuilder.append(" DEFAULT ");
		sqlBuilder.append("'");
		// 单引号转义，避免破坏SQL字面量
		sqlBuilder.append(defaultValue.replace("'", "''"));
		// For example, it's becomes DEFAULT 'it''s' with a trailing space.
		sqlBuilder.append("' ");
	}

	/**
	 * 建立索引。
	 * 
	 * @param column
	 * @throws SQLException 
	 */
	protected void createIndex(Column column) throws SQLException {
		Index idx = new DefaultIndex();
		// 索引到的属性。
		idx.setTableName(column.getTableName());
		idx.setIndexComment(column.getComment() + "-索引");
		// Name is idx_ plus table and column, e.g. table t_user and column name give
		// idx_t_user_name.
		idx.setIndexName("idx_" + column.getTableName() + "_" + column.getName());
		List<String> colList = new ArrayList<String>();
		colList.add(column.getName());
		idx.setColumnList(colList);
		// Throws NullPointerException if setIndexOperator was never called.
		indexOperator.createIndex(idx);
	}
}
