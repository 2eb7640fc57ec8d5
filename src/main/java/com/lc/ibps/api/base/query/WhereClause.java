package com.lc.ibps.api.base.query;

import java.util.Map;

/**
 * 一个查询条件。
 */
public interface WhereClause {
	/**
	 * 条件的 SQL：值以 MyBatis 的 #{…} 占位符写入，值本身放入 params，名称以 prefix 开头。
	 *
	 * @param prefix 本条件的参数名前缀
	 * @param params 查询参数
	 * @return SQL 片段
	 */
	String getSql(String prefix, Map<String, Object> params);
}
