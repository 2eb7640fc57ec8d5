/*
 * Base for read DAOs. It names the lookup operations for subclasses and offers a small builder for
 * parameter maps.
 */
package com.lc.ibps.base.framework.persistence.dao;

import com.lc.ibps.base.framework.persistence.entity.PO;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 查询的 DAO 基类。
 */
public abstract class AbstractQueryDao<PK extends Serializable, P extends PO<PK>> {
	public abstract P get(PK id);

	public abstract P getLast();

	public abstract P getByKey(String sqlKey);

	public abstract P getByKey(String sqlKey, Object params);

	/**
	 * 构建查询参数：b().a(key, value).p()。
	 */
	protected ParamsBuilder b() {
		return new ParamsBuilder();
	}

	public static class ParamsBuilder {
		private final Map<String, Object> params = new HashMap<>();

		/**
		 * Returns itself for chaining; a repeated key replaces the earlier value.
		 */
		public ParamsBuilder a(String key, Object value) {
			params.put(key, value);
			return this;
		}

		public Map<String, Object> p() {
			// Hands back the live map, not a copy.
			return params;
		}
	}
}
