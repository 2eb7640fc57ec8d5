package com.lc.ibps.base.framework.table;

/**
 * 通用 DAO。
 */
public interface ICommonDao<T> {
}
