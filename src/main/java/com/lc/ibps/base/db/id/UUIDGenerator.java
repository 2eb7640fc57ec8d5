package com.lc.ibps.base.db.id;

import com.lc.ibps.api.base.id.IdGenerator;
import com.lc.ibps.base.core.util.UUIDUtil;

public class UUIDGenerator implements IdGenerator {
	@Override
	public String getId() {
		return UUIDUtil.uuid();
	}

	@Override
	public Long getUId() {
		// Builds a new IdWorker with its no-argument constructor on every call. The numeric id has
		// no link to the UUID from getId.
		return new IdWorker().nextId();
	}
}
