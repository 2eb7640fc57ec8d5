package com.lc.ibps.api.base.id;

/**
 * 主键生成器。
 */
public interface IdGenerator {
	/**
	 * @return 字符串形式的主键
	 */
	String getId();

	/**
	 * @return 数字形式的主键
	 */
	Long getUId();
}
