package com.lc.ibps.base.db.id;

import com.lc.ibps.api.base.id.IdGenerator;
import com.lc.ibps.base.core.util.UUIDUtil;

public class UUIDGenerator implements IdGenerator {
	private static final IdWorker ID_WORKER = new IdWorker();

	@Override
	public String getId() {
		return UUIDUtil.uuid();
	}

	@Override
	public Long getUId() {
		// One IdWorker serves every call, so its sequence keeps ids of the same millisecond apart. The
		// numeric id has no link to the UUID from getId.
		return ID_WORKER.nextId();
	}
}
