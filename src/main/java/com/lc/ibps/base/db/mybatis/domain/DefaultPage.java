/*
 * Copies a MyBatis RowBounds so that the same offset and limit serve as the Page start index and
 * page size.
 */
package com.lc.ibps.base.db.mybatis.domain;

import com.lc.ibps.api.base.page.Page;

import org.apache.ibatis.session.RowBounds;

/**
 * 分页：既是 MyBatis 的 RowBounds，也是 Page。
 */
public class DefaultPage extends RowBounds implements Page {
	public DefaultPage(RowBounds rowBounds) {
		super(rowBounds.getOffset(), rowBounds.getLimit());
	}

	@Override
	public int getStartIndex() {
		return getOffset();
	}

	@Override
	public int getPageSize() {
		return getLimit();
	}
}
