package com.lc.ibps.base.framework.table;

/**
 * 数据库方言。
 */
public interface IDialect {
}
