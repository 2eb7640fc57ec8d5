package com.lc.ibps.api.base.page;

/**
 * 分页。
 */
public interface Page {
	/**
	 * @return 第一条记录的下标，从 0 开始
	 */
	int getStartIndex();

	/**
	 * Number of records per page, counted from getStartIndex.
	 */
	int getPageSize();
}
