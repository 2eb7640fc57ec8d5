/*
 * Mutable QueryFilter with one params map that is shared with its DefaultFieldLogic, so the values
 * the conditions add when getSql runs land in the same map the query receives.
 */
package com.lc.ibps.base.db.model;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.FieldLogic;
import com.lc.ibps.api.base.query.FieldSort;
import com.lc.ibps.api.base.query.QueryFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询过滤器。
 */
public class DefaultQueryFilter implements QueryFilter {
	private final Map<String, Object> params = new HashMap<>();
	/**
	 * Declared after params, which it must reference, because a field initialiser cannot refer
	 * forward by simple name.
	 */
	private final FieldLogic fieldLogic = new DefaultFieldLogic(params);
	private final List<FieldSort> fieldSortList = new ArrayList<>();
	/**
	 * Null until setPage is called, which means no paging.
	 */
	private Page page;

	@Override
	public Map<String, Object> getParams() {
		return params;
	}

	@Override
	public FieldLogic getFieldLogic() {
		return fieldLogic;
	}

	@Override
	public List<FieldSort> getFieldSortList() {
		return fieldSortList;
	}

	@Override
	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}
}
