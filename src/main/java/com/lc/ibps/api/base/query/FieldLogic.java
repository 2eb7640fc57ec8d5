package com.lc.ibps.api.base.query;

import java.util.List;

/**
 * 查询条件的组合。
 */
public interface FieldLogic {
	/**
	 * The conditions that getSql combines, in list order.
	 */
	List<WhereClause> getWhereClauses();

	/**
	 * @return 各条件的 SQL 以 and 连接，没有条件时为空串
	 */
	String getSql();
}
