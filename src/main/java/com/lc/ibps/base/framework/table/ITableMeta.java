package com.lc.ibps.base.framework.table;

/**
 * 表结构元数据。
 */
public interface ITableMeta extends IDbType {
	/**
	 * @return 当前 schema 中没有任何表时为 true
	 */
	boolean isEmpty();
}
