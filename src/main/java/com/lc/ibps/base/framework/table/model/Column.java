package com.lc.ibps.base.framework.table.model;

/**
 * 表的字段。
 */
public interface Column {
	/**
	 * @return 字段名
	 */
	String getName();

	/**
	 * @return 实体中对应的属性名
	 */
	String getAttrCode();

	/**
	 * Comment text of the column; DefaultColumn sets it in its constructor.
	 */
	String getComment();

	String getTableName();

	/**
	 * @return 字段类型：varchar、number、int、date、datetime、clob、blob
	 */
	String getColumnType();

	/**
	 * @return 字符长度，或数字的总位数
	 */
	int getCharLen();

	/**
	 * @return 数字的小数位数
	 */
	int getDecimalLen();

	/**
	 * Default value of the column, kept as text.
	 */
	String getDefaultValue();

	/**
	 * @return 可为空时为 Y，否则为 N
	 */
	String getIsNull();

	/**
	 * @return 日期的格式
	 */
	String getFormat();

	/**
	 * @return 是否在唯一性错误消息中略去
	 */
	boolean isSkip();
}
