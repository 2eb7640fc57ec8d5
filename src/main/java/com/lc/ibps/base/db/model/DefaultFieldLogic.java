/*
 * Joins its WhereClauses with and. Each clause writes its values into the params map that this
 * object shares with the owning filter.
 */
package com.lc.ibps.base.db.model;

import com.lc.ibps.api.base.query.FieldLogic;
import com.lc.ibps.api.base.query.WhereClause;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 以 and 连接的查询条件，其值放入所属查询过滤器的参数中。
 */
public class DefaultFieldLogic implements FieldLogic {
	private final List<WhereClause> whereClauses = new ArrayList<>();
	private final Map<String, Object> params;

	public DefaultFieldLogic(Map<String, Object> params) {
		this.params = params;
	}

	@Override
	public List<WhereClause> getWhereClauses() {
		return whereClauses;
	}

	/**
	 * 第 i 个条件的值以参数名 whereValue{i}_{j} 放入参数中。
	 */
	@Override
	public String getSql() {
		List<String> sqls = new ArrayList<>();
		for (WhereClause whereClause : whereClauses) {
			// The list size before adding is the clause index, so the second clause gets the
			// prefix whereValue1_, and with DefaultQueryField its values become whereValue1_0,
			// whereValue1_1.
			sqls.add(whereClause.getSql("whereValue" + sqls.size() + "_", params));
		}
		return String.join(" and ", sqls);
	}
}
