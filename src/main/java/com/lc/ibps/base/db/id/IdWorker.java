package com.lc.ibps.base.db.id;

import cn.hutool.core.lang.Snowflake;

/**
 * 雪花算法的 ID 生成器。
 */
public class IdWorker {
	/**
	 * IDs stay unique across instances only when each has its own worker and datacenter pair.
	 */
	private final Snowflake snowflake;

	/**
	 * 机器与数据中心标识由 hutool 从本机得出。
	 */
	public IdWorker() {
		snowflake = new Snowflake();
	}

	/**
	 * @param workerId 机器标识，0 到 31
	 * @param datacenterId 数据中心标识，0 到 31
	 */
	public IdWorker(long workerId, long datacenterId) {
		snowflake = new Snowflake(workerId, datacenterId);
	}

	public long nextId() {
		return snowflake.nextId();
	}
}
