package com.lc.ibps.base.db.model;

import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.api.base.query.WhereClause;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 字段条件，如 field in (…)：值作为参数传给语句，不拼入 SQL。
 */
public class DefaultQueryField implements WhereClause {
	private final String field;
	private final QueryOP op;
	/**
	 * Split on commas at getSql time after String.valueOf, so a null value becomes the single item
	 * null.
	 */
	private final Object value;

	/**
	 * @param field SQL 中的字段
	 * @param name 字段的名称（不进入 SQL）
	 * @param op 运算符
	 * @param value 值；IN 时为逗号分隔的列表
	 */
	public DefaultQueryField(String field, String name, QueryOP op, Object value) {
		this.field = field;
		this.op = op;
		this.value = value;
	}

	@Override
	public String getSql(String prefix, Map<String, Object> params) {
		List<String> placeholders = new ArrayList<>();
		for (String item : String.valueOf(value).split(",")) {
			// Example: prefix whereValue0_ and value "a, b" give keys whereValue0_0 and
			// whereValue0_1 and the SQL field in (#{whereValue0_0},#{whereValue0_1}).
			String key = prefix + placeholders.size();
			// Items are trimmed, so spaces after the commas do not reach the query.
			params.put(key, item.trim());
			placeholders.add("#{" + key + "}");
		}
		return field + " " + op.op() + " (" + String.join(",", placeholders) + ")";
	}
}
