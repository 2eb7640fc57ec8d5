/*
 * Supplies the logged-in user, their id and IP, the current tenant, and the comma-separated tenant
 * ids they may access.
 */
package com.lc.ibps.api.base.context;

import com.lc.ibps.api.base.model.User;

/**
 * 当前上下文：登录用户及其租户。由使用本模块的应用提供。
 */
public interface CurrentContext {
	/**
	 * @return 当前用户，未登录时为 null
	 */
	User getCurrentUser();

	String getCurrentUserId();

	String getCurrentUserIp();

	String getCurrentTenantId();

	/**
	 * @return 当前用户可访问的租户ID，以逗号分隔
	 */
	String getCurrentTenantIds();
}
