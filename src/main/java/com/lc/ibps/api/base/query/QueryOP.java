package com.lc.ibps.api.base.query;

/**
 * 查询条件的运算符。
 */
public enum QueryOP {
	/**
	 * 值为以逗号分隔的列表。
	 */
	IN("in");

	/**
	 * Text placed between the field and the value list in the SQL.
	 */
	private final String op;

	QueryOP(String op) {
		this.op = op;
	}

	/**
	 * @return SQL 中的运算符
	 */
	public String op() {
		return op;
	}
}
