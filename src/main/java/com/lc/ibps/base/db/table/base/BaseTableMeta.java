/*
 * Base table metadata class over the shared collaborators; isEmpty always reports false.
 */
package com.lc.ibps.base.db.table.base;

import com.lc.ibps.base.framework.table.ITableMeta;

/**
 * <pre>
 * 描述：抽象的数据库类
 * </pre>
 */
/* 表结构 */
public abstract class BaseTableMeta extends BaseDbType implements ITableMeta {
	@Override
	public boolean isEmpty() {
		return false;
	}
}
