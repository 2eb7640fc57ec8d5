/*
 * Gives the framework a fixed user id, IP and tenant id. The user object and the list of tenant
 * ids can be replaced, so tests can switch to a non-super user, to no tenants or to no login.
 */
package com.lc.ibps.base.db.example;

import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.api.base.model.User;

import org.springframework.stereotype.Component;

/**
 * The example's logged-in user: a super user of tenant t1, unless a caller sets another.
 */
@Component
public class ExampleContext implements CurrentContext {
	/**
	 * The User here is a lambda whose single method returns true, which the tests treat as a super
	 * user.
	 */
	private User currentUser = () -> true;
	private String currentTenantIds = "t1";

	@Override
	public User getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(User currentUser) {
		this.currentUser = currentUser;
	}

	@Override
	public String getCurrentUserId() {
		return "example-user";
	}

	@Override
	public String getCurrentUserIp() {
		return "127.0.0.1";
	}

	@Override
	public String getCurrentTenantId() {
		// Stays "t1" whatever setCurrentTenantIds is given, since that setter changes only the
		// value returned by getCurrentTenantIds.
		return "t1";
	}

	@Override
	public String getCurrentTenantIds() {
		return currentTenantIds;
	}

	public void setCurrentTenantIds(String currentTenantIds) {
		this.currentTenantIds = currentTenantIds;
	}
}
