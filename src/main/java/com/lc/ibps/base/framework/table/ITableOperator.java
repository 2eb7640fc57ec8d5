package com.lc.ibps.base.framework.table;

import com.lc.ibps.base.framework.table.model.Column;

import java.sql.SQLException;
import java.util.List;

/**
 * 表操作。
 */
public interface ITableOperator extends IDbType {
	/**
	 * 给表批量添加字段。
	 */
	void addColumnBatch(String tableName, List<Column> columnList) throws SQLException;

	/**
	 * 删除表的若干字段，再添加若干字段。
	 */
	void updateColumnBatch(String tableName, List<String> delColumns, List<Column> addColumnList) throws SQLException;
}
