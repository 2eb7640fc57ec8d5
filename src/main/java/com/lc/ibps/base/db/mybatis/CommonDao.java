package com.lc.ibps.base.db.mybatis;

import com.lc.ibps.base.framework.table.ICommonDao;

/**
 * 通用 DAO，交给表结构相关的操作对象。
 */
public class CommonDao<T> implements ICommonDao<T> {
}
