/*
 * Base index operator that adds table metadata lookup to the shared database collaborators.
 */
package com.lc.ibps.base.db.table.base;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.table.IIndexOperator;
import com.lc.ibps.base.framework.table.ITableMeta;

/**
 * <pre> 
 * 描述：抽象的索引定义类。 
 * </pre>
 */
public abstract class BaseIndexOperator extends BaseDbType implements IIndexOperator{
	/**
	 * 表结构对象。
	 */
	protected ITableMeta tableMeta;
	
	public ITableMeta getTableMeta(){
		// Fetches the bean on each call; the tableMeta field is never read.
		return AppUtil.getBean(ITableMeta.class);
	}
	
}
