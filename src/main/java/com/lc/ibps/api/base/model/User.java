package com.lc.ibps.api.base.model;

/**
 * 当前登录用户。
 */
public interface User {
	/**
	 * @return 是否超级管理员（可看到所有租户的数据）
	 */
	boolean isSuper();
}
