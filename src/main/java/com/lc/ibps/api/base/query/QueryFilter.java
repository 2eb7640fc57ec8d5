/*
 * Bundles what a query needs: a mutable parameter map, and-joined conditions, sort fields, and an
 * optional page.
 */
package com.lc.ibps.api.base.query;

import com.lc.ibps.api.base.page.Page;

import java.util.List;
import java.util.Map;

/**
 * 查询过滤器：参数、条件、排序与分页。
 */
public interface QueryFilter {
	/**
	 * @return 可修改的查询参数
	 */
	Map<String, Object> getParams();

	FieldLogic getFieldLogic();

	List<FieldSort> getFieldSortList();

	/**
	 * @return 分页，不分页时为 null
	 */
	Page getPage();
}
