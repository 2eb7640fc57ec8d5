/*
 * Mutable Column bean. The constructor fixes attrCode, name and comment, while type, lengths,
 * default, nullability, format, skip and table name are set afterwards.
 */
package com.lc.ibps.base.db.table.model;

import com.lc.ibps.base.framework.table.model.Column;

/**
 * 表的字段。
 */
public class DefaultColumn implements Column {
	private String attrCode;
	private String name;
	private String comment;
	/**
	 * Null means the column has no table; when this is the first unique column,
	 * UniquePropertyValidator then skips its table lookup.
	 */
	private String tableName;
	/**
	 * Must be set before a table operator maps the type, because a null type fails the switch
	 * there.
	 */
	private String columnType;
	/**
	 * Character length, or the total digits for number; 0 until set.
	 */
	private int charLen;
	/**
	 * Scale for number; 0 until set.
	 */
	private int decimalLen;
	private String defaultValue;
	/**
	 * Defaults to Y, so a new column is nullable.
	 */
	private String isNull = "Y";
	private String format;
	private boolean skip;

	/**
	 * @param attrCode 实体中的属性名
	 * @param name 字段名
	 * @param comment 字段说明
	 */
	public DefaultColumn(String attrCode, String name, String comment) {
		this.attrCode = attrCode;
		this.name = name;
		this.comment = comment;
	}

	@Override
	public String getAttrCode() {
		return attrCode;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getComment() {
		return comment;
	}

	@Override
	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	@Override
	public String getColumnType() {
		return columnType;
	}

	public void setColumnType(String columnType) {
		this.columnType = columnType;
	}

	@Override
	public int getCharLen() {
		return charLen;
	}

	public void setCharLen(int charLen) {
		this.charLen = charLen;
	}

	@Override
	public int getDecimalLen() {
		return decimalLen;
	}

	public void setDecimalLen(int decimalLen) {
		this.decimalLen = decimalLen;
	}

	@Override
	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	@Override
	public String getIsNull() {
		return isNull;
	}

	public void setIsNull(String isNull) {
		this.isNull = isNull;
	}

	@Override
	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	@Override
	public boolean isSkip() {
		return skip;
	}

	public void setSkip(boolean skip) {
		this.skip = skip;
	}
}
